/*
 * Applies QoS outcomes reported by the IM SDK to pending outgoing messages, for one-to-one chat
 * and for group chat. Each method looks up the message by packet fingerprint in its provider's map
 * of messages still waiting for an ack. It then sets the message's send status, 2 when lost and 1
 * when acknowledged, and tells the provider and its observers. The lost-message methods remove
 * their matches from the caller's list, so a one-to-one pass run first leaves only unmatched
 * packets for the group pass. The received methods return whether they matched, so a caller can
 * try other handlers with the same fingerprint.
 */
package com.alrerix.yyim.network.im;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.cache.MessagesProvider;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;

import net.x52im.mobileimsdk.server.protocal.Protocal;

public class MessageQoSHelper {

    private static final String TAG = "MessageQoSHelper";

    /**
     * Walks the list from the end so that removing index i leaves every index below i pointing at
     * the same packet. With three entries, removing index 2 still lets indices 1 and 0 be read
     * unchanged. Matched packets leave the list, while unmatched ones and packets of other types
     * stay in it. Observers are notified once after the loop, not once per packet.
     */
    public static void processMessagesLost_forLoverChat(Context context, ArrayList<Protocal> lostMessages){
        boolean needUpdatedToUI = false;

        IMClientManager im = YYIMManager.getIMClientManager();

        int size = lostMessages.size();
        for (int i = size - 1; i >= 0; i--) {
            Protocal p = lostMessages.get(i);
            if (p != null) {
                boolean isProcessed = false;
                // 2: 普通聊天数据包
                if (p.getType() == 2) {
                    Log.d(TAG, "【QoS】[正式聊天]====当前待决消息ghost列表中共有"
                        + im.getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().size()
                        + "条未决的消息=====");

                    // The key is the packet fingerprint. A null result means this provider holds
                    // no pending message with that fingerprint, and the packet then stays in the
                    // list for whoever handles it next.
                    Message _dataContentWraper = (Message) im.getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(p.getFp());
                    if (_dataContentWraper != null) {
                        //找到找到该指纹码的消息，说明还未收到应答（不排除消息在对方客户端丢失了哈），发出"消息发送失败"的通知
                        _dataContentWraper.setSendStatus(2);
                        isProcessed = true;
                        needUpdatedToUI = true;

                        Log.d(TAG, "【QoS】[正式聊天]指纹是" +p.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
                    } else {
                        Log.w(TAG, "【QoS】[正式聊天][正式聊天]指纹是" +p.getFp()+"的丢包不"
                            + "在AllFriendsMessagesGhostForNoReceived的消息记录里.");
                    }
                } else{
                    Log.w(TAG, "【QoS】[正式聊天]目前不能支持协议类型="+p.getType()+"的丢包处理哦~！！");
                }

                // Removing by index works only because the loop runs backwards. The failure is
                // reported to the provider after the status has already been set on the message
                // object.
                if (isProcessed) {
                    lostMessages.remove(i);
                    im.getMessagesProvider().sendToFriendFaild(p.getFp());//status模式
                }
            }
        }

        //** 通知观察者刷新一下UI
        if (needUpdatedToUI) {
            im.getMessagesProvider().notifyAllObserver();
        }
    }


    /**
     * Uses the same matching and backward removal as the one-to-one version, but against the
     * groups provider. If that provider is null, the method returns at once and leaves every
     * packet in the list.
     */
    public static void processMessagesLost_forGroupChat(Context context, ArrayList<Protocal> lostMessages) {
        boolean needUpdatedToUI = false; //本次处理后，是否需要刷新UI的标识

        MessagesProvider groupsMessagesProvider = YYIMManager.getIMClientManager().getGroupsMessagesProvider();
        if (groupsMessagesProvider == null) {
            return;
        }
        int size = lostMessages.size();
        for (int i = size - 1; i >= 0; i--) {
            Protocal p = lostMessages.get(i);
            if (p != null) {
                boolean isProcessed = false;
                if (p.getType() == 2) {//丢包处理仅针对聊天消息哦
                    Log.d(TAG, "【QoS】[BBS/群聊]====当前待决消息ghost列表中共有"
                        + groupsMessagesProvider.getAllFriendsMessagesGhostForNoReceived().size() + "条未决的消息=====");

                    Message _dataContentWraper = (Message) groupsMessagesProvider.getAllFriendsMessagesGhostForNoReceived().get(p.getFp());
                    //** 找到该指纹码的消息，说明还未收到应答（不排除消息在对方客户端丢失了哈），发出"消息发送失败"的通知
                    if (_dataContentWraper != null) {
                        _dataContentWraper.setSendStatus(2);
                        isProcessed = true;
                        needUpdatedToUI = true;
                        Log.d(TAG, "【QoS】[BBS/群聊]指纹是" +p.getFp()+"的丢包在待决消息ghost列表里，本次成功匹配到丢包目标哦.");
                    } else {
                        Log.w(TAG, "【QoS】[BBS/群聊]指纹是" +p.getFp()+"的丢包不"
                            + "在AllFriendsMessagesGhostForNoReceived的消息记录里.");
                    }
                } else {
                    Log.w(TAG, "【QoS】[BBS/群聊]目前不能支持协议类型="+p.getType()+"的丢包处理哦~！！");
                }

                if (isProcessed) {
                    lostMessages.remove(i);
                    groupsMessagesProvider.sendToFriendFaild(p.getFp());//status模式
                }
            }
        }

        if (needUpdatedToUI) {
            groupsMessagesProvider.notifyAllObserver();
        }
    }


    /**
     * Returns true only when the fingerprint is found among pending one-to-one messages. In that
     * case it sets status 1, notifies observers, and then calls friendReceivedMessage. When it
     * returns false nothing has changed, so the caller can pass the same fingerprint to its next
     * handler.
     */
    public static boolean processMessagesBeReceived_forLoverChat(Context context, String messageFP) {
        boolean hasBeenProcessedInThisMethod = false;

        IMClientManager im = YYIMManager.getIMClientManager();
        Message _dataContentWraper = (Message) im.getMessagesProvider().getAllFriendsMessagesGhostForNoReceived().get(messageFP);
        if (_dataContentWraper != null) {
            _dataContentWraper.setSendStatus(1);
            im.getMessagesProvider().notifyAllObserver();

            hasBeenProcessedInThisMethod = true;
            Log.d(TAG, "【QoS】[正式聊天]指纹是" +messageFP+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
        } else{
            Log.w(TAG, "【QoS】[正式聊天]指纹是" +messageFP+"的应答包不"
                + "在待决聊天消息ghost列表里.");
        }

        if (hasBeenProcessedInThisMethod) {
            im.getMessagesProvider().friendReceivedMessage(messageFP);//status模式
        }

        return hasBeenProcessedInThisMethod;
    }


    /**
     * Group counterpart of the one-to-one receive handler. A null groups provider yields false,
     * the same as a fingerprint with no match, so the caller falls through to its next handler.
     */
    public static boolean processMessagesBeReceived_forGroupChat(Context context, String messageFP){
        boolean hasBeenProcessedInThisMethod = false;

        MessagesProvider groupsMessagesProvider = YYIMManager.getIMClientManager().getGroupsMessagesProvider();
        if (groupsMessagesProvider == null) {
            return false;
        }

        Message _dataContentWraper = (Message) groupsMessagesProvider.getAllFriendsMessagesGhostForNoReceived()
            .get(messageFP);
        if (_dataContentWraper != null) {
            _dataContentWraper.setSendStatus(1);
            groupsMessagesProvider.notifyAllObserver();

            hasBeenProcessedInThisMethod = true;
            Log.d(TAG, "【QoS】[BBS/群聊]指纹是" +messageFP+"的应答包在待决聊天消息ghost列表里，本次成功匹配到应答包目标哦.");
        } else {
            Log.w(TAG, "【QoS】[BBS/群聊]指纹是" +messageFP+"的应答包不"
                + "在待决聊天消息ghost列表里.");
        }

        if (hasBeenProcessedInThisMethod) {
            groupsMessagesProvider.friendReceivedMessage(messageFP);//status模式
        }
        return hasBeenProcessedInThisMethod;
    }

}
