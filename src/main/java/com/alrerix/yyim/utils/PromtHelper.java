/*
 * Plays short notification sounds for chat events. Each method first checks the app-wide tone
 * switch from PreferencesToolkits, which is open by default and stored per logged-in user, and
 * plays nothing when it is off. One-shot sounds go through the shared MediaPlayerHelper play call.
 * The two calling tones instead build their own looping MediaPlayer and hand it back to the
 * caller.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.media.MediaPlayer;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.MediaPlayerHelper;

/**
 * 提示音管理
 */
public class PromtHelper {

    public static void toJifenPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_tojifen);
        }
    }

    /**
     * 录音中提示音
     *
     * @param mContext
     */
    public static void voiceRecordingPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_voice_recording);
        }
    }

    /**
     * 发送提示音
     *
     * @param mContext
     */
    public static void voiceSendPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_voice_send);
        }
    }

    /**
     * 取消发送提示音
     *
     * @param mContext
     */
    public static void voiceStopedPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_voice_stoped);
        }
    }

    /**
     * 提示新好友添加成功
     *
     * @param mContext
     */
    public static void newFriendAddSucessPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_new_friend_add_sucess);
        }
    }

    /**
     * 提示音
     */
    public static void tixintPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_prompt);
        }
    }

    /**
     * 提示音(消息提示音)
     *
     * @param mContext
     */
    public static void messagePromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_msg);
        }
    }

    /**
     * 结束语音通话音效
     *
     * @param mContext
     */
    public static void playendPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_playend);
        }
    }

    public static MediaPlayer callingPromt(Context mContext, String uid) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            // A separate player is created rather than using play, because a looping sound needs a
            // handle the caller can keep. The caller owns this player and has to stop and release
            // it; nothing in this class does.
            MediaPlayer mediaPlayer = MediaPlayerHelper.getInstance(mContext).createMediaPlayer(R.raw.audio_calling);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            return mediaPlayer;
        }
        // null means the tone switch is off and nothing is playing, so callers must null-check
        // before stopping.
        return null;
    }

    public static MediaPlayer calling2Promt(Context mContext, String uid) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            // Same as callingPromt except for the sound resource.
            MediaPlayer mediaPlayer = MediaPlayerHelper.getInstance(mContext).createMediaPlayer(R.raw.audio_calling2);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            return mediaPlayer;
        }
        return null;
    }

    public static void rapidDidongdidongdiPromt(Context mContext) {
        if (PreferencesToolkits.isAPPMsgToneOpen(mContext)) {
            MediaPlayerHelper.getInstance(mContext).play(R.raw.audio_rapid_didongdidongdi);
        }
    }
}
