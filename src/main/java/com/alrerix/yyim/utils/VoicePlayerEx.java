/*
 * Wraps VoicePlayer so every instance is constructed with an observer that calls
 * PromtHelper.voiceStopedPromt on the same context when the base player notifies it.
 */
package com.alrerix.yyim.utils;

import android.content.Context;

import com.alrerix.yyim.eva.VoicePlayer;

import java.util.Observer;

/**
 * 应用级语音播放器，它封装了属于本app特有的功能，使其开箱即用。
 */
public class VoicePlayerEx extends VoicePlayer {

    public VoicePlayerEx(Context context) {
        super(context, createObsAfterCompletion(context));
    }

    public VoicePlayerEx(Context context, boolean outputToEarpiece) {
        super(context, outputToEarpiece, createObsAfterCompletion(context));
    }

    /**
     * Builds a fresh observer per instance that captures the context given to the constructor.
     */
    static private Observer createObsAfterCompletion(final Context context) {
        return (o, arg) -> PromtHelper.voiceStopedPromt(context);
    }
}
