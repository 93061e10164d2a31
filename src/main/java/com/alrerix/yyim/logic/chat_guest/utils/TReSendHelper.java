/*
 * Resends an outgoing temp-chat message by dispatching on its type to the matching send path.
 * Text, contact, location and applet messages go back through TMessageHelper with no extra
 * observer. Image, voice, file and short video go through the shared send processors with the
 * guest-chat type constant. A null or incoming message, or an unsupported type, only shows a
 * dialog.
 */
package com.alrerix.yyim.logic.chat_guest.utils;

import android.app.Activity;
import android.content.Context;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileProcessor;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceProcessor;

/**
 * 临时聊天消息重发送帮助类。
 */
public class TReSendHelper {

	/**
	 * 按消息类型进行消息的重新发送。
	 *
	 * @param message
	 * @param tempChatUID
	 * @param tempChatName
	 */
	public static void reSend(Activity activity, Message message, String tempChatUID, String tempChatName) {
		// Only outgoing messages can be resent; a null or incoming message falls through to the
		// incomplete-data dialog.
		if(message != null && message.isOutgoing())
		{
				switch (message.getMsgType()) {
					case 0: // 文本
						// Resent text passes the same "app:" check, so text with that prefix is
						// handled again as an applet request.
						reSendTextMessage(activity, tempChatUID, tempChatName, message.getText());
						break;
					case 1: // 图片
						// For image and voice messages, the stored text is used as the local file
						// path.
						reSendImageMessage(activity, tempChatUID, message.getText());
						break;
					case 2: // 语音
						reSendVoiceMessage(activity, tempChatUID, message.getText());
						break;
					case 5: // 文件
						// Types 5 to 9 expect getTextObject to hold a meta of the matching class.
						// Another class throws ClassCastException, and for types 5 and 6 a null
						// meta throws NullPointerException at the getters.
						FileMeta fileMeta = (FileMeta) message.getTextObject();
						reSendFileMessage(activity, tempChatUID, tempChatName, fileMeta.getFilePath(), fileMeta.getFileMd5());
						break;
					case 6: // 短视频
						FileMeta shortVideoMeta = (FileMeta) message.getTextObject();
						reSendShortVideoMessage(activity, tempChatUID, tempChatName, shortVideoMeta.getFilePath(), shortVideoMeta.getFileMd5());
						break;
					case 7: // 名片
						ContactMeta contactMeta = (ContactMeta) message.getTextObject();
						reSendContactMessage(activity, tempChatUID, tempChatName, contactMeta);
						break;
					case 8: // 位置
						LocationMeta locationMeta = (LocationMeta) message.getTextObject();
						reSendLocationMessage(activity, tempChatUID, tempChatName, locationMeta);
						break;
					case 9: // 小程序
						AppletMeta appletMeta = (AppletMeta) message.getTextObject();
						reSendAppletMessage(activity, tempChatUID, tempChatName, appletMeta);
						break;
					// Every other type, including 3, 4 and 91, only shows a dialog naming the
					// type.
					default:
						WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt), "暂时不支持重发类型为" + message.getMsgType() + "的消息！");
						break;
				}
		}
		else
		{
			WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt), "数据不完整，无法进行消息重发！");
		}
	}

	private static void reSendTextMessage(Activity activity, String toUeserId, String toUserNick, String text) {
			// A new fingerprint is generated inside, so on success the resent text is cached as a
			// new entity.
			TMessageHelper.sendPlainTextMessageAsync(activity, toUeserId, toUserNick, text, null);
	}

	private static void reSendImageMessage(Context context, String toUeserId, String imagePath) {
			// The image path sends without a nickname, unlike file and short video.
			PreviewAndSendActivity.doSendLogic(context, toUeserId, Const.CHAT_TYPE_GUEST$CHAT, imagePath);
	}
	private static void reSendVoiceMessage(Context context, String toUeserId, String filePath) {
			SendVoiceProcessor.doSendLogic(context, toUeserId, Const.CHAT_TYPE_GUEST$CHAT, filePath);
	}

	private static void reSendFileMessage(Context context, String toUeserId, String toUserNick, String filePath, String md5) {
			SendFileProcessor.doSendLogic(context, toUeserId, toUserNick, Const.CHAT_TYPE_GUEST$CHAT, filePath, md5);
	}

	private static void reSendShortVideoMessage(Context context, String toUeserId, String toUserNick, String filePath, String md5) {
			SendShortVideoProcessor.doSendLogic(context, toUeserId, toUserNick, Const.CHAT_TYPE_GUEST$CHAT, filePath, md5);
	}

	private static void reSendContactMessage(Activity activity, String toUeserId, String toUserNick, ContactMeta contactMeta) {
		TMessageHelper.sendContactMessageAsync(activity, toUeserId, toUserNick, contactMeta, null);

	}

	private static void reSendAppletMessage(Activity activity, String toUeserId, String toUserNick, AppletMeta appletMeta) {
		TMessageHelper.sendAppletMessageAsync(activity, toUeserId, toUserNick, appletMeta, null);
	}

	private static void reSendLocationMessage(Activity activity, String toUeserId, String toUserNick, LocationMeta locationMeta) {
		TMessageHelper.sendLocationMessageAsync(activity, toUeserId, toUserNick, locationMeta, null);
	}
}
