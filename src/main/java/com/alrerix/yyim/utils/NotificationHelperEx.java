package com.alrerix.yyim.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alrerix.yyim.eva.NotificationHelper;

/**
 * Thin wrapper that applies the user's message-tone preference before delegating to
 * NotificationHelper.
 */
public class NotificationHelperEx {

    /**
     * 添加一个系统通知栏，若用户关闭了消息提示音则静音提醒。
     *
     * @param notifyId
     * @param context
     * @param contentIntent
     * @param launcher_icon_resource_id
     * @param contentTitle
     * @param contentText        UI上的提醒文本
     * @param tickerText         通知首次发出时，显示在状态栏的提醒文字
     * @param isOngoingEvent     是否为备忘录，false表示非备忘录通知
     * @param canBeDeleteManunal true表示可被手动删除
     * @return
     */
    public static NotificationManager addNotificaction(int notifyId, Context context
            , Intent contentIntent
            , int launcher_icon_resource_id, String contentTitle, String contentText, String tickerText
            , boolean isOngoingEvent, boolean canBeDeleteManunal) {
        // If the tone preference is off, the notification is posted silent. Everything else is
        // passed through unchanged.
        boolean silent = !PreferencesToolkits.isAPPMsgToneOpen(context);

        return NotificationHelper.addNotificaction(notifyId, context, contentIntent
                , launcher_icon_resource_id, contentTitle, contentText, tickerText
                , isOngoingEvent, canBeDeleteManunal, silent);
    }
}
