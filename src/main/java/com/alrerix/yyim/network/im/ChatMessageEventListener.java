/*
 * Dispatches every message the SDK delivers on the IM channel by its integer type. Handling runs
 * through three try blocks in order. The first block sends type 82 to the processor and drops type
 * 78. The second parses JSON notices, stores values in preferences and posts EventBus strings. The
 * third forwards the remaining types to ChatMessageEventProcessor, some on a background thread,
 * passing the observers set through the setters. Each matching branch returns or ends the chain,
 * so a type is handled at most once, and exceptions are logged or dropped so they do not leave
 * this SDK callback.
 */
package com.alrerix.yyim.network.im;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_root.config.GroupConfig;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.NotificationPromptHelper;
import com.alrerix.yyim.utils.PreferencesToolkits;

import java.util.Observer;

import net.x52im.mobileimsdk.android.event.ChatMessageEvent;
import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 本程序只处理MobileIMSDK收到的消息回调.
 * <p>
 * 另见ChatBaseEventListener.
 *
 */
public class ChatMessageEventListener implements ChatMessageEvent
{
	private static final String TAG = "ChatMessageEventListener";
	
	public ChatMessageEventListener(Context context){
		this.context = context;
	}

	private Context context;

	/**
	 * 按消息类型分发收到的消息.
	 */
	@Override
	public void onRecieveMessage(final String fingerPrintOfProtocal, final String userid, final String msg, int type)
	{
		// An exception from the type 82 processing is logged and then returns, so a failed packet
		// never reaches the later blocks.
		try
        {
            Log.d(TAG, "[typeu="+type+"] IM通道收到来自对象"+userid+"的数据dataContent="+msg+"，fingerPrintOfProtocal="+fingerPrintOfProtocal);

            // 接收到的 “已被对方阅读通知”
            if(type == 82)
            {
                // Type 82 is processed synchronously on the thread that delivered the callback.
                ChatMessageEventProcessor.processMT0(context,msg);
                return;
            }

			// Type 78 is accepted and discarded with no processing.
			if(type == 78)
			{
				return;
			}
        }
        catch(Exception e)
        {
            Log.w(TAG,e);
            return;
        }

		// Unlike the first and third blocks, a failure here returns without logging, so a
		// malformed JSON notice disappears silently.
		try
		{
            // 接收到红包领取完成通知
            if(type == 87)
            {
                JSONObject json = new JSONObject(msg);

                String walletId = json.optString("walletId");
                // The key and the posted event are the same string. Example: walletId "w1" gives
                // "red_pak_complete_w1" for both. Subscribers get only that key and can check the
                // preference, whose value is the wallet id itself.
                PreferencesToolkits.set(YYIMManager.contextSDK, "red_pak_complete_"+walletId,walletId);
                EventBus.getDefault().post("red_pak_complete_"+walletId);
                return;
            }

            // 接收到群组禁言通知
            if(type == 101)
            {
                JSONObject json = new JSONObject(msg);

                String groupId = json.optString("groupId");
				String status = json.optString("forbidStatus");
				// The forbidStatus text is passed on as a string without being parsed or checked
				// here.
				GroupConfig.setUserInfoGroupSayState(groupId,status);
                return;
            }

            // Types 102 and 103 share one path. The raw payload is appended after the
            // "refreshTopMsgList:" prefix without parsing, so subscribers match on the prefix and
            // read the rest. The inner catch logs a failed post and still returns.
            if(type == 102 || type == 103)
            {
				try
				{
					//接收到置顶通知
					EventBus.getDefault().post("refreshTopMsgList:"+msg);

				}catch (Exception e){
					Log.w(TAG, e);
				}
                return;
            }

			// 接收到消息已读
			if(type == 84)
			{
				JSONObject json = new JSONObject(msg);

				String targetId =  json.optString("targetId");
				json.optString("userId");
				String time =  json.optString("time");
				// Stores the time string per target. Example: targetId "42" stores the time under
				// "set_has_read_msg_42" and posts that same key, so subscribers read the time back
				// from preferences.
				PreferencesToolkits.set(YYIMManager.contextSDK, "set_has_read_msg_"+targetId,time);
				EventBus.getDefault().post("set_has_read_msg_"+targetId);
				return;
			}
		}
		catch(Exception e)
		{
			// 以上通知解析失败时直接忽略
			return;
		}

		// Types that match no branch in this chain fall through to the final else and are only
		// logged.
		try
        {
            if(type == 1)
            {
                ChatMessageEventProcessor.processMT01(context, msg);
            }
            else if(type == 2)
            {
                ChatMessageEventProcessor.processMT02(msg);
            }
            else if(type == 3)
            {
                // 接收到 送礼物 信息
				MBThreadPoolExecutor.runInBackground(new Runnable()
				{
					@Override
					public void run() {
						ChatMessageEventProcessor.processMT03(context, userid, fingerPrintOfProtocal, msg,
								receivedGiftObserverForGiftToolsUI, receivedGiftObserverForCommonUI);
					}
				});
            }
            else if(type == 43)
            {
                ChatMessageEventProcessor.processMT43(context, fingerPrintOfProtocal, msg);
            }
	        else if(type == 45)
            {
                // 异步处理
               MBThreadPoolExecutor.runInBackground(new Runnable()
               {
                    @Override
                    public void run()
                    {
                        ChatMessageEventProcessor.processMT45(context, fingerPrintOfProtocal, msg);
                    }
                });
            }
	        else if(type == 46)
            {
                // 异步处理
                MBThreadPoolExecutor.runInBackground(new Runnable()
                {
					@Override
					public void run()
                    {
                        ChatMessageEventProcessor.processMT46(context, msg);
                    }
                });

            }
	        else if(type == 47)
            {
                // 异步处理
                MBThreadPoolExecutor.runInBackground(new Runnable()
                {
					@Override
					public void run()
                    {
                        ChatMessageEventProcessor.processMT47(context, userid, msg);
                    }
                });

            }
	        else if(type == 48)
            {
				// 群被服务端解散
				MBThreadPoolExecutor.runInBackground(new Runnable()
				{
					@Override
					public void run() {
						 ChatMessageEventProcessor.processMT48_OF_GROUP$SYSCMD_DISMISSED_FROM$SERVER(context, userid, msg);
					}
				});
            }
	        else if(type == 49)
            {
				MBThreadPoolExecutor.runInBackground(new Runnable()
				{
					@Override
					public void run() {
						ChatMessageEventProcessor.processMT49(context, userid, msg);
					}
				});
            }
	        else if(type == 50)
            {
				MBThreadPoolExecutor.runInBackground(new Runnable()
				{
					@Override
					public void run() {
						 ChatMessageEventProcessor.processMT50(context, userid, msg);
					}
				});
            }
	        else if(type == 51)
            {
				MBThreadPoolExecutor.runInBackground(new Runnable()
				{
					@Override
					public void run() {
						ChatMessageEventProcessor.processMT51(context, msg);
					}
				});
            }
	        else if(type == 6)
            {
				// The payload is parsed into text, which is both logged and shown as a
				// notification for the error response to a friend request.
				Log.e(TAG, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(msg));
				NotificationPromptHelper.showAddFriendRequest_RESPONSE$FOR$ERROR_SERVER$TO$ANotivication(context, MessageHelper.parseAddFriendRequestResponse_for$error_server$to$a(msg));
            }
            else if(type == 7)
            {
                ChatMessageEventProcessor.processMT07(context , msg);
            }
            else if(type == 10)
            {
                ChatMessageEventProcessor.processMT10(context , msg);
            }
            else if(type == 12)
            {
                ChatMessageEventProcessor.processMT12(context, msg);
            }
            else if(type == 14)
            {
                ChatMessageEventProcessor.processMT14(context, msg);
            }
            else if(type == 15)
            {
                ChatMessageEventProcessor.processMT15(context, msg);
            }
            else if(type == 16)
            {
                ChatMessageEventProcessor.processMT16(context, msg);
            }
	        // 对方同意视频聊天请求
            else if(type == 19)
            {
                // The payload is parsed into the accepting user's id; a null id makes the handler
                // return without notifying anyone.
                processVideoChatRequest_forAccept(MessageHelper.pareseVideoAndVoiceRequest$Accept_to$a(msg));
            }
            else if(type == 20)
            {
                // Types 20, 17, 18, 34 and 32 each pass one observer as currently set; a null
                // observer is handed on as null.
                ChatMessageEventProcessor.processMT20(context, msg, videoCallOutObserver);
            }
            else if(type == 17)
            {
                ChatMessageEventProcessor.processMT17(context, msg, viodeoChatRequestObserver);
            }
            else if(type == 18)
            {
                ChatMessageEventProcessor.processMT18(context, msg, videoCallComeObserver);
            }
			else if(type == 35)
			{
				ChatMessageEventProcessor.processMT35(context, msg);
			}
            else if(type == 34)
            {
                ChatMessageEventProcessor.processMT34(context, msg, realTimeVoiceCallOutObserver);
            }
            // 实时语音聊天请求
            else if(type == 31)
            {
                // Type 31 receives two observers, one for when the voice UI is open and one for
                // when it is not, and the processor chooses between them.
                ChatMessageEventProcessor.processMT31(context, msg, realTimeVoiceChatRequestObserver, realTimeVoiceChatRequestForNotIntChatUIObserver);
            }
            else if(type == 32)
            {
                ChatMessageEventProcessor.processMT32(context, msg, realTimeVoiceCallComeObserver);
            }
			else
			{
				Log.e(TAG, "【非法】来自"+userid+"的未定义typeu="+type+"数据包，无法继续处理，请核实协议定义！！！");
			}
        }
        catch(Exception e)
        {
            Log.w(TAG,e);
        }
	}
	
	/**
	 * Server error responses are only logged; no observer or UI is notified.
	 */
	@Override
	public void onErrorResponse(int errorCode, String errorMsg)
	{
		Log.e(TAG, "收到了服务端返回的错误信息：errorCode="+errorCode+", errorMsg="+errorMsg);
	}

	/**
	 * 收到视频聊天请求相关消息时通知视频UI界面的observer.
	 */
	private Observer viodeoChatRequestObserver = null;
	
	/**
	 * 收到实时语音聊天请求时通知语音UI界面的observer.
	 */
	private Observer realTimeVoiceChatRequestObserver = null;

	/**
	 * 与realTimeVoiceChatRequestObserver一同传给实时语音聊天请求的处理，
	 * 用于实时语音界面未被打开的情形.
	 */
	private Observer realTimeVoiceChatRequestForNotIntChatUIObserver = null;
	
	/**
	 * 视频呼出时通知调用者的observer.
	 * 
	 */
	private Observer videoCallOutObserver = null;
	/**
	 * 视频来电时通知调用者的observer.
	 */
	private Observer videoCallComeObserver = null;
	/**
	 * 实时语音呼出时通知调用者的observer.
	 * 
	 */
	private Observer realTimeVoiceCallOutObserver = null;
	/**
	 * 实时语音来电时通知调用者的observer.
	 */
	private Observer realTimeVoiceCallComeObserver = null;
	/**
	 * 用于通知礼物工具界面 有人送了礼物
	 */
	private Observer receivedGiftObserverForGiftToolsUI = null;
	// 用于通知公共的礼物模块有人送了礼物
	private Observer receivedGiftObserverForCommonUI = null;

	/**
	 * 设置视频聊天请求相关消息的observer.
	 * <p>
	 * 详见viodeoChatRequestObserver.
	 */
	public void setViodeoChatRequestObserver(Observer viodeoChatRequestObserver) {
		this.viodeoChatRequestObserver = viodeoChatRequestObserver;
	}


	/**
	 * Any of these setters can be called with null, which makes later matching messages run with
	 * no observer for that role.
	 */
	public void setRealTimeVoiceChatRequestForNotIntChatUIObserver(Observer realTimeVoiceChatRequestForNotIntChatUIObserver)
	{
		this.realTimeVoiceChatRequestForNotIntChatUIObserver = realTimeVoiceChatRequestForNotIntChatUIObserver;
	}

	/**
	 * 设置实时语音聊天请求的observer.
	 * <p>
	 * 详见realTimeVoiceChatRequestObserver.
	 */
	public void setRealTimeVoiceChatRequestObserver(Observer realTimeVoiceChatRequestObserver) {
		this.realTimeVoiceChatRequestObserver = realTimeVoiceChatRequestObserver;
	}

	public void setVideoCallOutObserver(Observer videoCallOutObserver) {
		this.videoCallOutObserver = videoCallOutObserver;
	}

	public void setVideoCallComeObserver(Observer videoCallComeObserver) {
		this.videoCallComeObserver = videoCallComeObserver;
	}

	public void setRealTimeVoiceCallOutObserver(Observer realTimeVoiceCallOutObserver) {
		this.realTimeVoiceCallOutObserver = realTimeVoiceCallOutObserver;
	}

	public void setRealTimeVoiceCallComeObserver(Observer realTimeVoiceCallComeObserver) {
		this.realTimeVoiceCallComeObserver = realTimeVoiceCallComeObserver;
	}

	public void setReceivedGiftObserverForGiftToolsUI(Observer receivedGiftObserverForGiftToolsUI) {
		this.receivedGiftObserverForGiftToolsUI = receivedGiftObserverForGiftToolsUI;
	}

	public void setReceivedGiftObserverForCommonUI(Observer receivedGiftObserverForCommonUI) {
		this.receivedGiftObserverForCommonUI = receivedGiftObserverForCommonUI;
	}

	/**
	 * 收到了同意进入实时语音聊天请求.
	 *
	 * @param fromUserId 同意实时语音聊天请求来自的用户id
	 */
	private void processRealTimeVoiceInteractProtocal_forAccept(String fromUserId)
	{
		// A null id returns before any observer is touched or anything is logged.
		if(fromUserId == null)
			return;

		final int code = 1;

		// With an observer set, it receives the fixed code 1; otherwise the accept is only logged
		// and voice chat does not start.
		if(this.realTimeVoiceCallOutObserver != null)
			this.realTimeVoiceCallOutObserver.update(null, code);
		else
			Log.d(TAG, "收到了来自"+fromUserId+"的同意实时语音聊天请求，但realTimeVoiceCallOutObserver==null，无法进入实时语音聊天!");
	}
	
	/**
	 * 收到了同意进入视频聊天请求.
	 * 
	 * @param fromUserId 同意视频聊天请求来自的用户id
	 */
	private void processVideoChatRequest_forAccept(String fromUserId)
	{	
		// Called for type 19. A null id returns silently, and a set videoCallOutObserver receives
		// the fixed code 1; without one, the accept is only logged.
		if(fromUserId == null)
			return;
		
		final int code = 1;
		
		if(this.videoCallOutObserver != null)
			this.videoCallOutObserver.update(null, code);
		else
			Log.d(TAG, "收到了来自"+fromUserId+"的同意视频聊天请求，但videoCallOutObserver==null，无法进入视频聊天!");
	}
}
