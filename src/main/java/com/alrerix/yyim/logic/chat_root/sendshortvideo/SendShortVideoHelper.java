/*
 * Uploads a short video's first-frame thumbnail and then the video file. Progress and outcome are
 * written into the chat Message's secondary send status, and each change is forwarded to the
 * big-file upload manager's status observer. The thumbnail upload starts only when its local file
 * exists and a local user is set. Otherwise, or on an exception, the finally block sets the
 * secondary status to 3, the same value the success callbacks use. The video upload is issued
 * after that step whatever its result, and only its success calls the caller's observer.
 * ShortVideoUploadTaskListenerForChat maps chunked-upload callbacks onto the same Message fields.
 */
package com.alrerix.yyim.logic.chat_root.sendshortvideo;

import android.content.Context;
import android.util.Log;

import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileUploadTaskListener;

import java.io.File;
import java.util.Observer;

/**
 * 短视频上传到服务端的处理逻辑类。
 */
public class SendShortVideoHelper {
	public final static String TAG = SendShortVideoHelper.class.getSimpleName();

	/** 最近一次上传时传入的上下文。 */
	private static Context curContext = null;

	/**
	 * 处理短视频上传到服务端逻辑的入口方法：先上传首帧预览图，再上传视频文件本身。
	 *
	 * @param context 当前上下文
	 * @param videoFileName 本地保存的视频文件名
	 * @param videoFilePath 本地视频文件路径
	 * @param videoFileMd5 视频文件的MD5值（也作为上传后的文件名）
	 * @param cme 对应的聊天消息
	 * @param observerForFileUploadProcessOK 视频文件上传成功后的回调，可为null
	 */
	public static void processShortVideoUpload(Context context, String videoFileName, final String videoFilePath,
			final String videoFileMd5, final Message cme, final Observer observerForFileUploadProcessOK)
	{
		// Keeps the application context rather than the one passed in, so the static field does
		// not hold on to an Activity; a null context leaves the field null.
		curContext = (context != null ? context.getApplicationContext() : null);
		boolean proccessOK = false;
		try{
			// 处理首帧预览图片的上传逻辑
			String thumbNameOnServer = ReceivedShortVideoHelper.constructShortVideoThumbName_toServer(videoFileMd5);// 取保存在服务端的缩略图片名字
			String thumbNameLocalSaved = ReceivedShortVideoHelper.constructShortVideoThumbName_localSaved(videoFileName);// 取本地保存的缩略图片名字
			// The thumbnail is found in the local preview dir by its local name but uploaded under
			// the MD5-based server name, so the two names differ.
			File videoThumbLocalSaved = new File(ReceivedShortVideoHelper.getReceivedShortVideoPreviewSavedDirHasSlash() + thumbNameLocalSaved);
			if(videoThumbLocalSaved.exists()) {
				Log.i(TAG, "【短视频上传-上传首帧预览图】首帧预览图已存在，马上进入上传逻辑....（文件位置：" + videoThumbLocalSaved.getAbsolutePath() + "）");

				if (YYIMManager.getIMClientManager().getLocalUserInfo() != null) {
					// Set before uploadCos is called, so the finally block does not also mark
					// completion; an exception thrown by uploadCos itself still leaves this true.
					proccessOK = true;

					TXCosUpload.uploadCos(context, thumbNameOnServer, videoThumbLocalSaved, new TXCosUpload.UploadListener() {
						@Override
						public void uploadSuc() {
							cme.setSendStatusSecondary(3);

							notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
						}

						@Override
						public void uploadFail() {
							cme.setSendStatusSecondary(4);

							notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
						}

						@Override
						public void uploadProgress(long total, long noUpload, int uploadPercent) {
							cme.setSendStatusSecondary(2);
							//uploadPercent：上传百分比
							cme.setSendStatusSecondaryProgress(uploadPercent);
						}
					});
				} else {
					Log.w(TAG,
							"【短视频上传-上传首帧预览图】localUser==null，本次上传没有继续【NO】!");
				}

			}
			else{
				Log.w(TAG, "【短视频上传-上传首帧预览图】首帧预览图文件不存，本次上传没有继续【NO】!");
			}
		}
		catch (Exception e){
			// 不退出：缺少首帧预览图时仍继续上传视频文件
			Log.w(TAG, "【短视频上传-处理首帧预览图】上传首帧逻辑时出错了【NO】，原因："+e.getMessage(), e);
		}finally{
			// Reached when the thumbnail file is missing, no user is set, or an exception happened
			// before proccessOK was set.
			if(proccessOK == false){
				// 首帧预览图未进入上传时，直接标记为完成
				{
					cme.setSendStatusSecondary(3);

					notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
				}
			}
		}

		///////// [短视频主体上传部分]
		{
			Log.d("cos_upload", "重命名的短视频上传cos的名字："+videoFileMd5);
			// The video's remote name is videoFileMd5, the same MD5 that names the thumbnail once
			// .jpg is added. The thumbnail and video callbacks write the same fields on cme, so
			// whichever callback runs last sets the status shown.
			TXCosUpload.uploadCos(context, videoFileMd5, new File(videoFilePath), new TXCosUpload.UploadListener() {
				@Override
				public void uploadSuc() {
					cme.setSendStatusSecondary(3);
					cme.setSendStatusSecondaryProgress(100);
					notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
					if (observerForFileUploadProcessOK != null) {
						// The caller's observer receives update(null, null), so it learns only
						// that the video upload succeeded.
						observerForFileUploadProcessOK.update(null, null);
					}
				}
				@Override
				public void uploadFail() {
					cme.setSendStatusSecondary(4);
					notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
					WidgetUtils.showWithDialog(context, "提示", "短视频上传失败，请重启APP后再试！");
				}
				@Override
				public void uploadProgress(long total, long noUpload, int uploadPercent) {
					cme.setSendStatusSecondary(2);
					//uploadPercent：上传百分比
					cme.setSendStatusSecondaryProgress(uploadPercent);


				// Unlike the thumbnail progress callback, this one notifies the status observer at
				// every progress step.
				notificateStatusChangedObserver(videoFileName, videoFileMd5, videoFilePath);
				}
			});
		}
	}

	/**
	 * 通知大文件上传管理器中的文件状态变化观察者，
	 * 传递的data为{文件名, 文件MD5, 文件路径}。
	 */
	protected static void notificateStatusChangedObserver(String videoFileName, String videoFileMd5, String videoFilePath) {
		// Receivers get an Object[] of {file name, MD5, path} as the update argument; nothing is
		// sent when the manager has no observer.
		Observer observerForFileUploadProcessEve = YYIMManager.getIMClientManager()
				.getBigFileUploadManager().getFileStatusChangedObserver();
		if (observerForFileUploadProcessEve != null) {
			Object[] objects = new Object[]{
					videoFileName
					, videoFileMd5
					, videoFilePath
			};
			observerForFileUploadProcessEve.update(null, objects);
		}
	}

	/**
	 * Adapts chunked-upload callbacks to one chat Message; a subclass supplies the success
	 * notification through notificateFileUploaedSucessObserver.
	 */
	private abstract static class ShortVideoUploadTaskListenerForChat implements BigFileUploadTaskListener {
		/** 上下文  */
		protected Context context = null;
		/** 本回调要操作的消息实体  */
		protected Message entityInChatListView = null;

		public ShortVideoUploadTaskListenerForChat(Context context, Message cme){
			this.context = context;
			this.entityInChatListView = cme;
		}

		@Override
		public void onUploading(String fileName, String fileMd5, String taskKey, int progress, int curChunk, int curChunkTotal){
			Log.d(TAG, "【短视频上传-onUploading-["+(curChunk-1)+"/"+curChunkTotal+"]-%"+progress+"】"+fileName+",上传进度："+progress);
			entityInChatListView.setSendStatusSecondary(2);
			entityInChatListView.setSendStatusSecondaryProgress(progress);
			// taskKey fills the third slot, which the methods above use for the file path.
			notificateStatusChangedObserver(fileName, fileMd5, taskKey);
		}

		@Override
		public void onUploadSuccess(String fileName, String fileMd5, String taskKey, int curChunk, int curChunkTotal){
			Log.i(TAG, "【短视频上传-onUploadSuccess】"+fileName+", chunk/chunks="+(curChunk-1)+"/"+curChunkTotal);
			// Success sets the progress to 100 but leaves the secondary status as it was, then
			// calls the subclass hook.
			entityInChatListView.setSendStatusSecondaryProgress(100);
			notificateStatusChangedObserver(fileName, fileMd5, taskKey);

			notificateFileUploaedSucessObserver();
		}

		@Override
		public void onError(String fileName, String fileMd5, String taskKey, int errorCode, int curChunk, int curChunkTotal){
			Log.w(TAG, "【短视频上传-onError】errorCode="+errorCode+",file="+fileName+", chunk/chunks="+(curChunk-1)+"/"+curChunkTotal);
			// An error marks both the secondary status and the main send status on the same
			// Message.
			entityInChatListView.setSendStatusSecondary(4);

			//发送失败
			entityInChatListView.setSendStatus(2);
			notificateStatusChangedObserver(fileName, fileMd5, taskKey);
		}

		@Override
		public void onPause(String fileName, String fileMd5, String taskKey, int curChunk, int curChunkTotal){
			// A pause only logs; the Message keeps its last status and progress.
			Log.i(TAG, "【短视频上传-onPause】"+fileName+", chunk/chunks="+(curChunk-1)+"/"+curChunkTotal);
		}

		protected abstract void notificateFileUploaedSucessObserver();
	}
}
