package com.alrerix.yyim.logic.chat_friend.utils;

import android.content.Context;

import com.alrerix.yyim.network.im.SendDataHelper;

/**
 * 实时语音消息助手类。<br>
 * 提供实时语音（对讲）相关消息的发送与解析接口。
 */
public class RealTimeVoiceMessageHelper
{
	/**
	 * 发送语音对讲结束消息。
	 * @param context
	 * @param fromUid
	 * @param toUid
	 * @return 发送结果码
	 */
	public static int sendVideoAndVoice$EndChatting_from$a(Context context, final String fromUid, String toUid)
	{
		// The five send methods differ only in the code given to sendMessageImpl: 31 request, 32
		// abort, 33 accept, 34 reject, 35 end. All of them pass true.
		int code = SendDataHelper.sendMessageImpl(context, fromUid, toUid, true, 35);
		return code;
	}
	
	/**
	 * 发送语音对讲请求消息。
	 * @param context
	 * @param fromUid
	 * @param toUid
	 * @return 发送结果码
	 */
	public static int sendRealTimeVoiceRequest$Requestting_from$a(Context context, final String fromUid, String toUid
			, boolean isForceSend, int fpFromRecevier)
	{
		// Code 31. Only context, the two uids, true and the code reach sendMessageImpl.
		int code = SendDataHelper.sendMessageImpl(context, fromUid, toUid, true, 31);
		return code;
	}
	
	/**
	 * 发送终止语音对讲请求消息。
	 * @param context
	 * @param fromUid
	 * @param toUid
	 * @return 发送结果码
	 */
	public static int sendVideoAndVoiceRequest$Abort_from$a(Context context, final String fromUid, String toUid)
	{
		int code = SendDataHelper.sendMessageImpl(context, fromUid, toUid, true, 32);
		return code;
	}
	
	/**
	 * 发送回应语音对讲请求中的“接受”状态消息。
	 * @param context
	 * @param fromUid
	 * @param toUid
	 * @return 发送结果码
	 */
	public static int sendVideoAndVoiceRequest$Accept_to$a(Context context, final String fromUid, String toUid
			, boolean isForceSend, int fpFromRecevier)
	{
		int code = SendDataHelper.sendMessageImpl(context, fromUid, toUid, true, 33);
		return code;
	}
	
	/**
	 * 发送回应语音对讲请求中的“拒绝”状态消息。
	 * @param context
	 * @param fromUid
	 * @param toUid
	 * @return 发送结果码
	 */
	public static int sendVideoAndVoiceRequest$Reject_to$a(Context context, final String fromUid, String toUid
			, boolean isForceSend, int fpFromRecevier)
	{
		int code = SendDataHelper.sendMessageImpl(context, fromUid, toUid, true, 34);
		return code;
	}
	
	/**
	 * 解析“语音对讲结束”消息中的附加内容（原样返回）。
	 *
	 * @param appPayload
	 * @return
	 */
	public static String pareseRealTimeVoice$EndChatting_from$a(String appPayload)
	{
		// The parse methods return appPayload as received, including null, with no decoding.
		String realPayload = appPayload;
		return realPayload;
	}
	
	/**
	 * 解析“终止语音对讲请求”消息中的附加内容（原样返回）。
	 *
	 * @param appPayload
	 * @return
	 */
	public static String pareseRealTimeVoiceRequest$Abort_from$a(String appPayload)
	{
		String realPayload = appPayload;
		return realPayload;
	}
	
	/**
	 * 解析“同意对讲”消息中的附加内容（原样返回）。
	 *
	 * @param appPayload
	 * @return
	 */
	public static String pareseRealTimeVoiceRequest$Accept_to$a(String appPayload)
	{
		String realPayload = appPayload;
		return realPayload;
	}
	
	/**
	 * 解析“拒绝对讲”消息中的附加内容（原样返回）。
	 *
	 * @param appPayload
	 * @return
	 */
	public static String pareseRealTimeVoiceRequest$Reject_to$a(String appPayload)
	{
		String realPayload = appPayload;
		return realPayload;
	}
	
	/**
	 * 解析“发出语音对讲请求”消息中的附加内容（原样返回）。
	 *
	 * @param appPayload
	 * @return
	 */
	public static String pareseRealTimeVoiceRequest$Requestting_from$a(String appPayload)
	{
		String realPayload = appPayload;
		return realPayload;
	}
}
