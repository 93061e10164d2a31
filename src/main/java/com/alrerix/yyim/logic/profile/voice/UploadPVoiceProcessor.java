/*
 * Runs the shared voice preparation step on a recorded temp file and, when that step reports
 * success, plays a prompt and hands the prepared file name to the subclass's processUpload. The
 * observer passed to beforeSend is the only writer of processedFileName, so the upload gets
 * whatever it stored by the time beforeSend returns, or null if it never ran.
 */
package com.alrerix.yyim.logic.profile.voice;

import android.content.Context;

import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceProcessor;
import com.alrerix.yyim.utils.PromtHelper;

import java.util.Observable;
import java.util.Observer;

public abstract class UploadPVoiceProcessor {
    private static final String TAG = UploadPVoiceProcessor.class.getSimpleName();
    private Context context = null;
    private String tempVoicePath = null;
    private long duration = 0;
    private String processedFileName = null;

    public UploadPVoiceProcessor(Context context, String tempVoicePath, long duration) {
        this.context = context;
        this.tempVoicePath = tempVoicePath;
        this.duration = duration;
    }

    public void doSend() {
        boolean prepareResult = SendVoiceProcessor.beforeSend(this.context, tempVoicePath, duration, 1L, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                processedFileName = (String) data;
            }
        });
        // On a false result nothing is prompted or uploaded, and no error is reported from here.
        if (prepareResult) {
            // 告之用户：录音完成，马上就要上传了
            PromtHelper.voiceSendPromt(this.context);
            // 开始上传
            processUpload(processedFileName);
        }
    }

    protected abstract void processUpload(String processedFileName);
}
