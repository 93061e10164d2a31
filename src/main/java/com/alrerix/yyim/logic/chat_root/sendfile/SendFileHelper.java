/*
 * Lets the user pick a file, turns the picker's result into a local path and hands it to
 * SendFileProcessor, and tracks upload status on a chat Message. onParantActivityResult handles
 * two result shapes. One is a content Uri, flagged by extra "used" equal to "1", which is checked
 * for name and size and then copied into the received-file directory by a background task. The
 * other is a "paths" list whose first entry is sent directly. processBigFileUpload uploads through
 * TXCosUpload and writes progress, success and failure onto the Message, notifying the manager's
 * file-status observer and an optional completion observer.
 */
package com.alrerix.yyim.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.eva.epc.common.file.FileHelper;
import com.eva.epc.common.util.CommonUtils;
import com.leon.lfilepickerlibrary.LFilePicker;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.AndriodVersion;
import com.alrerix.yyim.eva.FileHelperQ;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask2;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileUploadTaskListener;

import java.io.File;
import java.util.List;
import java.util.Observer;

public class SendFileHelper
{
	public final static String TAG = "SendFileHelper"+ AndriodVersion.QFlag();

	/**
	 * Opens LFilePicker in single-selection mode at the received-file directory, with request code
	 * 1004; onParantActivityResult does not test requestCode, so the host activity decides which
	 * results reach it.
	 */
	public static void openFileChooser(Activity parantActivity)
	{
		new LFilePicker()
				.withActivity(parantActivity)
				.withRequestCode(1004)
				.withMutilyMode(false)
				.withMyDefualtDir(ReceivedFileHelper.getReceivedFileSavedDir())
				.start();
	}

	public static void onParantActivityResult(Activity parantActivity, int requestCode, int resultCode, Intent data
			, String usedFor, String toId, String toName)
	{
		if (Activity.RESULT_OK == resultCode)
		{
			// Only the paths-list branch fills this; the Uri branch passes its copied path
			// straight to SendFileProcessor.
			String filePathNeedSend = null;

			//## 通过Uri方式返回要发送的文件时
			if (data != null && "1".equals(data.getStringExtra("used")))
			{
				Uri filePathNeedSendUri = data.getData();

				if (filePathNeedSendUri != null)
				{
					// Persisting keeps access to the Uri after this result is consumed; only the
					// read/write bits present in data.getFlags() are passed.
					if (AndriodVersion.isAndroidKitKat_greater$equal())
					{
						// 持久化保存该Uri的读/写权限
						parantActivity.getContentResolver()
								.takePersistableUriPermission(filePathNeedSendUri, data.getFlags() & (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
					}

					// 通过ContentResolver获取Uri指向的文件信息
					FileHelperQ.FileInfo fileInfo = FileHelperQ.getFileInfoByUri(parantActivity, filePathNeedSendUri);
					// A null FileInfo ends the flow with only a log entry and no dialog.
					if (fileInfo != null)
					{
						Log.i(TAG, "通过Uri获取到了文件信息了，name="+fileInfo.getName()
								+"、type="+fileInfo.getType()
								+"、size="+fileInfo.getSize()
								+"、lastModified="+fileInfo.getLastModified());
						// ## 利用Uri复制文件到私有目录
						if(CommonUtils.isStringEmpty(fileInfo.getName(),true)|| fileInfo.getSize() <= 0)
							WidgetUtils.showWithDialog(parantActivity
									, parantActivity.getResources().getString(R.string.general_error)
									, "无效的文件名或大小，本次发送未能继续！");
						else if(fileInfo.getSize() > 314572800L || fileInfo.getSize() <= 0)
						{
							// Files over 314572800 bytes (300 × 1024 × 1024) are refused, and the
							// dialog shows the limit formatted by getConvenientFileSize.
							Log.w(TAG,"【SendFile】要发送的文件["+filePathNeedSendUri+"]大小非法，(MAX=314572800字节)，本地发送没有继续！");
							WidgetUtils.showWithDialog(parantActivity, "文件超限提示", "Uri指向的文件过大，当前允许最大发送"+ CommonUtils.getConvenientFileSize(314572800d,0)+"，本次发送已取消！");
						}
						else
						{
							// This try only covers creating and starting the task; failures inside
							// doInBackground are caught there and turned into a null result.
							try
							{
								// 因为通过Uri复制文件是一个比较耗时的操作，所以这里特意放到一个异步任务中去运行
								new DataLoadingAsyncTask2<Uri, Integer, String>(parantActivity, "文件读取中，请稍候..")
								{
									@Override
									protected String doInBackground(Uri... params)
									{
										String copyToPath = null;

										try
										{
											// 把Uri指向的文件复制到私有目录中
											String savedDir = ReceivedFileHelper.getReceivedFileSavedDirHasSlash();
											// new File(name).getName() strips directory parts from
											// the provider-supplied name, so "a/../b.txt" becomes
											// "b.txt". If the cache directory is missing, savedDir
											// is null, new File(savedDir) below throws
											// NullPointerException, and the catch returns null.
											copyToPath = savedDir + new File(fileInfo.getName()).getName();
											File copyToFile = new File(copyToPath);
											// The target must resolve strictly inside savedDir
											// plus a separator. A name such as "..", which getName
											// keeps, resolves to savedDir's parent and is rejected
											// with a null result.
											if (!copyToFile.getCanonicalPath().startsWith(new File(savedDir).getCanonicalPath() + File.separator))
											{
												Log.w(TAG, "Uri文件[" + params[0] + "]的文件名无效，本次发送未能继续！");
												return null;
											}
											// # 私有目录中已有同名文件且大小一致时无需重复复制
											boolean isNeedToCopy = !(copyToFile.isFile() && copyToFile.exists() && fileInfo.getSize() == copyToFile.length());
											Log.i(TAG, "Uri文件[" + params[0] + "]的是否已存在于私有目录？【" + (isNeedToCopy ? false : true) + "】，fileInfo.getSize()=" + fileInfo.getSize() + "/copyToFile.length()=" + copyToFile.length() + "、fileInfo.getLastModified()=" + fileInfo.getLastModified() + "/copyToFile.lastModified()="+copyToFile.lastModified());

											// # 需要进行文件复制的处理
											if (isNeedToCopy)
											{
												Log.i(TAG, "Uri文件[" + params[0] + "]需要复制，复制马上开始。。。。");
												// 执行复制
												long start = System.currentTimeMillis();
												// A false return from copyFile nulls the path, which
												// onPostExecuteImpl treats as failure.
												if(FileHelperQ.copyFile(params[0], copyToFile))
													Log.i(TAG, "Uri文件["+params[0]+"]复制到私有目录完成【成功】，总耗时"+(System.currentTimeMillis() - start)+"毫秒，复制后的位置是："+copyToPath);
												else
												{
													copyToPath = null;
													Log.i(TAG, "Uri文件["+params[0]+"]复制到私有目录完成【失败】!");
												}
											}
											else
											{
												Log.i(TAG, "Uri文件[" + params[0] + "]无需复制，直接进入发送流程！");
											}
										}
										catch (Exception e)
										{
											// Any exception during the canonical-path check or the
											// copy also yields null.
											copyToPath = null;
											Log.w(TAG, e);
										}

										return copyToPath;
									}

									@Override
									protected void onPostExecuteImpl(Object result)
									{
										// A String result starts SendFileProcessor.doSend on the
										// copied path. Null, whether from a rejected name, a
										// failed copy or an exception, shows a warning toast
										// instead.
										if(parantActivity != null)
										{
											if (result != null && result instanceof String)
											{
												String copyToPath = (String)result;
												SendFileProcessor sfp = new SendFileProcessor(parantActivity
														, usedFor, toId, toName, copyToPath);
												sfp.doSend();
											}
											else
											{
												Log.w(TAG, "文件复制完成，但完成后的copyToPath==null，有可能是复制失败了！");
												WidgetUtils.showToast(context, "Uri文件数据读取失败，发送已被取消！", WidgetUtils.ToastType.WARN);
											}
										}
									}

								}.execute(filePathNeedSendUri);
							}
							catch (Exception e)
							{
								Log.w(TAG, e);
								WidgetUtils.showWithDialog(parantActivity
										, parantActivity.getResources().getString(R.string.general_error)
										, "Uri文件数据准备时出现异常，本次发送已取消！");
							}
						}
					}
					else
					{
						Log.w(TAG, "通过Uri获取到的Uri信息为null，发送没有继续！");
					}
				}
			}
			else
			{
				// A missing or empty "paths" list ends silently; only a null Intent is logged.
				if (data != null)
				{
					List<String> list = data.getStringArrayListExtra("paths");
					//返回的列表不为空
					if (list != null && list.size() > 0)
					{
						// Only the first path is sent, matching the single-selection mode set in
						// openFileChooser.
						filePathNeedSend = list.get(0);
						//取列表中的第一项
						Log.i(TAG,"【文件选择】选中了发送的文件"+filePathNeedSend);
						new SendFileProcessor(parantActivity, usedFor, toId, toName, filePathNeedSend)
								.doSend();
					}
				}
				else
					Log.w(TAG, "没有选中有效的文件路径，发送没有继续！");
			}
		}
		else
		{
			// Non-OK results, such as RESULT_CANCELED when the user backs out, are only logged.
			Log.d(TAG, "【SendFile】requestCode = " + requestCode);
			Log.d(TAG, "【SendFile】resultCode = " + resultCode);
			Log.d(TAG, "【SendFile】data = " + data);
		}
	}

	/**
	 * Does nothing when no user is logged in. observerForFileUploadProcessOK may be null; both the
	 * success callback and the listener check it before calling update.
	 */
	public static void processBigFileUpload(Context context, String fileName, String filePath, String fileMd5, Message entityInChatListView, final Observer observerForFileUploadProcessOK)
	{
		// This anonymous subclass wires the completion observer into
		// notificateFileUploadedSucessObserver; within this method only its onError is invoked.
		BigFileUploadTaskListener listener = new BigFileUploadTaskListenerForChat(context, entityInChatListView)
		{
			@Override
			protected void notificateFileUploadedSucessObserver()
			{
				if(observerForFileUploadProcessOK != null)
					observerForFileUploadProcessOK.update(null, null);
			}
		};

		/**
		 * 目前直接把文件传腾讯云
		 */
		if(YYIMManager.getIMClientManager().getLocalUserInfo() != null) {

			File file = new File(filePath);
			//传文件，直接上传腾讯云
			TXCosUpload.uploadCos(context, fileMd5, file , new TXCosUpload.UploadListener() {
				@Override
				public void uploadSuc() {
					// Success updates the message directly instead of calling
					// listener.onUploadSuccess, then notifies the status-changed observer.
					entityInChatListView.setSendStatusSecondary(3);
					entityInChatListView.setSendStatusSecondaryProgress(100);
					Observer changedObserver = YYIMManager.getIMClientManager()
							.getBigFileUploadManager().getFileStatusChangedObserver();
					// The payload is {fileName, fileMd5, filePath} with a null Observable, the
					// same shape notificateStatusChangedObserver sends.
					if (changedObserver != null)
						changedObserver.update(null, new Object[] { fileName
								, fileMd5, filePath});

					if(observerForFileUploadProcessOK != null)
						observerForFileUploadProcessOK.update(null, null);
				}

				@Override
				public void uploadFail() {
					// Sets secondary status 4, then onError sets it to 4 again, sets send status 2
					// and notifies the status observer; the three -1 values only feed its log
					// line.
					entityInChatListView.setSendStatusSecondary(4);
					listener.onError(fileName,fileMd5,filePath,-1,-1,-1);
				}

				@Override
				public void uploadProgress(long progress, long total, int percent) {
					// Each progress callback stores the reported percent with status 2 and
					// refreshes the status observer, but never fires the completion observer.
					entityInChatListView.setSendStatusSecondary(2);
					entityInChatListView.setSendStatusSecondaryProgress(percent);
					Observer changedObserver = YYIMManager.getIMClientManager()
							.getBigFileUploadManager().getFileStatusChangedObserver();
					if (changedObserver != null)
						changedObserver.update(null, new Object[] { fileName
								, fileMd5, filePath});
				}

			});
		}
	}

	/**
	 * The extension is lower-cased first, so "PHOTO.JPG" maps to file_type_jpg; a null extension
	 * or one not listed keeps file_type_unknow.
	 */
	public static int getFileIconDrawableId(String fileName)
	{
		int resId = R.drawable.file_type_unknow;

		String ext = FileHelper.getFileExName(fileName);
		if (ext != null)
		{
			ext = ext.toLowerCase();
			if ("xls".equals(ext) || "xlsx".equals(ext))
				resId = R.drawable.file_type_excel;
			else if ("gif".equals(ext))
				resId = R.drawable.file_type_gif;
			else if ("html".equals(ext) || "htm".equals(ext))
				resId = R.drawable.file_type_html;
			else if ("jpg".equals(ext) || "jpeg".equals(ext))
				resId = R.drawable.file_type_jpg;
			else if ("mp4".equals(ext))
				resId = R.drawable.file_type_mp4;
			else if ("pdf".equals(ext))
				resId = R.drawable.file_type_pdf;
			else if ("png".equals(ext))
				resId = R.drawable.file_type_png;
			else if ("ppt".equals(ext) || "pptx".equals(ext))
				resId = R.drawable.file_type_ppt;
			else if ("rar".equals(ext))
				resId = R.drawable.file_type_rar;
			else if ("txt".equals(ext))
				resId = R.drawable.file_type_txt;
			else if ("apk".equals(ext))
				resId = R.drawable.file_type_apk;
			else if ("doc".equals(ext) || "docx".equals(ext))
				resId = R.drawable.file_type_word;
			else if ("zip".equals(ext) || "7z".equals(ext) || "gz".equals(ext) || "tar".equals(ext))
				resId = R.drawable.file_type_zip;
		}

		return resId;
	}

	/**
	 * 聊天消息中大文件上传的监听器实现类。
	 *
	 */
	private static abstract class BigFileUploadTaskListenerForChat implements BigFileUploadTaskListener
	{
		private Context context = null;
		/**
		 * The Message each callback mutates; UI refresh relies on observers reading the status
		 * fields set here.
		 */
		private Message entityInChatListView = null;

		public BigFileUploadTaskListenerForChat(Context context, Message entityInChatListView)
		{
			this.context = context;
			this.entityInChatListView = entityInChatListView;
		}

		@Override
		public void onUploading(String filename, String md5, String filePath, int progress, int now, int total)
		{
			// Logs now-1, so now=3 and total=10 print as [2/10].
			Log.w(TAG, "【大文件上传-onUploading-["+(now-1)+"/"+total+"]-%" + progress + "】" + filename+",上传进度："+progress);

			entityInChatListView.setSendStatusSecondary(2);
			entityInChatListView.setSendStatusSecondaryProgress(progress);

			notificateStatusChangedObserver(filename, md5, filePath);
		}

		@Override
		public void onUploadSuccess(String filename, String md5, String filePath, int now, int total)
		{
			Log.w(TAG, "【大文件上传-onUploadSuccess】" + filename+", chunk/chunks="+(now-1)+"/"+total);

			// Status is set before the observers fire, so anything they read from the Message
			// already shows the completed state.
			entityInChatListView.setSendStatusSecondary(3);
			entityInChatListView.setSendStatusSecondaryProgress(100);

			notificateStatusChangedObserver(filename, md5, filePath);

			// 额外增加通知上层UI层本文件已处理完成的逻辑
			notificateFileUploadedSucessObserver();

			Log.e(TAG, "TODO 【大文件上传成功了，该向对方发送文件消息了！！！！！！】");
		}

		@Override
		public void onError(String filename, String md5, String filePath, int errorCode, int now, int total)
		{
			Log.w(TAG, "【大文件上传-onError】errorCode="+errorCode+",file=" + filename+", chunk/chunks="+(now-1)+"/"+total);
			entityInChatListView.setSendStatusSecondary(4);
			// Only onError touches the primary send status; the other callbacks change only the
			// secondary status and its progress.
			entityInChatListView.setSendStatus(2);

			notificateStatusChangedObserver(filename, md5, filePath);
		}

		@Override
		public void onPause(String filename, String md5, String filePath, int now, int total)
		{
			// Pausing only logs, leaving the Message status and the observers untouched.
			Log.w(TAG, "【大文件上传-onPause】" + filename+", chunk/chunks="+(now-1)+"/"+total);
		}

		/**
		 * The observer is looked up on every call, so it is skipped when none is registered at the
		 * time of the event.
		 */
		private void notificateStatusChangedObserver(String filename, String md5, String filePath)
		{
			// 通知“大文件处理任务状态发生改变观察者”刷新UI
			Observer changedObserver = YYIMManager.getIMClientManager()
					.getBigFileUploadManager().getFileStatusChangedObserver();
			if (changedObserver != null)
				changedObserver.update(null, new Object[] { filename, md5, filePath});
		}

		/**
		 * 额外增加通知上层UI层本文件已处理完成的逻辑。
		 *
		 */
		protected abstract void notificateFileUploadedSucessObserver();
	}
}
