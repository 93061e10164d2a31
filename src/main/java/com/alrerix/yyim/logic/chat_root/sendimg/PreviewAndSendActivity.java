package com.alrerix.yyim.logic.chat_root.sendimg;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.IntentFactory;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TChatDataHelper;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;

import net.x52im.mobileimsdk.server.protocal.Protocal;

import java.io.File;
import java.util.ArrayList;

/**
 * 发送图片前的预览：点“发送”后把图片作为一条待上传的图片消息加入聊天（上传完成后由聊天列表发出），并以 RESULT_OK 返回。
 */
public class PreviewAndSendActivity extends ActivityRoot
{
	private String imagePath;
	private String toId;
	private String chatType;

	@Override
	protected void initDataFromIntent()
	{
		ArrayList<Object> p = IntentFactory.parseImageViewActivityIntent(getIntent());
		imagePath = (String) p.get(1);
		toId = (String) p.get(4);
		chatType = (String) p.get(5);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.preview_and_send_titleBar;
		setContentView(R.layout.preview_and_send_activity);
		((ImageView) findViewById(R.id.preview_and_send_imageView)).setImageBitmap(BitmapFactory.decodeFile(imagePath));
		getCustomeTitleBar().getRightGeneralButton().setText(R.string.general_send);
	}

	@Override
	protected void initListeners()
	{
		getCustomeTitleBar().getRightGeneralButton().setOnClickListener(v -> {
			doSendLogic(this, toId, chatType, new File(imagePath).getName());
			setResult(Activity.RESULT_OK);
			finish();
		});
	}

	/** 把图片复制到发送图片目录中，以其MD5命名（扩展名不变）；返回新文件名，不成功时为 null。 */
	public static String rename2UseMD5(File f)
	{
		File to = rename3UseMD5(null, f, null);
		return to == null ? null : to.getName();
	}

	/** 把图片复制到目录 dir（为 null 时为发送图片目录）中，以其MD5命名（扩展名不变）；不成功时返回 null。 */
	public static File rename3UseMD5(Context context, File f, String dir)
	{
		if (f == null || !f.exists())
			return null;
		try
		{
			String name = f.getName(), ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".jpg";
			File to = new File(dir != null ? dir : SendImageHelper.getSendPicSavedDir(context), com.alrerix.yyim.eva.ToolKits.getFileMD5(f.getAbsolutePath()) + ext);
			if (!to.exists())
				java.nio.file.Files.copy(f.toPath(), to.toPath());
			return to;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/** 把发送图片目录中的 fileName 作为一条图片消息加入与 toId 的聊天（待上传）。 */
	public static void doSendLogic(Context context, String toId, String chatType, String fileName)
	{
		String fp = Protocal.genFingerPrint();
		if (Const.CHAT_TYPE_GROUP$CHAT.equals(chatType))
			GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fp));
		else if (Const.CHAT_TYPE_GUEST$CHAT.equals(chatType))
			TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fp));
		else
			ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_IMAGE(fileName, fp));
	}
}
