/*
 * Sends a text payload to a user ID through the SDK's singleton data sender and returns the
 * sender's result code.
 */
package com.alrerix.yyim.network.im;

import android.content.Context;
import android.util.Log;

import net.x52im.mobileimsdk.android.core.LocalDataSender;
import net.x52im.mobileimsdk.server.protocal.Protocal;

public class SendDataHelper {

    private static final String TAG = "SendDataHelper";

    public static int sendMessageImpl(Context context, String toID, String dataContent, boolean QoS, int recievedPeopleCount) {
        // With QoS on, a new fingerprint is generated so the QoS callbacks can later match this
        // send. With QoS off, the fingerprint is null.
        String fingerPrint = (QoS) ? Protocal.genFingerPrint():null;
        return sendMessageImpl(context, toID, dataContent, QoS, fingerPrint, recievedPeopleCount);
    }

    public static int sendMessageImpl(Context context, String toID, String dataContent, boolean QoS, String fingerPrint, int recievedPeopleCount) {
        // Stays 0 and is returned as is when the content is null or empty or no sender instance
        // exists, so nothing is sent in those cases.
        int code = 0;

        if(dataContent != null && dataContent.length() > 0) {
            Log.d("message","发送出去的消息内容：" + dataContent);
            LocalDataSender sender = LocalDataSender.getInstance();

            if(sender != null) {
                code = sender.sendCommonData(dataContent, toID, QoS, fingerPrint, recievedPeopleCount);
            }
        } else {
            Log.w(TAG, "message为null或length<=0，请检查参数.");
        }
        return code;
    }
}
