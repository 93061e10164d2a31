/*
 * Abstract activity that manages a reusable progress dialog and result dispatch, but does not
 * fetch anything itself. queryData only shows the dialog. queryDataAfter must then be called with
 * the server response: it hides the dialog and sends the return value to onPostExecuteImpl when
 * the response is valid, or to onPostExecuteFailImpl when it is not. By default, onPostExecuteImpl
 * casts the value to String and passes it to refreshToView.
 */
package com.alrerix.yyim.eva.widget;

import android.os.Bundle;
import android.util.Log;

import com.eva.framework.dto.DataFromServer;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.HttpServiceFactory4A;

/**
 * 异步获取数据及处理的Activity
 *
 */
public abstract class DataLoadableActivity2 extends ActivityRoot {
    private static final String TAG = DataLoadableActivity2.class.getSimpleName();

    private boolean loadDataOnCreate = true;
    /**
     * Reused across loads. It stays null if creating the dialog failed, and the next showProgress
     * call then tries to create it again.
     */
    protected AProgressDialog pd = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLoadDataOnCreate()) {
            loadData();
        }
    }

    /**
     * 显示进度对话框
     */
    public void showProgress(final String strMsg) {
        // The first call creates and shows the dialog. Later calls only change its message and
        // show it again. A null message falls back to the default loading text.
        if (this.pd == null) {
            this.pd = this.createProgressDialog(strMsg);
        } else {
            String tmpStrMsg = strMsg == null ? $$(R.string.general_data_loading) : strMsg;
            this.pd.setMessage(tmpStrMsg);
            this.pd.show();
        }
    }

    /**
     * 关闭进度对话框
     */
    public void hideProgress() {
        if (this.pd != null) {
            this.pd.dismiss();
        }
    }

    /**
     * 创建并显示进度对话框，失败时返回null
     */
    protected AProgressDialog createProgressDialog(final String strMsg) {
        try {
            AProgressDialog progressDialog = new AProgressDialog(this, strMsg == null
                    ? $$(R.string.general_data_loading) : strMsg);
            progressDialog.show();
            return progressDialog;
        } catch (Exception ex) {
            Log.w(TAG, ex.getMessage(), ex);
        }

        return null;
    }

    public void loadData() {
        // Shows the progress dialog with the default loading text.
        loadData(true, null);
    }

    public void loadData(boolean showProgress, final String strMsg) {
        queryData(showProgress, strMsg);
    }

    protected abstract void refreshToView(String result);

    /**
     * 查询数据
     */
    protected void queryData(final boolean showProgress, final String strMsg) {
        if (showProgress) {
            showProgress(strMsg);
        }

    }

    /**
     * 查询数据之后
     */
    protected void queryDataAfter(DataFromServer dataFromServer) {
        // A null response goes to the failure branch with a null result. Both branches hide the
        // dialog before dispatching.
        if (checkResultValid(dataFromServer)) {
            System.out.println("--成功");
            hideProgress();//关闭对话框

            onPostExecuteImpl(dataFromServer.getReturnValue());
        } else {
            System.out.println("--失败");
            hideProgress();//关闭对话框
            onPostExecuteFailImpl(dataFromServer == null ? null : dataFromServer.getReturnValue());
        }
    }

    /**
     * 检测返回的结果集
     */
    protected boolean checkResultValid(DataFromServer dataFromServer) {
        // Beyond the null check, validity is decided entirely by HttpServiceFactory4A.isSuccess,
        // with this activity as its context.
        return dataFromServer != null && HttpServiceFactory4A.isSuccess(dataFromServer, this);
    }

    protected void onPostExecuteFailImpl(Object result) {
    }

    protected void onPostExecuteImpl(Object result) {
        // Throws ClassCastException if the return value is not a String.
        refreshToView((String) result);
    }

    public boolean isLoadDataOnCreate() {
        return loadDataOnCreate;
    }

    public void setLoadDataOnCreate(boolean loadDataOnCreate) {
        this.loadDataOnCreate = loadDataOnCreate;
    }

}
