package com.eva.framework.dto;

import java.io.Serializable;

/**
 * Stand-in for the IM vendor's framework (not published): the IM REST server's answer to one
 * request, {success, returnValue} (returnValue is mostly a JSON string).
 */
public class DataFromServer implements Serializable {
    private boolean success;
    private Object returnValue;

    public static DataFromServer createDefaultFailed() {
        DataFromServer d = new DataFromServer();
        d.setSuccess(false);
        return d;
    }

    public boolean isSuccess() { return success; }
    public void setSuccess(boolean success) { this.success = success; }
    public Object getReturnValue() { return returnValue; }
    public void setReturnValue(Object returnValue) { this.returnValue = returnValue; }
}
