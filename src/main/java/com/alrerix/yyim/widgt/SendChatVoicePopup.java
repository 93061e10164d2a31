/*
 * A bottom popup that records a voice message while the user holds the wave view, sends it on
 * release and discards it on a left slide. onCreate wires the wave view's callbacks to sendVoice
 * and cancelRecording, starts a background sweep of old "temp_" files, and calls start at once.
 * start arms a one-minute timer and starts the recorder on a pool thread, writing to a temp file;
 * stop and stopImpl end the recording, cancel the timer and can delete the file. isLongPress is
 * shared state: it controls whether the pool thread may still start the recorder and whether a
 * release sends.
 */
package com.alrerix.yyim.widgt;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.eva.epc.common.file.FileHelper;
import com.lxj.xpopup.core.BottomPopupView;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.DelayedHandler;
import com.alrerix.yyim.eva.VoiceRecorder;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceHelper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceProcessor;
import com.alrerix.yyim.utils.PromtHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

public class SendChatVoicePopup extends BottomPopupView{
    private final static String TAG = SendChatVoicePopup.class.getSimpleName();

    public WaveView waveView;

    private Activity parentActivity = null;
    private String friendUid = null;

    //此语音是用在哪里的
    private String usedFor = "";

    private TextView viewDuration = null;
    private TextView tvLeftSlideDel = null;

    private VoiceRecorder voiceRecorderWrapper = null;

    private DelayedHandler delayedHandler = null;

    /**
     * True from start until a send, cancel or dismiss; sendVoice acts only while it is true, and
     * the pool thread rechecks it under the popup's lock before starting the recorder.
     */
    private boolean isLongPress = false;

    /**
     * Set false on touch down and true on move by the wave view listener.
     */
    private boolean isOnMove = false;

    /**
     * Formats a duration in milliseconds as minutes and seconds, e.g. 75000 shows "01:15"; the UTC
     * zone stops the local offset from shifting the value.
     */
    public static final SimpleDateFormat duraionFormatter = new SimpleDateFormat("mm:ss");
    static {
        duraionFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public SendChatVoicePopup(Context context, Activity parentActivity, String friendUid, String usedFor) {
        super(context);
        this.parentActivity = parentActivity;
        this.friendUid = friendUid;
        this.usedFor = usedFor;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.chat_send_voice_layout;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        waveView = (WaveView) findViewById(R.id.wv);
        viewDuration = findViewById(R.id.tv_time);
        tvLeftSlideDel = findViewById(R.id.tv_left_slide_del);

        initVoiceRecorderWrapper();

        //默认长按才行
        waveView.setLongClickable(true);

        waveView.setOnlListener(new WaveView.OnListener() {
            @Override
            public void onDown() {
                isOnMove = false;
            }

            @Override
            public void onMove() {
                isOnMove = true;
            }

            @Override
            public void onDel() {
                //向左滑动，就是取消录音呀
                cancelRecording(true);
            }

            @Override
            public void onUpSend() {
                //发送语音消息
                sendVoice();
            }
        });

        // Removes files whose names start with "temp_" from the voice directory once they are at
        // least one hour (3,600,000 ms) old, on a background task so the popup does not wait.
        tryClearOldFilesAsync(parentActivity, 1 * 60 * 60 * 1000, "temp_");

        // Recording starts as soon as the popup is created, not on a later touch.
        start();
    }

    /**
     * The anonymous subclass sends each duration update to the time label and ignores volume
     * samples.
     */
    protected void initVoiceRecorderWrapper() {
        //录音控制类
        voiceRecorderWrapper = new VoiceRecorder(parentActivity) {
            @Override
            protected void durationChanged(long duration) {
                refreshDurationToUI(duraionFormatter, viewDuration, duration);
            }

            @Override
            protected void volumnCaptured(double volume) {
            }
        };
    }

    /**
     * Only the first call after start does anything, because the flag is cleared at once; a second
     * release, or one after a cancel, is ignored. The recorder stops and keeps the file, the popup
     * closes, and the path is passed on.
     */
    public void sendVoice() {
        if(isLongPress) {
            isLongPress = false;
            String path = stop(false);
            closeUI();
            sendVoiceImpl(path);
        }
    }

    /**
     * A null path means no recording was running when stop was called, or the recorder threw
     * before it returned a path; the duration passed on is read from the recorder after it
     * stopped.
     */
    private void sendVoiceImpl(String path) {
        if(path != null) {
            //真正开始发送语音（录音本身已用完，本方法后面的逻辑就只管用此文件发消息即可）
            new SendVoiceProcessor(this.parentActivity, usedFor, friendUid, path, this.voiceRecorderWrapper.getDuration()).doSend();
        }
        // 录音文件无效，不发送
        else{
            WidgetUtils.showToast(parentActivity, parentActivity.getString(R.string.chat_sendvoice_voice_file_invalid), WidgetUtils.ToastType.WARN);
        }
    }

    /**
     * 取消录音。
     *
     * @param stopRecorder 是否必须停止录音；本参数如果为true，则本次录音的数据（即从录音开始到取消录音前的这部份数据）将被丢弃
     */
    private void cancelRecording(boolean stopRecorder) {
        // Clearing the flag first makes a recorder start still waiting on the pool thread skip
        // itself.
        isLongPress = false;

        if(stopRecorder) {
            //取消录音
            stop(true);
        }
        closeUI();
    }

    private void closeUI() {
        // dismiss is overridden below, so closing also clears the flag, stops the wave view and
        // discards any recording still running; a recorder that has already stopped is left alone.
        SendChatVoicePopup.this.dismiss();
    }

    /**
     * 真正开始录音。
     */
    public void start() {
        // Set before the task runs so the pool thread sees true when it checks.
        isLongPress = true;

        // onPreExecute runs on the UI thread; doInBackground only queues the real recorder start
        // on the pool and then returns.
        new AsyncTask<Object, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                //显示出提示信息
                tvLeftSlideDel.setVisibility(View.VISIBLE);

                SendChatVoicePopup.this.findViewById(R.id.iv_del).setVisibility(View.VISIBLE);
                SendChatVoicePopup.this.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);


                //开始录音前先确保正常停止掉之前的录音（否则会有资源未释放而引发崩溃的可能性）
                stopImpl(false);
                voiceRecorderWrapper.resetDuration();
                // Shows the reset value at once, before the recorder sends any update.
                refreshDurationToUI(duraionFormatter, viewDuration, voiceRecorderWrapper.getDuration());

                //开始录音前，先给出提示音
                PromtHelper.voiceRecordingPromt(parentActivity);

                //开始录音前先立即开启超时定时器
                startupMaxTimeDelayer();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    // The name is built from "temp_" and the current time in milliseconds, so each
                    // recording gets its own file.
                    final String tempSavedPath = SendVoiceHelper.getSendVoiceSavedDirHasSlash(SendChatVoicePopup.this.parentActivity)
                            + SendVoiceHelper.constructVoiceFileName("temp_" + String.valueOf(System.currentTimeMillis()));

                    // An exception from voiceRecorderWrapper.start is handled on the pool thread,
                    // which then shows the failure dialog, so doInBackground returns false only when
                    // building the path fails.
                    MBThreadPoolExecutor.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The popup is the same lock that stopImpl holds, so the recorder
                                // is never started and stopped at the same moment, and a cancel or
                                // dismiss that came first stops the late start.
                                synchronized (SendChatVoicePopup.this) {
                                    if(isLongPress) {
                                        voiceRecorderWrapper.start(tempSavedPath);
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "开启录音时出错了：" + e.getMessage(), e);
                                parentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Calls the task's own onPostExecute to show the failure
                                        // dialog, because doInBackground has already returned true
                                        // by now.
                                        onPostExecute(false);
                                    }
                                });
                            }
                        }
                    });

                    //开始录音要能正常执行，不抛异常就表示录音一定执行了
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "开启录音时出错了：" + e.getMessage(), e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // A null or true result does nothing; only false shows the dialog.
                if(success != null && !success) {
                    //关掉延时器
                    stopMaxTimeDelayer();

                    AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity).setTitle(R.string.general_prompt)
                            .setMessage(parentActivity.getString(R.string.chat_sendvoice_startup_recorder_faild));
                    builder.setPositiveButton(R.string.general_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Discards anything the recorder captured, then dismisses.
                            stop(true);
                            closeUI();
                        }
                    }).show();
                }
            }
        }.execute();
    }

    private void showRecordingUI(boolean show) {
        //录音互动效果激活
        if(show) {
            waveView.start();
        } else {
            waveView.stop();
        }
    }

    /**
     * 停止录音。
     *
     * @param shouldCancelRecording 是否放弃本次录制（本参数为true时，本次录制时段的数据将被抛弃）
     */
    public String stop(boolean shouldCancelRecording) {
        // stopImpl returns null when nothing is recording, so calling stop again after a timeout
        // or a cancel is harmless.
        String vfPath = stopImpl(shouldCancelRecording);

        //录音互动效果停止
        showRecordingUI(false);

        //时长显示归零
        refreshDurationToUI(duraionFormatter, viewDuration, 0);

        return vfPath;
    }

    /**
     * When cancel is true, the file is deleted but its path is still returned. If the delete
     * fails, the error is only logged. If the recorder's stop throws, the result stays null. The
     * timer is cancelled even when nothing is recording.
     */
    private synchronized String stopImpl(boolean shouldCancelRecording) {
        //录音完成就取消定时任务了
        stopMaxTimeDelayer();

        if(voiceRecorderWrapper.isRecording()) {
            String vfPath = null;
            try {
                vfPath = voiceRecorderWrapper.stop();

                if(shouldCancelRecording == true) {
                    try{
                        //删除录音文件
                        FileHelper.deleteFile(vfPath);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

            } catch (Exception e) {
                Log.e(TAG, "停止录音时出错了：" + e.getMessage() + "(" + vfPath + ")",e);
            }

            return vfPath;
        }

        return null;
    }

    /**
     * format reads the duration as milliseconds since the epoch, which together with UTC gives
     * elapsed minutes and seconds.
     */
    public static void refreshDurationToUI(SimpleDateFormat duraionFormatter, TextView viewDuration, long duration) {
        viewDuration.setText(duraionFormatter.format(duration));
    }

    /** 用于录音满最大长度后，自动停止并提示发送时使用 */
    private void startupMaxTimeDelayer() {
        // Cancels any earlier handler first so that only one timer is armed.
        stopMaxTimeDelayer();

        // When fireRun runs, it stops the recording, keeps the file and asks the user to send it
        // or cancel; 60*1000 is one minute in milliseconds.
        delayedHandler = new DelayedHandler(60*1000) {
            @Override
            protected void fireRun() {
                // stop also calls stopMaxTimeDelayer, which releases this handler.
                final String tempVoicePath = SendChatVoicePopup.this.stop(false);

                AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity).setTitle(R.string.general_prompt)
                        .setMessage(parentActivity.getString(R.string.chat_playvoice_send_for_at_max_hint));
                builder.setPositiveButton(R.string.chat_playvoice_send_for_at_max,new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Closing first is safe here: dismiss's stopImpl finds the recorder
                        // already stopped, so the kept file survives to be sent.
                        closeUI();
                        sendVoiceImpl(tempVoicePath);
                    }
                }).setNegativeButton(R.string.general_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        closeUI();
                        // The recording already ended at the timeout, so nothing is stopped again;
                        // the temp file is not deleted here and remains until tryClearOldFiles
                        // removes it.
                        cancelRecording(false);
                    }
                }).show();

            }
        };

    }

    private void stopMaxTimeDelayer() {
        if(delayedHandler != null) {
            delayedHandler.stop();
            delayedHandler = null;
        }
    }

    /**
     * 尝试清理老旧的未成功删除的临时语音文件（目的没有用户手动点“发送”语音而源文件未删的问题）。
     *
     * @param MAX_TIME_FOR_OLD_VOICE_FILE 临时语音文件有效时长（超时就会被删除），单位：毫秒
     */
    public static void tryClearOldFilesAsync(final Context context, final long MAX_TIME_FOR_OLD_VOICE_FILE, final String prefix) {
        // Runs the sweep off the UI thread; no result is returned or reported.
        new AsyncTask<Object, Object, Object>(){
            @Override
            protected Object doInBackground(Object... args) {
                // 清除过期的临时文件
                tryClearOldFiles(context, MAX_TIME_FOR_OLD_VOICE_FILE, prefix);
                return null;
            }
        }.execute();
    }

    /**
     * Deletes each regular file in the voice directory whose name starts with prefix and whose
     * last change is at least the limit ago. For example, with a limit of 3,600,000, a file
     * changed 3,700,000 ms ago is deleted and one changed 600,000 ms ago is kept. A missing
     * directory or an empty listing does nothing, any exception is logged and ends the sweep, and
     * the delete result is ignored.
     */
    public static void tryClearOldFiles(Context context, final long MAX_TIME_FOR_OLD_FILE, final String prefix) {
        try {
            File dir = new File(SendVoiceHelper.getSendVoiceSavedDir(context));
            if (dir.exists())
            {
                File[] files = dir.listFiles(new TempVoiceFilter(prefix));
                if (files != null && files.length > 0)
                {
                    for (File f : files ) {
                        if(f.isFile() && f.exists()) {
                            long liveTime = System.currentTimeMillis() - f.lastModified();
                            if(liveTime >= MAX_TIME_FOR_OLD_FILE) {
                                Log.d(TAG, "文件" + f.getAbsolutePath() + "距今已"+liveTime+"毫秒(超过了最大生存期"+MAX_TIME_FOR_OLD_FILE+")了，即将被删除！");
                                //删除文件
                                f.delete();
                            } else {
                                Log.d(TAG, "文件" + f.getAbsolutePath() + "距今只有"+liveTime+"毫秒(没有超过最大生存期"+MAX_TIME_FOR_OLD_FILE+")，无需被删除.");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "清理目录"+ SendVoiceHelper.getSendVoiceSavedDir(context)
                    +"下的临时语音文件时出错了，" + e.getMessage(), e);
        }
    }


    /**
     * 临时语音文件过滤辅助类。
     */
    public static class TempVoiceFilter implements FilenameFilter {
        private String prefix = null;
        public TempVoiceFilter(String filePrefix){
            prefix = filePrefix;
        }
        /**
         * Case-sensitive match on the start of the name only; a null name is rejected.
         */
        public boolean isTemp(String filename)
        {
            return filename != null && filename.startsWith(prefix);
        }
        @Override
        public boolean accept(File arg0, String arg1) {
            return isTemp(arg1);
        }
    }

    // 在popup被外部关闭的时候，对该popup中的组件释放资源
    @Override
    public void dismiss() {
        // Clearing the flag stops a late recorder start; stopImpl(true) deletes the file only if a
        // recording is still running, so a file already stopped for sending is kept.
        super.dismiss();
        isLongPress = false;
        stopImpl(true);
        waveView.stop();
    }
}
