/*
 * Turns a finished recording into an outgoing voice message. doSend passes its fields to
 * beforeSend with a one-second minimum. beforeSend deletes a recording that is too short or
 * missing and shows a warning toast; otherwise it moves the file into the send-voice folder under
 * a name built from the current time and whole seconds, then hands that name to an Observer. That
 * observer calls doSendLogic, which builds an outgoing voice entity with a fresh fingerprint and
 * adds it to the group, guest or friend chat data chosen by usedFor.
 */
package com.alrerix.yyim.logic.chat_root.sendvoice;

import android.app.Activity;
import android.content.Context;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TChatDataHelper;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;

import net.x52im.mobileimsdk.server.protocal.Protocal;

import java.io.File;
import java.util.Observer;

/**
 * 发送一段录音：录音（至少1秒）改名为带时长的文件名后，作为一条待上传的语音消息加入聊天（上传后由聊天列表发出）。
 */
public class SendVoiceProcessor
{
	private final Activity activity;
	private final String usedFor;
	private final String toId;
	private final String tempVoicePath;
	private final long durationMillis;

	public SendVoiceProcessor(Activity activity, String usedFor, String toId, String tempVoicePath, long durationMillis)
	{
		this.activity = activity;
		this.usedFor = usedFor;
		this.toId = toId;
		this.tempVoicePath = tempVoicePath;
		this.durationMillis = durationMillis;
	}

	public void doSend()
	{
		// The Observer's first argument is unused, and the second carries the new file name as an
		// Object that is cast back to String. The boolean result is ignored.
		beforeSend(activity, tempVoicePath, durationMillis, 1000L, (o, fileName) -> doSendLogic(activity, toId, usedFor, (String) fileName));
	}

	/**
	 * 录音不短于 minDurationMillis 时改为带时长的文件名并以新文件名通知 afterPrepared，返回 true；否则提示太短，删去录音，返回 false。
	 */
	public static boolean beforeSend(Context context, String tempVoicePath, long durationMillis, long minDurationMillis, Observer afterPrepared)
	{
		File f = new File(tempVoicePath);
		// A missing file takes the same path as a short one.
		if (durationMillis < minDurationMillis || !f.exists())
		{
			f.delete();
			WidgetUtils.showToast(context, context.getString(R.string.chat_sendvoice_too_short), WidgetUtils.ToastType.WARN);
			return false;
		}
		// Duration is truncated to whole seconds, so 2900 ms gives 2 and 999 ms never gets here.
		String name = SendVoiceHelper.constructVoiceFileName(String.valueOf(System.currentTimeMillis()), (int) (durationMillis / 1000));
		File to = new File(SendVoiceHelper.getSendVoiceSavedDirHasSlash(context) + name);
		// If the move fails, the method returns false with no toast and afterPrepared is not
		// called.
		if (!f.renameTo(to))
			return false;
		afterPrepared.update(null, name);
		return true;
	}

	/** 把语音文件 fileName 作为一条语音消息加入与 toId 的聊天（待上传）。 */
	public static void doSendLogic(Context context, String toId, String usedFor, String fileName)
	{
		String fp = Protocal.genFingerPrint();
		if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor))
			GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(fileName, fp));
		else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor))
			TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(fileName, fp));
		else
			ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_VOICE(fileName, fp));
	}
}
