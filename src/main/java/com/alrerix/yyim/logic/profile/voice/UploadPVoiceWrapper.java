/*
 * Drives the profile voice recording popup: start() clears any earlier session, shows the
 * recording views, arms a length-limit timer and starts the recorder off the UI thread, while
 * recorder callbacks push volume and elapsed time to the views. The send button, the cancel button
 * and the limit timer all end a session through stop()/stopImpl, which halt the timer and the
 * recorder and return the temp file path. Sending wraps that path in an UploadPVoiceProcessor
 * whose upload step forwards to the subclass's processUploadImpl. The subclass also supplies view
 * lookup and closeUI, and delayedHandler plus the recorder are state shared by every start and
 * stop path.
 */
package com.alrerix.yyim.logic.profile.voice;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.eva.epc.common.file.FileHelper;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.DelayedHandler;
import com.alrerix.yyim.eva.VoiceRecorder;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceHelper;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceWrapper;
import com.alrerix.yyim.utils.PromtHelper;

public abstract class UploadPVoiceWrapper {
    private static final String TAG = UploadPVoiceWrapper.class.getSimpleName();
    private Activity parentActivity = null;

    private ViewGroup layoutOfRecording = null;
    private Animation animLightEfect = null;
    private ImageView viewVolumn = null;
    private ImageView viewLightEfect = null;
    private TextView viewDuration = null;
    private View layoutSend = null;
    private Button btnCancel = null;

    /**
     * Created once in the constructor and reused for every start/stop cycle; its duration is reset
     * only in start(), so it still holds the last length after a stop.
     */
    private VoiceRecorder voiceRecorderWrapper = null;
    /**
     * Holds the running length-limit timer or null; startupMaxTimeDelayer and stopMaxTimeDelayer
     * keep at most one alive.
     */
    private DelayedHandler delayedHandler = null;

    protected abstract void processUploadImpl(String tempFilePath);

    public UploadPVoiceWrapper(Activity parentActivity) {
        this.parentActivity = parentActivity;

        // Order matters: initListeners attaches to layoutSend and btnCancel, which initViews must
        // look up first; the recorder callbacks read viewVolumn and viewDuration only when they
        // fire, so creating the recorder before the views works.
        this.initVoiceRecorderWrapper();
        this.initViews();
        this.initListeners();

        // 成员变量初始化完成后，立即清理一次旧的临时录音文件
        SendVoiceWrapper.tryClearOldFilesAsync(this.parentActivity, 3600000L, "temp_");
    }

    protected void initVoiceRecorderWrapper() {
        // Routes recorder callbacks into the popup: amplitude drives the volume image and elapsed
        // time is formatted into viewDuration.
        this.voiceRecorderWrapper = new VoiceRecorder(this.parentActivity) {
            @Override
            protected void volumnCaptured(double amplitude) {
                SendVoiceWrapper.refreshVolumnAnimationToUI(viewVolumn, amplitude);
            }

            @Override
            protected void durationChanged(long currentTime) {
                SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, viewDuration, currentTime);
            }
        };
    }

    /**
     * Supplied by the subclass so the popup can live in any host layout; initViews casts the
     * results, so each id must resolve to the matching widget type.
     */
    protected abstract View findViewById(int resid);

    protected void initViews() {
        this.layoutOfRecording = (ViewGroup) this.findViewById(R.id.main_more_profile_pvoice_recording_popup_llRecording);

        this.animLightEfect = AnimationUtils.loadAnimation(this.parentActivity, R.anim.chatting_list_view_voice_recording_light_rotate);
        this.layoutSend = this.findViewById(R.id.main_more_profile_pvoice_recording_popup_llSend);
        this.viewVolumn = (ImageView) this.findViewById(R.id.main_more_profile_pvoice_recording_popup_viewVolumn);
        this.viewLightEfect = (ImageView) this.findViewById(R.id.main_more_profile_pvoice_recording_popup_viewLightEfect);
        this.viewDuration = (TextView) this.findViewById(R.id.main_more_profile_pvoice_recording_popup_viewDuration);
        this.btnCancel = (Button) this.findViewById(R.id.main_more_profile_pvoice_recording_popup_btnCalcel);
    }

    protected void initListeners() {
        this.layoutSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendVoice();
            }
        });

        this.btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing true deletes the temp file of a recording still in progress before the
                // popup closes.
                cancelRecording(true);
            }
        });
    }

    /**
     * Stops without deleting so the file survives for upload; stop returns null when nothing was
     * recording or stopping failed, and sendVoiceImpl turns that into a warning toast.
     */
    public void sendVoice() {
        String tempFilePath = this.stop(false);

        this.closeUI();

        this.sendVoiceImpl(tempFilePath);
    }

    private void sendVoiceImpl(String tempFilePath) {
        if (tempFilePath != null) {
            // The duration is read after stop(), which still works because only start() resets it.
            UploadPVoiceProcessor pvoiceProcessor = new UploadPVoiceProcessor(this.parentActivity, tempFilePath, this.voiceRecorderWrapper.getDuration()) {
                @Override
                protected void processUpload(String processedFileName) {
                    processUploadImpl(processedFileName);
                }
            };
            pvoiceProcessor.doSend();
        } else {
            WidgetUtils.showToast(this.parentActivity, this.parentActivity.getString(R.string.main_more_profile_pvoice_upload_validpath), WidgetUtils.ToastType.WARN);
        }
    }

    /**
     * With false only the UI is closed; the timeout dialog uses this because fireRun has already
     * stopped the recorder.
     */
    private void cancelRecording(boolean tryDeleteTempFile) {
        if (tryDeleteTempFile) {
            this.stop(true);
        }

        this.closeUI();
    }

    public abstract void closeUI();

    public void start() {
        // onPreExecute and onPostExecute run on the UI thread, while doInBackground starts the
        // recorder on a worker thread.
        new AsyncTask<Object, Boolean, Boolean>() {
            @Override
            protected void onPreExecute() {
                // 在开始录音之前需要尝试停止可能已经在录音的状态
                stopImpl(false);
                // 并重置时长计算
                voiceRecorderWrapper.resetDuration();
                // 同时还需要立即重置时长显示UI(以满足"再次录音"时）
                SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, viewDuration, voiceRecorderWrapper.getDuration());
                // 显示语音录音UI
                showRecordingUI(true);
                // 告诉用户开始录音了
                PromtHelper.voiceRecordingPromt(parentActivity);
                // 开启录音最大倒计时
                startupMaxTimeDelayer();
            }

            @Override
            protected Boolean doInBackground(Object... params) {
                try {
                    // The name is the "temp_" prefix plus the current millis, the same prefix the
                    // constructor's cleanup targets, so each attempt writes a new file; any
                    // exception yields false instead of propagating.
                    String tempFullFileName = UploadPVoiceHelper.getSendVoiceSavedDirHasSlash(parentActivity) + SendVoiceHelper.constructVoiceFileName("temp_" + System.currentTimeMillis());
                    // 开始录音
                    voiceRecorderWrapper.start(tempFullFileName);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "开启录音时出错了：" + e.getMessage(), e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // 如果开启录音时出错了
                if (result != null && !result) {
                    // The timer armed in onPreExecute must be stopped here, or it would later
                    // raise a timeout dialog for a recording that never began; a null result is
                    // not treated as failure.
                    stopMaxTimeDelayer();

                    // 关闭语音录音UI
                    showRecordingUI(false);

                    // 告诉用户开启录音失败了
                    new AlertDialog.Builder(parentActivity)
                            .setTitle(R.string.general_prompt)
                            .setMessage(parentActivity.getString(R.string.main_more_profile_pvoice_upload_startfaild))
                            .setPositiveButton(R.string.general_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // 停止录音
                                            stop(true);
                                            // 关闭即可
                                            closeUI();
                                        }
                                    }).show();
                }
            }
        }.execute();
    }

    /**
     * Hides the recording views and resets the duration label to 0 on every call, even when
     * nothing was recording and null comes back.
     */
    public String stop(boolean tryDeleteTempFile) {
        String tempFilePath = this.stopImpl(tryDeleteTempFile);

        this.showRecordingUI(false);
        SendVoiceWrapper.refreshDurationToUI(SendVoiceWrapper.duraionFormatter, this.viewDuration, 0);

        return tempFilePath;
    }

    private String stopImpl(boolean tryDeleteTempFile) {
        // Stopping the timer first keeps it from firing after a manual stop or a restart.
        this.stopMaxTimeDelayer();

        // When the recorder is idle this just returns null, so repeated calls or calls before
        // start do nothing else.
        if (this.voiceRecorderWrapper.isRecording()) {
            try {
                String tempFilePath = this.voiceRecorderWrapper.stop();

                // A failed delete is only logged, and the path is still returned even though
                // deletion was asked for.
                if (tryDeleteTempFile) {
                    try {
                        FileHelper.deleteFile(tempFilePath);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                return tempFilePath;
            } catch (Exception e) {
                // If the recorder's stop throws, the path is lost and null is returned.
                Log.e(TAG, "停止录音时出错了：" + e.getMessage(), e);
            }
        }
        return null;
    }

    private void showRecordingUI(boolean show) {
        if (show) {
            this.viewLightEfect.startAnimation(this.animLightEfect);
            // The linear interpolator keeps the effect at an even pace; hiding clears both the
            // animation and the interpolator.
            this.animLightEfect.setInterpolator(new LinearInterpolator());
            this.layoutOfRecording.setVisibility(View.VISIBLE);
        } else {
            layoutOfRecording.setVisibility(View.GONE);
            viewLightEfect.clearAnimation();
            this.animLightEfect.setInterpolator(null);
        }
    }

    /**
     * Any earlier timer is stopped first so a restart never leaves two timers running.
     */
    private void startupMaxTimeDelayer() {
        // 关闭原有可能已经开启的最大时长定时器
        this.stopMaxTimeDelayer();

        // 开始新的最大时长定时器
        this.delayedHandler = new DelayedHandler(60000) {
            // When the limit passes, recording stops with the file kept, and the dialog lets the
            // user send that path or drop the session; sending a null path ends in the warning
            // toast of sendVoiceImpl.
            @Override
            protected void fireRun() {
                // 停止录音
                final String tempVoicePath = stop(false);

                new AlertDialog.Builder(parentActivity)
                        .setTitle(R.string.general_prompt)
                        .setMessage(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_hint))
                        .setPositiveButton(parentActivity.getString(R.string.main_more_profile_pvoice_upload_timesolong_send),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 提交即可
                                        closeUI();
                                        sendVoiceImpl(tempVoicePath);
                                    }
                                })
                        .setNegativeButton(R.string.general_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 取消即可
                                        closeUI();
                                        cancelRecording(false);
                                    }
                                }).show();
            }
        };
    }

    private void stopMaxTimeDelayer() {
        // Clearing the field makes later calls no-ops, which stopImpl and the start failure path
        // rely on.
        if (this.delayedHandler != null) {
            this.delayedHandler.stop();
            this.delayedHandler = null;
        }
    }
}
