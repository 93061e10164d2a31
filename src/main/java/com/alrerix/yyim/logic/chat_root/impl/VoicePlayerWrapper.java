/*
 * Wraps one voice player so that every chat row shares a single record of which message is
 * playing, stored by subclasses through the two abstract accessors. playVoice takes the file name
 * from that recorded message and plays the file directly when it is already in the voice save
 * directory. When the file is missing, it downloads incoming voices asynchronously and plays them
 * once the download succeeds, updating the message's download status and refreshing the adapter
 * along the way. The completion observer registered in the constructor clears the record when
 * playback ends, and stopVoice clears it on demand.
 */
package com.alrerix.yyim.logic.chat_root.impl;

import android.app.Activity;
import android.util.Log;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.HttpFileDownloadHelper;
import com.alrerix.yyim.eva.VoicePlayer;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.AbstractChattingListAdapter;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceHelper;
import com.alrerix.yyim.utils.VoicePlayerEx;

import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

/**
 * <br> 语音播放器的简单包装类，用于统一处理语音消息的播放逻辑。
 * 包装类核心要解决的问题就是：
 * 统一按照同一业务方式来处理播放状态（如：停止、播放、完成、进度更新通知等）
 */
public abstract class VoicePlayerWrapper {
	/**
	 * Used only by stopVoice to log a failed stop without bothering the user.
	 */
	private static String TAG = VoicePlayerWrapper.class.getSimpleName();
	
    private Activity context = null;
    private AbstractChattingListAdapter theChattingListAdater = null;

    /**
     * The one player behind every playback of this wrapper; release() hands its resources back.
     */
    private VoicePlayer voicePlayer = null;
    
    public VoicePlayerWrapper(Activity context, AbstractChattingListAdapter chattingListAdater) {
    	this.context = context;
    	this.theChattingListAdater = chattingListAdater;

    	// 创建一个“语音播放器”对象
    	voicePlayer = new VoicePlayerEx(context, true);
    	// 注册“语音播放”完成通知对象：当语音播放完成，本observer的update()方法将被调用
		voicePlayer.setOnCompletionObserver(new Observer(){
			// Passing true redraws the list, so the finished row stops showing its progress bar.
			@Override
			public void update(Observable o, Object arg) {
				// 播放完成时清除播放状态并刷新UI
				clearPlayingStatus(true);
			}
		});
    }
    
    public void release(){
    	voicePlayer.release();
    }
    
    /**
     * 根据当前正在播放的Entity判断：entity参数对应的消息是否正在
     * 播放，从而控制相关UI的显示（也主要是播放进度条）。
     * 
     * @param entity
     * @return
     */
    public boolean isEntityVoicePlaying(Message entity)
    {
    	// Compares by reference, not equals, so only the very instance that was marked counts; the
    	// null check keeps a null entity from matching when nothing is playing.
    	return (getCurrentVoicePlayingCME() != null && getCurrentVoicePlayingCME() == entity);
    }
    
    /**
     * 清除语音播放状态信息。
     * 
     * @param doRefresh
     */
    public void clearPlayingStatus(boolean doRefresh)
    {
    	// A null playing message is what "cleared" means: afterwards isEntityVoicePlaying is false
    	// for every row.
    	setPlayingStatus(null, doRefresh);
    }
    
    /**
     * 设置语音播放状态信息。
     * 
     * @param voicePlayingEntity
     * @param doRefresh
     */
    public void setPlayingStatus(Message voicePlayingEntity, boolean doRefresh)
    {
    	setCurrentVoicePlayingCME(voicePlayingEntity);
    	// A false flag lets a caller change more state first and then refresh once, as the
    	// download success path does.
    	if(doRefresh)
    		theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
    }
    
    /**
     * 播放语音。本方法会被自动根据语音的状态选择具体的播放方式（本地播放 vs 远程下载后播放）。
     * 
     * @param voiceEntityBeClicked
     * @param isOnLineVoice
     */
    public boolean playVoice(final Message voiceEntityBeClicked, boolean isOnLineVoice){
		// Stays false when the download path is taken, even if the download later plays, and when
		// the file of an outgoing message is missing; it is true only after a local play call
		// returns normally.
		boolean oneShotSucessed = false;

		// Precondition: the caller must first mark a message with setPlayingStatus; with nothing
		// marked the method returns false and does nothing.
		Message o = getCurrentVoicePlayingCME();
		if(o != null){
	    	// The file name comes from the text of the currently marked message, not from
	    	// voiceEntityBeClicked.
	    	final String voiceFileName = getCurrentVoicePlayingCME().getText();

			if (voiceFileName != null) {
				// 语音声音文件保存目录（末尾带/号）
		        String voiceSaveDir = SendVoiceHelper.getSendVoiceSavedDirHasSlash(context);
				// 本地保存的声音文件
				File localVoiceFile = new File(voiceSaveDir+ voiceFileName);
				// 声音文件必须位于语音保存目录之内
				if(!isFileInsideDir(localVoiceFile, voiceSaveDir))
				{
					// Example: a name such as "../x.amr" resolves to a canonical path outside the
					// save directory, so playback is refused here before the file is touched.
					WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
					return false;
				}
		    	// 当前语音文件是否已经下载到本地了，如果下载到本地了就播放本地文件咯
		    	boolean isLocalVoiceExit = localVoiceFile.exists();
		    	
				// 文件已存在于本地，直接播放即可
				if(isLocalVoiceExit)
				{
					try
					{
						// This is the same path as localVoiceFile; any exception from the player
						// becomes a warning toast and the method returns false.
						voicePlayer.play(voiceSaveDir+ voiceFileName);
						oneShotSucessed = true;
					}
					catch(Exception e)
					{
						WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild), WidgetUtils.ToastType.WARN);
					}
				}
				// 文件不存在于本地
				else
				{
					// Only incoming voices are fetched from the server; for the user's own
					// messages a missing local file is just reported with an info toast.
					if (voiceEntityBeClicked.isOutgoing()) {
						WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild2), WidgetUtils.ToastType.INFO);
					} else {
						// 开始下载接收到的音频消息（此处采用http方式获取），下载完毕马上播放
						new HttpFileDownloadHelper.DownloadAsyncRoot(context
								, SendVoiceHelper.getVoiceDownloadURL(context, voiceFileName, isOnLineVoice)
								, SendVoiceHelper.getSendVoiceSavedDir(context)) {
							// Runs before the download starts and marks the message PROCESSING, so
							// its row can switch to showing progress.
							@Override
							protected void onPreExecute() {
								// 更新下载状态
								voiceEntityBeClicked.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESSING);
								// UI更新
								theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
							}

							// Only the first value of each progress report is stored, and each
							// report redraws the list.
							@Override
							protected void onProgressUpdate(Integer... values) {
								// 更新最新进度
								voiceEntityBeClicked.getDownloadStatus().setProgress(values[0]);
								// UI更新
								theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
							}
							
							// result_onSucess is the local path of the downloaded file; the
							// message is marked as playing without a refresh, then set to
							// PROCESS_OK, and one refresh covers both changes.
							@Override
							protected void onPostExecute_onSucess(String result_onSucess) {
								// http下载文件成功，则直接播放下载的声音文件
								try{
									voicePlayer.play(result_onSucess);
									setPlayingStatus(voiceEntityBeClicked, false);
									// 更新下载状态
									voiceEntityBeClicked.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_OK);
									// UI更新
									theChattingListAdater.notifyDataSetChangedNotSelectLastLine();
								}
								catch(Exception err){
									// If playing the fresh download fails, the playing mark is
									// cleared, and the download status stays PROCESSING because
									// PROCESS_OK is never set.
									WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild3), WidgetUtils.ToastType.WARN);
									clearPlayingStatus(true);
								}
							}

							// A failed download marks the message PROCESS_FAILD and clears the
							// playing mark, so the row returns to its idle look.
							@Override
							protected void onPostExecute_onException(Exception result_onException) {
								// 下载失败则显示错误提示
								WidgetUtils.showToast(context, context.getString(R.string.chat_playvoice_play_faild4), WidgetUtils.ToastType.WARN);
								// 更新下载状态
								voiceEntityBeClicked.getDownloadStatus().setStatus(Message.DownloadStatus.PROCESS_FAILD);
								// 恢复初始状态
								clearPlayingStatus(true);
							}
						}.execute();
					}
				}
			}
		}
		
		return oneShotSucessed;
	}
    
	/**
	 * 停止语音播放并清除语音播放状态。
	 */
	public void stopVoice(){
		// The status is cleared and the list redrawn before stopping, so the UI resets even if
		// stop throws.
		clearPlayingStatus(true);
		
		try
		{
			voicePlayer.stop();
		}
		catch(Exception e)
		{
			// 此处只打个log，不做Toast提示
			Log.w(TAG, e);
		}
	}

	private static boolean isFileInsideDir(File file, String dir) {
		try {
			// Canonical paths resolve ".." and symbolic links, so the comparison uses real
			// locations rather than the text as typed.
			String base = new File(dir).getCanonicalPath();
			String target = file.getCanonicalPath();
			// The trailing separator stops a sibling from matching by prefix: with base
			// "/d/voice", "/d/voice2/a.amr" fails while "/d/voice/a.amr" passes.
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so playVoice refuses it.
			return false;
		}
	}

	/**
	 * Subclasses decide where the marked message is kept; setPlayingStatus is the only caller
	 * shown, and getCurrentVoicePlayingCME reads it back.
	 */
	protected abstract void setCurrentVoicePlayingCME(Message entity);
	/**
	 * 返回当前正在播放声音的Entity（语音消息内容实体），否则返回null。
	 * 
	 * @return
	 */
	protected abstract Message getCurrentVoicePlayingCME();
}
