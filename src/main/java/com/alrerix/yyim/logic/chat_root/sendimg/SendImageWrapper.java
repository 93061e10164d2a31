package com.alrerix.yyim.logic.chat_root.sendimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;

import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.eva.PictureHelper;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.UriToFileHelper;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.utils.IntentFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 聊天中发送图片：从相册选（1001）或拍照（1002）后，复制到发送图片目录（以其MD5命名），经预览界面（1101）确认后发送；
 * 选视频时交给系统的视频选择（1001）。意见反馈选的图片（1103）上传后以 EventBus 的 "feed_back_img:"+文件名 交给反馈界面。
 */
public class SendImageWrapper
{
	private final Activity activity;
	private final String toId;
	private final String chatType;

	public SendImageWrapper(Activity activity, View parentLayout, String toId, String chatType)
	{
		this.activity = activity;
		this.toId = toId;
		this.chatType = chatType;
	}

	public void doChoosePhoto()
	{
		PictureHelper.choosePhoto2(activity, 1001);
	}

	public void doTakePhoto()
	{
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 1002);
	}

	public void choiceVideo()
	{
		activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), 1001);
	}

	public void onParantActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		File picked = null;
		if ((requestCode == 1001 || requestCode == 1103) && data.getData() != null)
			picked = UriToFileHelper.uri2File(activity, data.getData());
		else if (requestCode == 1002 && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
		{
			picked = new File(activity.getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			BitmapHelper.saveBitmapToFile((Bitmap) data.getExtras().get("data"), 90, picked);
		}
		if (picked == null)
			return;
		try
		{
			File toSend = new File(SendImageHelper.getSendPicSavedDir(activity), ToolKits.getFileMD5(picked.getAbsolutePath()) + ".jpg");
			if (!toSend.exists())
				java.nio.file.Files.copy(picked.toPath(), toSend.toPath());
			if (requestCode == 1103)
			{
				String name = toSend.getName();
				TXCosUpload.uploadCos(activity, name, toSend, new TXCosUpload.UploadListener()
				{
					@Override public void uploadSuc() { EventBus.getDefault().post("feed_back_img:" + name); }
					@Override public void uploadFail() { android.util.Log.w("SendImageWrapper", "上传失败：" + name); }
					@Override public void uploadProgress(long complete, long target, int percent) { }
				});
				return;
			}
			activity.startActivityForResult(IntentFactory.createPreviewAndSendActivityIntent(activity, 0, toSend.getAbsolutePath(), toId, chatType), 1101);
		}
		catch (Exception e)
		{
			android.util.Log.w("SendImageWrapper", e);
		}
	}
}
