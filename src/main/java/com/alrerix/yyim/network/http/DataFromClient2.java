/*
 * A request envelope the client sends over HTTP. It carries new and old payload objects, three
 * routing ids (processor, job dispatch, action), an input flag, a token, a device code and a
 * version string. The payload and id setters return this so they can be chained, while the flag,
 * token, device and version setters return nothing. n() builds an instance already stamped with
 * the app's version.
 */
package com.alrerix.yyim.network.http;

import android.text.TextUtils;

import com.eva.epc.common.util.ESerializable;
import com.alrerix.yyim.logic.main.loginimpl.LoginHelper;

public class DataFromClient2 implements ESerializable {

    private static final long serialVersionUID = 336408924788567851L;

    protected Object newData;
    protected Object oldData;
    protected int processorId;
    protected int jobDispatchId;
    protected int actionId;
    protected boolean doInput;
    protected String token;
    protected int device;
    private String v;

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    // Creates an instance whose version is the APK version name without dots followed by the version code
    public static DataFromClient2 n(){
        DataFromClient2 data =  new DataFromClient2();
        String version = LoginHelper.getAPKVersionName();
        // A null or empty name skips the replace, and a null one is concatenated as the text
        // "null"; for name "1.2.3" and code 45, v becomes "12345".
        if(!TextUtils.isEmpty(version)){
            version = version.replace(".","");
        }
        data.setV(version+LoginHelper.getAPKVersionCode());
        return data;
    }

    public DataFromClient2() {
        // Each id stays -9999999 and device stays -1 until a setter changes it, so an unset field
        // can be told apart from a real value.
        doInput = true;
        processorId = -9999999;
        jobDispatchId = -9999999;
        actionId = -9999999;
        token = null;
        device = -1;
    }

    public Object getNewData() {
        return newData;
    }

    /**
     * Returning this lets calls chain, e.g. n().setProcessorId(a).setActionId(b).
     */
    public DataFromClient2 setNewData(Object newData) {
        this.newData = newData;
        return this;
    }

    public Object getOldData() {
        return oldData;
    }

    public DataFromClient2 setOldData(Object oldData) {
        this.oldData = oldData;
        return this;
    }

    public int getProcessorId() {
        return processorId;
    }

    public DataFromClient2 setProcessorId(int processorId) {
        this.processorId = processorId;
        return this;
    }

    public int getJobDispatchId() {
        return jobDispatchId;
    }

    public DataFromClient2 setJobDispatchId(int jobDispatchId) {
        this.jobDispatchId = jobDispatchId;
        return this;
    }

    public int getActionId() {
        return actionId;
    }

    public DataFromClient2 setActionId(int actionId) {
        this.actionId = actionId;
        return this;
    }

    public boolean isDoInput() {
        return doInput;
    }

    public void setDoInput(boolean doInput) {
        this.doInput = doInput;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getDevice() {
        return device;
    }

    public void setDevice(int device) {
        this.device = device;
    }
}
