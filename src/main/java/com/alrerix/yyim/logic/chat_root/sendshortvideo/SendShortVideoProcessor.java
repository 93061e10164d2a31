/*
 * Sends a recorded short video into a friend, guest or group chat after checking it and asking the
 * user to confirm. doSend checks the path and shows a confirm dialog whose OK button runs
 * doSendImpl, while its cancel button deletes the recording. doSendImpl runs the size and duration
 * checks in beforeSend, computes the file MD5 off the UI thread, renames the file by MD5 and
 * duration, and stops if an upload with that MD5 is already running; otherwise it tries to save a
 * scaled first-frame thumbnail. doSendLogic then adds an outgoing entry for the chat type and
 * hands the file to the upload helper, with an observer that sends the chat message when notified.
 */
package com.alrerix.yyim.logic.chat_root.sendshortvideo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;

import com.eva.epc.common.file.FileHelper;
import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.WidgetUtils.ToastType;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TChatDataHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TMessageHelper;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileUploadManager;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 发送短视频消息（小视频）的处理器实现。
 */
public class SendShortVideoProcessor
{
	/**
	 * Log tag used by every log call in this class.
	 */
	private static final String TAG = SendShortVideoProcessor.class.getSimpleName();

	/** 当前用户正在聊天的对象ID */
	private String toId = null;
	/** 当前用户正在沟通的对象昵称（临时会话时发送消息用） */
	private String toName = null;
	/** 用于哪种聊天类型 */
	private String usedFor = "";
	/**
	 * Used for dialogs and toasts, and cast to Activity when the chat message is finally sent, so
	 * it must be an Activity.
	 */
	private Context context = null;
	/**
	 * Path of the recorded video; the MD5-named file is created in the same directory.
	 */
	private String originalPath = null;
	/**
	 * Recording length in milliseconds; beforeSend divides it by 1000 to apply the one-second
	 * minimum.
	 */
	private long originalDuration = 0;
	/**
	 * Only selects which confirmation text doSend shows.
	 */
	private boolean reachedMaxRecordTime = false;
	
	/**
	 * 实现用户选中要发送的短视频功能的处理类构造方法。
	 * @param usedFor 聊天类型，可用值为：Const.CHAT_TYPE_FREIDN$CHAT，Const.CHAT_TYPE_GUEST$CHAT，Const.CHAT_TYPE_GROUP$CHAT
	 * @param toId 聊天会话的id
	 * @param toName 聊天会话的名称
	 */
	public SendShortVideoProcessor(Context context, String usedFor, String toId, String toName, String originalPath, long originalDuration, boolean reachedMaxRecordTime)
	{
		// Values are stored without checks; doSend and beforeSend validate the path later.
		this.context = context;
		this.usedFor = usedFor;
		this.toId = toId;
		this.toName = toName;
		this.originalPath = originalPath;
		this.originalDuration = originalDuration;
		this.reachedMaxRecordTime = reachedMaxRecordTime;
	}

	/**
	 * 短视频发送处理（入口方法）。
	 */
	public void doSend()
	{
		///////////////////////////////////////////////////////////////////////////
		/** 发送要处理的短视频消息，合法性检查 */
		if(this.originalPath != null)
		{
			// 合法性部分检查：待发送的文件是否存在
			final File originalFile = new File(this.originalPath);
			// A path that names a directory is rejected like a missing file.
			if(!originalFile.exists() || originalFile.isDirectory())
			{
				String msg = "要发送的短视频不存在，请稍后再试！";
				WidgetUtils.showWithDialog(this.context, "友情提示", msg);
				return;
			}
		}
		else
		{
			// A null path stops the flow before any dialog or file access.
			String msg = "无效的参数，短视频发送没有继续！";
			WidgetUtils.showWithDialog(this.context, "友情提示", msg);
			return;
		}
		///////////////////////////////////////////////////////////////////////////
		
		
		///////////////////////////////////////////////////////////////////////////
		/** 检查与确认 */
		
		String confirmMsg = "视频文件大小为："+CommonUtils.getConvenientFileSize(new File(this.originalPath).length(), 2)+"，是否发送该短视频消息？";
		// Same question as above, but it also tells the user that the recording hit the maximum
		// length.
		if(reachedMaxRecordTime)
		{
			confirmMsg = "当前录制已达最大允许的10秒时长（视频文件大小为："+CommonUtils.getConvenientFileSize(new File(this.originalPath).length(), 2)+"），是否发送该短视频消息？";
		}
		
		// 进入询问发送处理流程
		new AlertDialog.Builder(this.context)
		.setTitle(this.context.getResources().getString(R.string.short_video_recording_complete_alert_title))
		.setMessage(confirmMsg)
		.setPositiveButton(this.context.getResources().getString(R.string.general_ok),
				new DialogInterface.OnClickListener()
		{
			// OK only starts doSendImpl, which checks the file again before any work.
			public void onClick(DialogInterface paramDialog, int paramInt)
			{	
				SendShortVideoProcessor.this.doSendImpl();
			}
		})
		.setNeutralButton(this.context.getResources().getString(R.string.general_cancel)
				, new DialogInterface.OnClickListener()
		{
			// Cancelling deletes the recording so an unsent video is not left on disk.
			@Override
			public void onClick(DialogInterface paramDialog, int paramInt)
			{	
				// 取消发送时删除原始视频文件
				FileHelper.deleteFile(originalPath);
			}
		})
		.setCancelable(false)
		.show();
	}
	
	/**
	 * 确认要发送短视频后的实现逻辑（先计算文件MD5、以MD5重命名短视频文件、生成首帧预览图，再发送）。
	 */
	public void doSendImpl()
	{
		// beforeSend shows its own message on each rejection, so a false result needs no further
		// handling here.
		boolean beforeOK = this.beforeSend();
		if(beforeOK)
		{
			// 异步计算文件MD5后执行发送逻辑
			new DataLoadingAsyncTask<String, Integer, String>(this.context, "视频准备中，请稍候..")
			{
				@Override
				protected String doInBackground(String... arg0)
				{
					try
					{
						// The MD5 of the file content becomes both the new file name base and the
						// key for detecting duplicate uploads; null on any error.
						return ToolKits.getFileMD5(originalPath);
					} 
					catch (Exception e)
					{
						Log.w(TAG, e);
						return null;
					}
				}

				@Override
				protected void onPostExecuteImpl(Object result)
				{
					// A null result, from a failed MD5 computation, falls to the warning toast in
					// the else branch.
					if(result != null && result instanceof String)
					{
						// Despite the name, this holds the MD5 string.
						String fileName = (String)result;
						///////////////////////////////////////////////////////////////////////////
						/** 短视频重命名 */
						String newFileFullName = ReceivedShortVideoHelper.constructShortVideoFileName(originalDuration, fileName);
						// Returns null on failure, after which the original recording may already
						// have been deleted, so the send is abandoned.
						File renameFile = SendShortVideoProcessor.renameUseMD5(new File(originalPath), fileName, originalDuration);
						// 重命名失败的处理
						if(renameFile == null)
						{
							Log.e(TAG, "【SendShortVideo】要发送的短视频重命名失败！");
							WidgetUtils.showToast(context, "短视频文件重命名失败，请检查SD卡，发送已被取消！", ToastType.INFO);
							return;
						}
						else
						{
							Log.d(TAG, "【SendShortVideo】要发送的短视频文件重命名完成.");
						}
						///////////////////////////////////////////////////////////////////////////////////
						
						
						///////////////////////////////////////////////////////////////////////////////////
						/** 短视频首帧预览图生成 */
						if(!renameFile.exists())
						{
							// 如果这个目录不存在，则先自动创建它
							renameFile.mkdirs();
						}
						// Name of the renamed file, used in the duplicate toast and to derive the
						// thumbnail name.
						final String path = renameFile.getName();
						final long size = renameFile.length();
						final String fileFullPath = renameFile.getAbsolutePath();
						File f = new File(fileFullPath);
						if (!f.exists())
						{
							// 如果这个目录不存在，则先自动创建它
							f.mkdirs();
						}
						// Absolute path of the renamed video, used for the thumbnail, the logs and
						// the upload.
						final String shortVideoLocalFilePath = f.getAbsolutePath();
						
						/** 防止重复发送：以文件MD5码判断是否已存在相同的上传任务 */
						BigFileUploadManager bigFileUploadManger = YYIMManager.getIMClientManager().getBigFileUploadManager();
						// Uploads are matched by MD5, so the same content recorded twice is not
						// sent twice while the first upload runs; a null manager skips this check.
						if(bigFileUploadManger != null && bigFileUploadManger.isUploading(fileName))
						{
							Log.d(TAG, "【短视频上传】要上传的短视频："+shortVideoLocalFilePath+"， 已存在相同的上传任务，本次任务没有继续！");
							WidgetUtils.showToast(context, "文件"+path+"已经在发送中，无需重复发送！", ToastType.INFO);
							return;
						}
						else
						{
							// 生成并保存首帧预览图，出错时只记录日志，不影响后续发送
							try
							{
								// Thumbnail generation is best effort: each failure below is only
								// logged and the send still goes ahead.
								Bitmap videoPreviewBmp = ToolKits.getFirstFrameForVideo(shortVideoLocalFilePath);
								if(videoPreviewBmp != null)
								{
									// Passes scale factor 0.6 before saving; a null return skips
									// saving.
									videoPreviewBmp = BitmapHelper.decreaseBitmapSize(videoPreviewBmp, 0.6f, true);
									if(videoPreviewBmp != null)
									{
										// The thumbnail name is derived from the MD5-based video
										// name and stored in the preview directory used for
										// received videos.
										String thumbFileName = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(path);
										String thumbFilePath = ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash() + thumbFileName;
										
										// 如果这个目录不存在，则先自动创建它
										File thumbFile = new File(thumbFilePath);
										// Parent directories are created first so that saving the
										// bitmap does not fail on a missing folder.
										if(!thumbFile.getParentFile().exists())
											thumbFile.getParentFile().mkdirs();
										
										// 保存短视频首帧预览图
										if(BitmapHelper.saveBitmapToFile(videoPreviewBmp, 75, thumbFile))
											Log.i(TAG, "【短视频上传-首帧预览图生成】首帧保存文件成功【OK】（位置："+thumbFile.getAbsolutePath()+"）");
									}
									else
									{
										Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+shortVideoLocalFilePath+"的首帧图片尺寸压缩失败了，结果为null，本次首帧处理提前结束！");
									}
								}
								else
								{
									Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+shortVideoLocalFilePath+"的首帧预览图保存失败！");
								}
							}
							catch (OutOfMemoryError e)
							{
								// OutOfMemoryError is an Error, not an Exception, so it needs its
								// own catch to keep the send from aborting.
								Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+shortVideoLocalFilePath+"的首帧图片尺寸压缩时OOM了", e);
							} 
							catch (Exception e)
							{
								Log.w(TAG, "【短视频上传-首帧预览图生成】视频"+shortVideoLocalFilePath+"的首帧生成过程中出错了，原因："+e.getMessage(), e);
							}
						}
						
						// 发起本次短视频发送逻辑
						doSendLogic(context, toId, toName, usedFor, shortVideoLocalFilePath, newFileFullName);
					}
					else
					{
						// Reached when the MD5 could not be computed; nothing was renamed or
						// uploaded.
						WidgetUtils.showToast(context, "短视频的MD5码计算失败，发送已被取消！",ToastType.WARN);
					}
				}
			}.execute();		
		}
	}
	

	/**
	 * 短视频发送的共用处理逻辑：添加外发消息到聊天数据中，并在短视频上传完成后发送短视频消息。
	 * @param fileFullPath 要发送的短视频文件的完整路径
	 * @param fileName 要发送的短视频文件名
	 */
	public static void doSendLogic(final Context context, final String toId, final String toName, final String usedFor
			, final String fileFullPath, final String fileName)
	{
		// Static so that it can run with any ready file path; size is read from disk at call time.
		final File f = new File(fileFullPath);
		final String path = f.getName();
		final long size = f.length();
		
		// 生成消息指纹码
		final String fingerPringOfProtocal = Protocal.genFingerPrint();
		
		// This metadata keeps the local path for the outgoing entry shown in the chat; the
		// observer below builds one with a null path for the network message.
		FileMeta fm = new FileMeta(path, fileName, size, fileFullPath);
		
		// 处理【上传短视频】和【发送短视频消息】的过程，添加聊天消息实体数据时根据聊天类型(朋友、陌生人、群组) 决定
		SendShortVideoHelper.processShortVideoUpload(context, path, fileFullPath, fileName
				, Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)
					? ChatDataHelper.addChatMessageData_outgoing(context, toId
							, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fm, fingerPringOfProtocal))
				: Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)
					? TChatDataHelper.addChatMessageData_outgoing(context, toId
							, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fm, fingerPringOfProtocal))
				: Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)
					? GChatDataHelper.addChatMessageData_outgoing(context, toId
							, MessageExt.createChatMsgEntity_OUTGO_SHORTVIDEO(fm, fingerPringOfProtocal))
				: null
				// 文件上传完成后的后续任务（即发送短视频消息）
				, new Observer()
				{
					@Override
					public void update(Observable o, Object arg)
					{
						// Reuses the fingerprint generated for the outgoing entry, so the sent
						// message and that entry share one fingerprint.
						FileMeta fm = new FileMeta(path, fileName, size, null);
						
						// An unrecognised chat type sends nothing here and also passes a null
						// entry to the upload helper.
						if(Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor))
							MessageHelper.sendShortVideoMessageAsync((Activity)context, toId, fm, fingerPringOfProtocal, null);
						else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor))
							TMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, toName, fm, fingerPringOfProtocal, null);
						else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor))
							GMessageHelper.sendShortVideoMessageAsync((Activity)context, toId, fm, fingerPringOfProtocal, null);
					}
				});
	}
	
	/**
	 * 短视频发送前的处理逻辑。
	 * @return true表示允许继续发送动作，否则本次发送动作没有继续
	 */
	public boolean beforeSend()
    {
		// Becomes true only after every check passes; any exception leaves it false.
		boolean inputOk = false;
		
		try
		{
			// 合法性部分检查：待发送的文件是否存在
			File shortVideoFile = new File(this.originalPath);
			// A null path makes new File throw NullPointerException first, which the catch below
			// turns into the generic failure toast.
			if(this.originalPath == null || !shortVideoFile.exists())
			{
				Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+this.originalPath+"不存在，本地发送没有继续！");
				WidgetUtils.showToast(this.context, "短视频文件不存在，发送已被取消！", ToastType.WARN);
				return false;
			}
			else if(shortVideoFile.isDirectory())
			{
				Log.w(TAG, "【SendShortVideo】要发送的"+this.originalPath+"不是文件，本地发送没有继续！");
				WidgetUtils.showToast(this.context, "不是文件，发送已被取消！", ToastType.WARN);
				return false;
			}
			
			//  合法性部分检查：待发送的文件大小是否合法（50M）
			long FILE_MAX_LENGTH = 50 * 1024 * 1024;
			// The limit is 50 * 1024 * 1024 = 52428800 bytes; an empty file of 0 bytes is rejected
			// as well.
			if(shortVideoFile.length()> FILE_MAX_LENGTH || shortVideoFile.length() <= 0)
			{
				Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+this.originalPath
						+"大小非法，(MAX="+FILE_MAX_LENGTH+"字节)，本地发送没有继续！");
				
				WidgetUtils.showWithDialog(this.context, "文件超限提示", 
						"文件过大，当前允许最大发送"+CommonUtils.getConvenientFileSize(FILE_MAX_LENGTH, 0)+"的短视频，本次发送已取消！");
				
				return false;
			}
			
			// 合法性部分检查：待发送的短视频时长是否短于1秒以内
			long DURACTION_MIN_LENGTH = 1;
			// Integer division: 999 ms gives 0 and is rejected, while 1000 ms gives 1 and passes.
			if(this.originalDuration / 1000 < DURACTION_MIN_LENGTH)
			{
				Log.w(TAG, "【SendShortVideo】要发送的短视频文件"+this.originalPath
						+"时长太短duration="+this.originalDuration+"毫秒(MIN="+DURACTION_MIN_LENGTH+"秒)，本地发送没有继续！");
				
				WidgetUtils.showToast(this.context, "视频时间太短，发送已被取消！", ToastType.INFO);
				
				return false;
			}
			
			inputOk = true;
		}
		catch(Exception e)
		{
			// Any unexpected error during the checks cancels the send with a retry hint.
			String errorMsg = "【SendShortVideo】短视频文件发送前的检查过程中出错了！";
			Log.e(TAG, errorMsg, e);
			WidgetUtils.showToast(this.context, "短视频文件发送失败，请重试！", ToastType.INFO);
			inputOk = false;
		}
		
		return inputOk;
    }


	/**
	 * 以文件的MD5码为文件重命名。重命名出错时将尝试删除临时文件。
	 * @param shortVideoFile 原文件
	 * @return 重命名后的文件，出错时可能为null
	 */
	public static File renameUseMD5(final File shortVideoFile, String md5, long duration)
	{
		// Stays null unless renameTo succeeds, so every failure path returns null.
		File newFile = null;
        // A null MD5 returns null without touching any file.
        if(md5 != null)
        {
        	try
        	{
		        // Name format is shared with doSendImpl, so both sides agree on the final name.
		        String newFileName = ReceivedShortVideoHelper.constructShortVideoFileName(duration, md5);
		        
		        // 为原临时文件重命名
		        try
		        {
		    		// The target stays in the directory of the original file.
		    		newFile = new File(shortVideoFile.getParent() +"/"+ newFileName);
		    		// When renameTo returns false or throws, control falls through to the deletion
		    		// below.
		    		if(shortVideoFile.renameTo(newFile))
		    			return newFile;
		        }
		        catch (Exception e) 
		        {
		        	String errStr = "【SendShortVideo】将临时文件" +shortVideoFile+ "重命名失败了，上传将不能继续！";
		            Log.e(TAG, errStr, e);
		        }
        	}
            catch (Exception e) 
            {
            	// Only name construction can reach this outer catch, so newFile is still null here
            	// and no file is deleted.
            	String errStr = "【SendShortVideo】重命名短视频文临时文件的逻辑中出错了，"+e.getMessage()+"，上传将不能继续！";
                Log.e(TAG, errStr, e);
                return newFile;
            }
            
            // 重命名出错时删除临时文件
            try
            {
            	// Both the target path and the original recording are removed, so a failed rename
            	// leaves neither file behind.
            	newFile.delete();
                shortVideoFile.delete();
            } 
            catch (Exception e)
            {
            	// ignore...
            }
        }
        // Reached after a failed rename or a null MD5.
        return null;
	}
}
