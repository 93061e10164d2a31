/*
 * Builds Message2 chat entities for each message type, both for messages the local user sends and
 * for messages received from others. It also turns a stored message's raw content back into a
 * short preview string. Outgoing factories stamp the current login user id, the nickname "我" and
 * the current time, then attach the protocol fingerprint. Incoming factories take the sender's
 * details and use the current time when the given timestamp is not positive. Structured payloads
 * are stored as Gson JSON in the content field and tagged with an integer type code, which
 * parseMessageContentPreview and prepareChatMessageData_incoming both switch on, so a new type
 * needs a factory and a case in both switches.
 */
package com.alrerix.yyim.logic.chat_root.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.google.gson.Gson;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.R;
import com.alrerix.yyim.bean.Message2;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.logic.chat_root.sendfile.ReceivedFileHelper;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.utils.ToolKits;

import java.text.MessageFormat;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

/**
 * 对{@link Message2}类的功能性扩展：目的是将其一些比较通用方法、通用数据集中一下。
 *
 */
public class MessageExt {

	/**
	 * Outgoing text uses type 0 with the text itself as content; like every OUTGO factory, it
	 * takes the sender id from whatever ClientCoreSDK reports as the current login user.
	 */
	public static Message2 createChatMsgEntity_OUTGO_TEXT(String textContent, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				textContent, 0);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Images use type 1 and the six-argument constructor; textContent must not be null, because
	 * startsWith is called on it below.
	 */
	public static Message2 createChatMsgEntity_OUTGO_IMAGE(String textContent, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				textContent, 1, 1);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		// 内容已是网络地址时直接设置发送状态
		if (textContent.startsWith("http")) {
			entity.sendStatus = 1;
			entity.sendStatusSecondary = 3;
		}
		return entity;
	}
	/**
	 * Voice uses type 2, and the content is the raw voice path as given.
	 */
	public static Message2 createChatMsgEntity_OUTGO_VOICE(String vrawPath, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				vrawPath, 2, 1);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * Type 3 stores the caller's JSON string as-is, without re-serializing it.
	 */
	public static Message2 createChatMsgEntity_OUTGO_GIFT$FOR$SEND(String jsonInfoForObject, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				jsonInfoForObject, 3);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Type 4 stores the caller's JSON string unchanged, as type 3 does.
	 */
	public static Message2 createChatMsgEntity_OUTGO_GIFT$FOR$GET(String jsonInfoForObject, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				jsonInfoForObject, 4);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * The meta is serialized to JSON here, so changes to the meta object after this call do not
	 * reach the entity; files use type 5.
	 */
	public static Message2 createChatMsgEntity_OUTGO_FILE(FileMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				new Gson().toJson(meta),
				5, 1);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * Short videos are serialized the same way as files, but with type 6.
	 */
	public static Message2 createChatMsgEntity_OUTGO_SHORTVIDEO(FileMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				new Gson().toJson(meta),
				6, 1);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Contact cards use type 7, with the ContactMeta serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_CONTACT(ContactMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				new Gson().toJson(meta),
				7);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Applets use type 9, with the AppletMeta serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_APPLET(AppletMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				new Gson().toJson(meta),
				9);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Red packets use type 10, with the RedPakMeta serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_REDPAK(RedPakMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(),
				new Gson().toJson(meta),
				10);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * @ messages use type 12, with the ATMeta serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_AT(ATMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(), new Gson().toJson(meta),12);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Replies use type 11, with the ReplyMeta (from, to, gid) serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_REPLY(ReplyMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(), new Gson().toJson(meta),11);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}
	/**
	 * Type 13 carries a MultiTypeMeta, whose own type field decides the preview label: "0" shows
	 * the image label and "1" shows the video label.
	 */
	public static Message2 createChatMsgEntity_OUTGO_MULTI(MultiTypeMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(), new Gson().toJson(meta),13);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * Produces exactly the same entity as createChatMsgEntity_OUTGO_MULTI, with type 13 and the
	 * serialized meta.
	 */
	public static Message2 createChatMsgEntity_OUTGO_MULTI_IMG(MultiTypeMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(), new Gson().toJson(meta),13);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * Locations use type 8, with the LocationMeta serialized as content.
	 */
	public static Message2 createChatMsgEntity_OUTGO_LOCATION(LocationMeta meta, String fingerPrintOfProtocal) {
		Message2 entity = new Message2(ClientCoreSDK.getInstance().getCurrentLoginUserId(),
				"我", ToolKits.getTimeStamp(), new Gson().toJson(meta),8);
		entity.setFingerPrintOfProtocal(fingerPrintOfProtocal);
		return entity;
	}

	/**
	 * A timestamp of zero or less, for example 0 or -1, is replaced by ToolKits.getTimeStamp(),
	 * while a positive value is kept; every INCOME factory applies this same rule.
	 */
	public static Message2 createChatMsgEntity_INCOME_TEXT(String from_user_id, String from_user_nickname, String textContent, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				textContent, 0);
	}
	/**
	 * The received image content is kept as passed, and unlike the outgoing image factory it sets
	 * no send status.
	 */
	public static Message2 createChatMsgEntity_INCOME_IMAGE(String from_user_id, String from_user_nickname, String rawImagePath, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				rawImagePath, 1);
	}
	public static Message2 createChatMsgEntity_INCOME_VOICE(String from_user_id, String from_user_nickname, String vrawPath, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				vrawPath, 2);
	}
	public static Message2 createChatMsgEntity_INCOME_GIFT$FOR$SEND(String from_user_id, String from_user_nickname, String jsonInfoForObject, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				jsonInfoForObject, 3);
	}
	public static Message2 createChatMsgEntity_INCOME_GIFT$FOR$GET(String from_user_id, String from_user_nickname, String jsonInfoForObject, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				jsonInfoForObject, 4);
	}
	/**
	 * Points the meta's file path at the local save location: the received-file directory plus
	 * only the last segment of the sender's file name, so "docs/report.pdf" becomes that directory
	 * plus "report.pdf"; obj must be non-null, and the JSON is built from the value that
	 * setFilePath returns.
	 */
	public static Message2 createChatMsgEntity_INCOME_FILE(String from_user_id, String from_user_nickname, FileMeta obj, long messageTimestamp) {
		String _fileFullSavedPathHasSlash = ReceivedFileHelper.getReceivedFileSavedDirHasSlash()+toLocalFileName(obj.getFileName());
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj.setFilePath(_fileFullSavedPathHasSlash)), 5);
	}
	/**
	 * System info uses type 90 with an empty nickname, and the preview shows its text unchanged.
	 */
	public static Message2 createChatMsgEntity_INCOME_SYSTEAMINFO(String from_user_id, String displayText, long messageTimestamp) {
		return new Message2(from_user_id,
				"", (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				displayText, 90);
	}
	/**
	 * Revoke notices use type 91; the content is revoke JSON, possibly preceded by "显示名说: ", which
	 * the preview strips off.
	 */
	public static Message2 createChatMsgEntity_INCOME_REVOKE(String from_user_id, String displayText, long messageTimestamp) {
		return new Message2(from_user_id,
				"", (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				displayText, 91);
	}
	/**
	 * Works like the file case, but saves under the short-video directory and uses type 6.
	 */
	public static Message2 createChatMsgEntity_INCOME_SHORTVIDEO(String from_user_id, String from_user_nickname, FileMeta obj, long messageTimestamp) {
		String _fileFullSavedPathHasSlash = ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash()+toLocalFileName(obj.getFileName());
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj.setFilePath(_fileFullSavedPathHasSlash)), 6);
	}
	/**
	 * Keeps only the text after the last '/' or '\\', whichever comes later. For "a/b\\c.txt",
	 * lastIndexOf('/') is 1 and lastIndexOf('\\') is 3, so the result is substring(4), which is
	 * "c.txt". With no separator, -1+1 gives 0 and the whole name is kept. "." and ".." (including
	 * "x/..") become "", and null is returned as null.
	 */
	private static String toLocalFileName(String fileName) {
		if (fileName == null)
			return null;
		String name = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
		if (".".equals(name) || "..".equals(name))
			return "";
		return name;
	}
	/**
	 * Contact cards use type 7; the ContactMeta is serialized back to JSON for storage.
	 */
	public static Message2 createChatMsgEntity_INCOME_CONTACT(String from_user_id, String from_user_nickname, ContactMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 7);
	}
	/**
	 * Applets use type 9, serialized from the parsed AppletMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_APPLET(String from_user_id, String from_user_nickname, AppletMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 9);
	}
	/**
	 * Red packets use type 10, serialized from the parsed RedPakMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_REDPAK(String from_user_id, String from_user_nickname, RedPakMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 10);
	}
	/**
	 * @ messages use type 12, serialized from the parsed ATMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_AT(String from_user_id, String from_user_nickname, ATMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 12);
	}
	/**
	 * Replies use type 11, serialized from the parsed ReplyMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_REPLAY(String from_user_id, String from_user_nickname, ReplyMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 11);
	}
	/**
	 * Locations use type 8, serialized from the parsed LocationMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_LOCATION(String from_user_id, String from_user_nickname, LocationMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 8);
	}
	/**
	 * Multi-type messages use type 13, serialized from the parsed MultiTypeMeta.
	 */
	public static Message2 createChatMsgEntity_INCOME_Multi_TYPE(String from_user_id, String from_user_nickname, MultiTypeMeta obj, long messageTimestamp) {
		return new Message2(from_user_id,
				from_user_nickname, (messageTimestamp <= 0 ? ToolKits.getTimeStamp() : messageTimestamp),
				new Gson().toJson(obj), 13);
	}


	/**
	 * 根据给定的一条消息的原始内容和对应的消息类型，
	 * 返回该消息内原始数据的"可自然显示预览内容"。
	 *
	 * @param messageContentRaw 给定的消息本身的原始内容
	 * @param messageType 给定消息原始内容对应的消息类型
	 * @return 返回该消息的原始内容的预览文本（可自然文本内容）
	 */
	public static String parseMessageContentPreview(Context c, String messageContentRaw, int messageType){
		// The preview starts as an empty string, so null content and the parse errors swallowed in
		// cases 5 and 13 both yield "".
		String ret = "";

		if(messageContentRaw == null)
			return ret;

		switch (messageType)
		{
			// 文本消息：直接输出原始内容
			case 0:
				ret = messageContentRaw;
				break;
			// 图片消息
			case 1:
				ret = "[" + c.getString(R.string.general_image_desc) +"]";
				break;
			// 语音消息
			case 2:
				ret = "[" + c.getString(R.string.general_voice_desc)+"]";
				break;
			// 赠送礼物消息
			case 3:
				ret = "[" + c.getString(R.string.general_gift_send_desc) +"]";
				break;
			// 收到礼物消息
			case 4:
				ret = "[" + c.getString(R.string.general_gift_get_desc) +"]";
				break;
			// 文件消息：messageContentRaw内容是JSON格式化后的字符串对象
			case 5:
			{
				try
				{
					// 先把可能的群聊前面的“显示名：”部分去除
					String showPart = messageContentRaw;
					if(!TextUtils.isEmpty(messageContentRaw))
					{
						// Group content may begin with "显示名说: ", so the text is split on that
						// marker and the last piece is kept; for example "Tom说: {...}" leaves
						// "{...}". If the JSON itself contains the marker, only the text after its
						// last occurrence remains.
						if(messageContentRaw.contains("说: "))
						{
							String[] array = messageContentRaw.split("说: ");
							showPart = array[array.length - 1];
						}
					}

					// If FileMeta.fromJSON gives null, the preview is just the bracketed file
					// label with no name.
					FileMeta fileInfo = FileMeta.fromJSON(showPart);
					// [文件]文件名
					ret = "[" + c.getString(R.string.general_bigfile_desc)+ "]"
							+ (fileInfo!=null?(" " + fileInfo.getFileName()):"");
				}
				catch (Exception e)
				{
					// 解析失败时返回空预览
				}
				break;
			}
			// 短视频消息
			case 6:
				ret = "[" + c.getString(R.string.general_shortvideo_desc) +"]";
				break;
			// 名片消息
			case 7:
			{
				ret = "[" + c.getString(R.string.general_contact_desc) +"]";
				break;
			}
			// 位置消息：messageContentRaw内容是JSON格式化后的字符串对象
			case 8:
			{
				// Location content is parsed without stripping any sender prefix, and the title is
				// appended only when CommonUtils reports it as non-empty.
				LocationMeta locationInfo = LocationMeta.fromJSON(messageContentRaw);
				String title = "";
				if(locationInfo != null)
				{
					if(!CommonUtils.isStringEmpty(locationInfo.getLocationTitle(), true))
						title = locationInfo.getLocationTitle();
				}
				ret = "[" + c.getString(R.string.general_location_desc) +"]" + title;
				break;
			}
			// Types 9, 10 and 11 use fixed Chinese labels rather than string resources.
			case 9:
				ret = "[小程序]";
				break;
			case 10:
				ret = "[红包]";
				break;
			case 11:
				ret = "[回复消息]";
				break;
			// 系统消息和@消息：直接输出原始内容
			case 90:
			// System messages (90) and @ messages (12) return their content unchanged.
			case 12:
				ret = messageContentRaw;
				break;
			case 13:
				try{
					String textContent = messageContentRaw;
					if (!TextUtils.isEmpty(messageContentRaw)) {
						if (messageContentRaw.contains("说: ")) {
							String[] array = messageContentRaw.split("说: ");
							textContent = array[array.length - 1];
						}
					}
					// A MultiTypeMeta with type "1" shows the video label and "0" shows the image
					// label; any other type, or a null meta, leaves the preview as "".
					MultiTypeMeta multiTypeMeta = MultiTypeMeta.fromJSON(textContent);
					if (multiTypeMeta!=null){
						String type = multiTypeMeta.getType();
						if ("1".equals(type)){
							ret = "[视频]";
						}else if("0".equals(type)){
							ret = "["+c.getString(R.string.general_image_desc)+"]";
						}
					}
				}catch (Exception e){
					// 解析失败时返回空预览
				}
				break;
			case 91:
			{
				// 此类型的消息内容前部分可能为“发送者显示名说: ”，
				// 所以拆分处理一下
				String showPart = messageContentRaw;
				if(!TextUtils.isEmpty(messageContentRaw)) {
					if(messageContentRaw.contains("说: ")) {
						String[] array = messageContentRaw.split("说: ");
						showPart = array[array.length - 1];
					}
				}
				Log.d("rerrrr", "撤回消息内容是："+ showPart);
				// RevokedMeta may come back null, and the formatter then falls back to its default
				// revoked text.
				RevokedMeta revokedMeta = RevokedMeta.fromJSON(showPart);
				ret = getMessageContentPreviewForRevoked(c, revokedMeta);
				break;
			}
			default:
				// Unknown type codes get a fixed "unsupported" label.
				ret = "[该消息暂不支持]";
				break;
		}
		return ret;
	}

	/**
	 * 格式化“消息撤回”消息类型的文字显示内容。
	 */
	public static String getMessageContentPreviewForRevoked(Context c, RevokedMeta revokedMeta)
	{
		// A null context returns "" before any resource lookup.
		if(c == null)
			return "";

		// This default text is returned unchanged when revokedMeta is null.
		String ret = c.getString(R.string.chat_message_revoked_by_default);
		if(revokedMeta != null)
		{
			String fromUserUid = revokedMeta.getUid();
			String fromUserNickName = revokedMeta.getNickName();
			String beRevokedUid = revokedMeta.getBeUid();
			String beRevokedUserNickName = revokedMeta.getBeNickName();

			// 先获取登录用户的信息
			RosterElementEntity2 localUserInfo = YYIMManager.getIMClientManager().getLocalUserInfo();
			//唯一用户标识
			String localUserUid =
					localUserInfo!=null?localUserInfo.getUser_uid():null;

			// The revoker is shown as "你" only when their uid equals the local user's uid;
			// otherwise, including when local user info is missing, their nickname is shown in
			// double quotes followed by a space.
			String fromText = localUserInfo!=null&&fromUserUid!=null&&fromUserUid.equals(localUserUid)?"你":("\""+fromUserNickName+"\" ");
			// This is empty when either uid is missing or the revoker withdrew their own message;
			// otherwise it is "你的" for the local user's message, or the quoted nickname plus "的".
			// For example, if local uid "A" revokes beUid "B" with nickname "Bob", fromText is "你"
			// and this is ' "Bob" 的'.
			String beRevokedText = beRevokedUid!=null&&fromUserUid!=null&&!beRevokedUid.equals(fromUserUid) ? (localUserInfo!=null&&beRevokedUid.equals(localUserUid)?"你的":(" \""+beRevokedUserNickName+"\" 的")) : "";

			// fromText and beRevokedText are passed to MessageFormat as arguments 0 and 1 of the
			// resource template.
			ret = MessageFormat.format(c.getString(R.string.chat_message_revoked_by_other_for_someone), fromText, beRevokedText);
		}

		return ret;
	}

	/**
	 * 方便创建 Message2 对象。
	 *
	 * @param from_user_id 消息的发送者id
	 * @param from_user_nickname 消息发送者的显示名
	 * @param messageContentRaw 根据不同消息类型相对应的消息内容
	 * @param context 上下文
	 * @param messageTimestamp 消息发送的时间戳（不大于0时取当前时间）
	 * @param messageType 消息的类型常量
	 * @param fingerPrint 设置为消息头像地址的值
	 *
	 * @return 封装好的消息对象
	 *
	 */
	public static Message2 prepareChatMessageData_incoming(String from_user_id, String from_user_nickname,
														String messageContentRaw, Context context, long messageTimestamp
			, int messageType, String fingerPrint)
	{
		// Every branch assigns entity or lets an exception escape, so setHeadUrl at the end never
		// sees a null entity; only case 11 strips a "说: " prefix before parsing.
		Message2 entity = null;

		switch (messageType)
		{
			case 0:
				entity = MessageExt.createChatMsgEntity_INCOME_TEXT(from_user_id, from_user_nickname,
						messageContentRaw, messageTimestamp);
				break;
			case 1:
				entity = MessageExt.createChatMsgEntity_INCOME_IMAGE(from_user_id, from_user_nickname,
						messageContentRaw, messageTimestamp);
				break;
			case 2:
				entity = MessageExt.createChatMsgEntity_INCOME_VOICE(from_user_id, from_user_nickname,
						messageContentRaw, messageTimestamp);
				break;
			case 3:
				entity = MessageExt.createChatMsgEntity_INCOME_GIFT$FOR$SEND(from_user_id, from_user_nickname,
						messageContentRaw, messageTimestamp);
				break;
			case 4:
				entity = MessageExt.createChatMsgEntity_INCOME_GIFT$FOR$GET(from_user_id, from_user_nickname,
						messageContentRaw, messageTimestamp);
				break;
			// Types 90 and 91 ignore from_user_nickname and store an empty nickname.
			case 90:
				entity = MessageExt.createChatMsgEntity_INCOME_SYSTEAMINFO(from_user_id,
						messageContentRaw, messageTimestamp);
				break;
			case 91:
				entity = MessageExt.createChatMsgEntity_INCOME_REVOKE(from_user_id,
						messageContentRaw, messageTimestamp);
				break;
			// The file factory rewrites the parsed meta's path to the local received-file
			// directory before storing it.
			case 5:
				entity = MessageExt.createChatMsgEntity_INCOME_FILE(from_user_id, from_user_nickname
						, FileMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;

			case 6:
				entity = MessageExt.createChatMsgEntity_INCOME_SHORTVIDEO(from_user_id, from_user_nickname
						, FileMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 7:
				entity = MessageExt.createChatMsgEntity_INCOME_CONTACT(from_user_id, from_user_nickname
						, ContactMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 8:
				entity = MessageExt.createChatMsgEntity_INCOME_LOCATION(from_user_id, from_user_nickname
						, LocationMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 12:
				entity = MessageExt.createChatMsgEntity_INCOME_AT(from_user_id, from_user_nickname
						, ATMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 9:
				entity = MessageExt.createChatMsgEntity_INCOME_APPLET(from_user_id, from_user_nickname
						, AppletMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 10:
				entity = MessageExt.createChatMsgEntity_INCOME_REDPAK(from_user_id, from_user_nickname
						, RedPakMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			case 11:
			{
				String preview = messageContentRaw;
				try{
					if (!TextUtils.isEmpty(messageContentRaw)) {
						if (messageContentRaw.contains("说: ")) {
							String[] array = messageContentRaw.split("说: ");
							preview = array[array.length - 1];
						}
					}
					// ReplyMeta.fromJSON returns null instead of throwing on bad JSON, so
					// malformed reply content reaches the placeholder below rather than the catch.
					ReplyMeta meta = ReplyMeta.fromJSON(preview);
					// The break inside this block leaves the switch, which skips the placeholder
					// assignment.
					if (meta!=null) {
						entity = MessageExt.createChatMsgEntity_INCOME_REPLAY(from_user_id, from_user_nickname
								, meta, messageTimestamp);
						break;
					}
				}catch (Exception e){
					// 出错时按位置消息创建
					entity = MessageExt.createChatMsgEntity_INCOME_LOCATION(from_user_id, from_user_nickname
							, LocationMeta.fromJSON(preview), messageTimestamp);
					break;
				}
				// This is reached only when no ReplyMeta was parsed, and it stores a type-0
				// placeholder with the same text as the preview's default.
				try {
					entity = MessageExt.createChatMsgEntity_INCOME_TEXT(from_user_id, from_user_nickname,
							"[该消息暂不支持]", messageTimestamp);
				}catch (Exception e){
					entity = MessageExt.createChatMsgEntity_INCOME_LOCATION(from_user_id, from_user_nickname
							, LocationMeta.fromJSON("[该消息暂不支持]"), messageTimestamp);
				}
				break;
			}
			case 13:
				entity = MessageExt.createChatMsgEntity_INCOME_Multi_TYPE(from_user_id, from_user_nickname
						, MultiTypeMeta.fromJSON(messageContentRaw), messageTimestamp);
				break;
			// Unknown types become type-0 text carrying the "unsupported" placeholder.
			default:
				entity = MessageExt.createChatMsgEntity_INCOME_TEXT(from_user_id, from_user_nickname,
						"[该消息暂不支持]", messageTimestamp);
				break;
		}

		// The fingerPrint argument is stored as the head URL, not as the protocol fingerprint.
		entity.setHeadUrl(fingerPrint);

		return entity;
	}
}
