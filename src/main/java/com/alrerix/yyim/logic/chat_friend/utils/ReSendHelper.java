/*
 * Re-sends an outgoing chat message by dispatching on its numeric type to the matching sender.
 * reSend checks the message, picks one of thirteen cases, and reads the payload either as text or
 * as a typed meta object. It then hands the payload to MessageHelper or to an image, voice, file
 * or short-video processor for friend chat. Unknown types and incomplete messages end in a prompt
 * dialog instead of a send.
 */
package com.alrerix.yyim.logic.chat_friend.utils;

import android.app.Activity;
import android.content.Context;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileProcessor;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceProcessor;

import java.util.Observer;

/**
 * 消息重发的逻辑处理类。
 */
public class ReSendHelper
{
	/**
	 * msg must be non-null and outgoing, and toUserId names the recipient. Only the text case
	 * forwards reSendItemObs; every other type is sent with no observer.
	 */
	public static void reSend(Activity context, Message msg, String toUserId, Observer reSendItemObs)
	{
		// Incoming messages cannot be re-sent, so they get the same prompt as a null message. The
		// method returns before it reads the type.
		if(msg == null || !msg.isOutgoing())
		{
			WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt)
					, "数据不完整，无法进行消息重发！");
			return;
		}

		// Types 0 to 4 carry their payload in getText(). Types 5 to 12 carry an object from
		// getTextObject(), which is cast to the meta class for that case, so a mismatched object
		// throws ClassCastException.
		int type = msg.getMsgType();

		// 按消息类型分别重发
		switch(type)
		{
			case 0:
				reSendTextMessage(context, toUserId, msg.getText(), msg.getFingerPrintOfProtocal(), reSendItemObs);
				break;
			case 1:
				reSendImageMessage(context, toUserId, msg.getText());
				break;
			case 2:
				reSendVoiceMessage(context, toUserId, msg.getText());
				break;
			case 3:
				reSendGift$For$Send(context, toUserId, msg.getText());
				break;
			case 4:
				reSendGift$For$Get(context, toUserId, msg.getText());
				break;
			// The braces give each of the two file cases its own scope, so both can declare a
			// local named fileMeta. The path and MD5 are read from the stored FileMeta.
			case 5:
			{
				FileMeta fileMeta = (FileMeta) msg.getTextObject();
				reSendFileMessage(context, toUserId, fileMeta.getFilePath(), fileMeta.getFileMd5());
			}
				break;
			case 6:
			{
				FileMeta fileMeta = (FileMeta) msg.getTextObject();
				reSendShortVideoMessage(context, toUserId, fileMeta.getFilePath(), fileMeta.getFileMd5());
			}
				break;
			case 7:
				reSendContactMessage(context, toUserId, (ContactMeta) msg.getTextObject());
				break;
			case 8:
				reSendLocationMessage(context, toUserId, (LocationMeta) msg.getTextObject());
				break;
			case 9:
				reSendAppletMessage(context, toUserId, (AppletMeta) msg.getTextObject());
				break;
			case 10:
				reSendRedPakMessage(context, toUserId, (RedPakMeta) msg.getTextObject());
				break;
			case 11:
				reSendReplyMessage(context, toUserId, (ReplyMeta) msg.getTextObject());
				break;
			case 12:
				reSendATMessage(context, toUserId, (ATMeta) msg.getTextObject());
				break;
			// Any other type, for example 13, shows a prompt that contains the type number and
			// sends nothing.
			default:
				WidgetUtils.showWithDialog(context, context.getResources().getString(R.string.general_prompt)
						, "暂时不支持重发类型为"+type+"的消息！");
				break;
		}
	}

	// ###################################################################### private methods
	private static void reSendTextMessage(Activity context, String toUserId, String body, String fp, Observer reSendItemObs)
	{
		// Unlike the other senders, this one receives the original fingerprint and the caller's
		// observer, plus a literal true flag.
		MessageHelper.sendPlainTextMessageAsync(context, toUserId, body, fp, reSendItemObs, true);
	}
	/**
	 * Images and voice are re-sent from the body text through their processors, always as friend
	 * chat.
	 */
	private static void reSendImageMessage(Context context, String toUserId, String body)
	{
		PreviewAndSendActivity.doSendLogic(context, toUserId, Const.CHAT_TYPE_FREIDN$CHAT, body);
	}
	private static void reSendVoiceMessage(Context context, String toUserId, String body)
	{
		SendVoiceProcessor.doSendLogic(context, toUserId, Const.CHAT_TYPE_FREIDN$CHAT, body);
	}
	private static void reSendGift$For$Send(Activity context, String toUserId, String extraStr)
	{
		MessageHelper.sendGift$For$SendMessageAsync(context, toUserId, extraStr, null);
	}
	private static void reSendGift$For$Get(Activity context, String toUserId, String extraStr)
	{
		MessageHelper.sendGift$For$GetMessageAsync(context, toUserId, extraStr, null);
	}

	/**
	 * File and short-video re-sends pass the stored path and MD5, null as the third argument, and
	 * friend chat as the chat type.
	 */
	private static void reSendFileMessage(Context context, String toUserId, String filePath, String md5)
	{
		SendFileProcessor.doSendLogic(context, toUserId, null, Const.CHAT_TYPE_FREIDN$CHAT, filePath, md5);
	}

	private static void reSendShortVideoMessage(Context context, String toUserId, String filePath, String md5)
	{
		SendShortVideoProcessor.doSendLogic(context, toUserId, null, Const.CHAT_TYPE_FREIDN$CHAT, filePath, md5);
	}
	/**
	 * The remaining meta types all go through MessageHelper with a null observer, so the caller
	 * gets no callback for them.
	 */
	private static void reSendContactMessage(Activity context, String toUserId, ContactMeta contactMeta)
	{
		MessageHelper.sendContactMessageAsync(context, toUserId, contactMeta, null);
	}
	private static void reSendAppletMessage(Activity context, String toUserId, AppletMeta appletMeta)
	{
		MessageHelper.sendAppletMessageAsync(context, toUserId, appletMeta, null);
	}
	private static void reSendRedPakMessage(Activity context, String toUserId, RedPakMeta pakMeta)
	{
		MessageHelper.sendRedPakMessageAsync(context, toUserId, pakMeta, null);
	}
	private static void reSendATMessage(Activity context, String toUserId, ATMeta atMeta)
	{
		MessageHelper.sendATMessageAsync(context, toUserId, atMeta, null);
	}
	private static void reSendReplyMessage(Activity context, String toUserId, ReplyMeta replyMeta)
	{
		MessageHelper.sendReplyMessageAsync(context, toUserId, replyMeta, null);
	}
	private static void reSendLocationMessage(Activity context, String toUserId, LocationMeta locationMeta)
	{
		MessageHelper.sendLocationMessageAsync(context, toUserId, locationMeta, null);
	}
}
