/*
 * Shows a progress dialog with a message and, after a delay in milliseconds, calls the registered
 * Observer with update(null, null). Hiding removes the pending callback, dismisses the dialog and
 * then drops the observer, dialog and activity references. Pressing back on the dialog takes the
 * same hiding path. An observer set at any time before the delay runs out is still called, because
 * the runnable reads the field when it runs.
 */
package com.alrerix.yyim.eva.widget;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.util.Observer;

public class ProgressDialogTimmer {
    private static final String TAG = "OnLoginIMServerDialogProgress";
    /**
     * The default is replaced by the constructor argument.
     */
    protected int delay = 6000;
    protected String content = null;
    private Handler handler = null;
    private Runnable runnable = null;
    private Observer obserer = null;
    private AProgressDialog progressDialogForPairing = null;
    protected Activity parentActivity = null;

    public ProgressDialogTimmer(Activity activity, String content, int delay) {
        this.parentActivity = activity;
        this.content = content;
        this.delay = delay;
        init();
    }

    /**
     * Resolves a string resource id into the message.
     */
    public ProgressDialogTimmer(Activity activity, int id, int delay) {
        this(activity, activity.getString(id), delay);
    }

    protected void init() {
        progressDialogForPairing = new AProgressDialog(parentActivity, content);
        progressDialogForPairing.setTitle(null);
        progressDialogForPairing.setCanceledOnTouchOutside(false);
        // Only the first back-key event (repeat count 0) hides the dialog; returning false leaves
        // the dialog's own key handling in place.
        progressDialogForPairing.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getRepeatCount() == 0) {
                backPressed();
            }
            return false;
        });

        // A Handler with no arguments runs the runnable on the looper of the thread that built
        // this object.
        handler = new Handler();
        runnable = () -> {
            if (obserer != null) {
                obserer.update(null, null);
            }
        };
    }

    public void showProgressDialogForPairing(boolean start) {
        // 确定显示进度
        if (start) {
            try {
                // The dialog is shown only while the activity is not finishing, but the delayed
                // callback is posted either way.
                if (parentActivity != null && !parentActivity.isFinishing()) {
                    progressDialogForPairing.show();
                }
                handler.postDelayed(runnable, delay);
            } catch (WindowManager.BadTokenException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        } else {
            // 不需要显示了，清除倒计时
            handler.removeCallbacks(runnable);
            obserer = null;
            if (parentActivity != null && !parentActivity.isFinishing()) {
                progressDialogForPairing.dismiss();
            }
            // After hiding, the dialog and activity references are gone, and isShowing returns
            // false.
            tryClearForWeak();
        }
    }

    /**
     * 清除引用关系,防止内存泄漏
     */
    protected void tryClearForWeak() {
        if (obserer != null) {
            obserer = null;
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        if (progressDialogForPairing != null) {
            progressDialogForPairing = null;
        }

        if (parentActivity != null) {
            parentActivity = null;
        }

    }

    protected void backPressed() {
        // 关闭连接提示
        showProgressDialogForPairing(false);
    }


    public Observer getObsrver() {
        return obserer;
    }


    public void setObsrver(Observer obsrver) {
        this.obserer = obsrver;
    }


    public boolean isShowing() {
        return progressDialogForPairing != null && progressDialogForPairing.isShowing();
    }


}
