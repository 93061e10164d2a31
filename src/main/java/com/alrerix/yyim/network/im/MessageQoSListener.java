/*
 * Receives the SDK's QoS callbacks and routes them. Lost packets go through the one-to-one handler
 * and then the group handler. An ack fingerprint is tried against one-to-one chat, group chat and
 * message revoking in turn, stopping at the first that claims it.
 */
package com.alrerix.yyim.network.im;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.PromtHelper;

import java.util.ArrayList;

import net.x52im.mobileimsdk.android.event.MessageQoSEvent;
import net.x52im.mobileimsdk.server.protocal.Protocal;

public class MessageQoSListener implements MessageQoSEvent {

    private Context context;
    private static final String TAG = "MessageQoSListener";

    public MessageQoSListener(Context context) {
        this.context = context;
    }

    @Override
    public void messagesLost(ArrayList<Protocal> lostMessages) {
        Log.d(TAG, "【QoS丢包通知】收到系统的未实时送达消息通知，当前共有"+lostMessages.size()
            +"个包QoS保证机制结束，判定为【无法实时送达】！");
        PromtHelper.tixintPromt(context);

        // The second size check matters because the one-to-one pass removes the packets it
        // matches. If it matched all of them, the group pass is skipped.
        if (lostMessages != null) {
            if (lostMessages.size() > 0) {
                MessageQoSHelper.processMessagesLost_forLoverChat(context, lostMessages);
            }
            if (lostMessages.size() > 0) {
                MessageQoSHelper.processMessagesLost_forGroupChat(context, lostMessages);
            }
        }
    }

    @Override
    public void messagesBeReceived(String messageFP) {
        if (messageFP != null) {
            //此消息指纹码对应的类型是聊天消息，就按聊天处理方式处理之
            boolean result = MessageQoSHelper.processMessagesBeReceived_forLoverChat(context, messageFP);
            //上面的处理如果发现有对应的指纹，就不用再后续处理了
            if (!result) {
                result = MessageQoSHelper.processMessagesBeReceived_forGroupChat(context, messageFP);
            }
            //没处理就再看看它是否是个“消息撤回”的处理
            if (!result) {
                // Reached only when neither chat provider matched the fingerprint. The boolean
                // from the revoke manager decides whether the ack counts as handled.
                result = YYIMManager.getIMClientManager().getMessageRevokingManager().revokeCmdBeRecieved(messageFP);
            }
            //如果还是没有找到该指纹对应的目标，本次就忽略之哦
            if (!result) {
                Log.d(TAG, "【QoS】指纹是" +messageFP+"的应答包没有找到匹配目标，意味着目前应用层不用理会此类应答包，忽略之...");
            }
        }
    }
}
