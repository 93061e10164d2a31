/*
 * Shows one received short video in a fragment. The file metadata travels as JSON in the arguments
 * and is parsed in onCreateView. Playback starts only once the fragment is both resumed and marked
 * visible to the user. If the local file is missing or has the wrong size, it is first downloaded
 * into that file's folder, with progress shown on a placeholder, and then played from the saved
 * path. Losing visibility stops the current player, and load or playback failures swap the video
 * for an error icon and message.
 */
package com.alrerix.yyim.logic.chat_root;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.HttpFileDownloadHelper;
import com.alrerix.yyim.eva.shortvideo.NoVideoWrapper;
import com.alrerix.yyim.eva.shortvideo.VideoPlayWrapper;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class VideoPlayFragment extends Fragment {

	private static final String TAG = "VideoViewPagerAdapter";

	private FileMeta fileMeta;
	private VideoPlayWrapper videoPlayWrapper = null;
	protected ViewGroup layoutVideoView = null;
	protected NoVideoWrapper noVideoWrapper = null;
	protected String mSavedDir = null;
	protected String mVideoFileSavedPath = null;

	private View videoLayout;
	private List<FileMeta> mPic;


	public VideoPlayFragment() {
	}

	/**
	 * Stores the metadata as JSON in the arguments bundle, so it is still there when the fragment
	 * is recreated through the no-argument constructor.
	 */
	public VideoPlayFragment(FileMeta fileMeta) {
		Bundle args = new Bundle();
		args.putString("fileMeta", new Gson().toJson(fileMeta));
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getArguments() != null) {
			fileMeta = FileMeta.fromJSON(getArguments().getString("fileMeta"));
		}

		// videoLayout is kept because both wrappers created in resume() find their views inside
		// it.
		View layout = inflater.inflate(R.layout.item_look_video_play, null);
		videoLayout = layout;
		layoutVideoView = (ViewGroup) videoLayout.findViewById(R.id.common_short_video_player_ac_viewVideoFL);
		return layout;
	}

	/**
	 * This hint and onResume together run resume() only when the fragment is both visible and
	 * resumed. A hint that arrives before resuming stops the player instead, and onResume starts
	 * playback later if the hint is still true.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);// 必须调用

		if (isVisibleToUser) { // 相当于Fragment的onResume
			// 是否对用户可见
			if (isResumed()) {
				// 对用户可见，执行真正加载具体方法
				resume();
			} else {
				stop();
			}
		} else { // 相当于Fragment的onPause
			// 对用户不可见
			stop();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) { // 对用户可见时进行真正加载具体方法
			resume();
		} else {
			stop();
		}
	}

	public void stop() {
		if (videoPlayWrapper != null) {
			videoPlayWrapper.stop();
		}

	}

	/**
	 * Each call builds new player and placeholder wrappers in place of the old ones, so a later
	 * stop() acts on the newest player.
	 */
	private void resume() {
		System.out.println("真正的可见");
		// When playback completes with an error, the placeholder shows an error hint over the
		// video.
		videoPlayWrapper = new VideoPlayWrapper(videoLayout) {
			@Override
			protected void playComplete(boolean hasError) {
				super.playComplete(hasError);
				if (hasError)
					shitHintForException("视频播放出错，请稍后再试！");
			}
		};

		noVideoWrapper = new NoVideoWrapper(videoLayout);

		String videoFilePath = null; // 内部手机缓存的视频路径
		long videoFileLenght = 0;
		String videoFileName = null;
		String fileMD5 = null;
		try {

			videoFilePath = fileMeta.getFilePath();
			videoFileLenght = fileMeta.getFileLength();

			videoFileName = fileMeta.getFileName();

			fileMD5 = fileMeta.getFileMd5();

			// A null fileMeta or path, or a path with no parent folder, throws here and lands in
			// the catch below.
			File videoFile = new File(videoFilePath);
			String savedDir = videoFile.getParentFile().getAbsolutePath();

			// Comparing lengths catches partial files: for example, 524,288 bytes on disk against
			// an expected 1,048,576 causes a new download instead of playing a truncated file.
			if (!videoFile.exists()
					|| videoFile.length() != videoFileLenght) {
				// 无论文件不存在或不完整，均从网络下载
				Log.d(TAG, "点击的视频文件："
						+ videoFileName + "不存在或不完整，播放前可能需要下载哦。。。");
				startPlay(getActivity(),
						ReceivedShortVideoHelper.getShortVideoDownloadURL(
								getActivity(), videoFileName, fileMD5),
						savedDir);
			} else {
				Log.d(TAG, "点击的视频文件："
						+ videoFileName + "已经存在，直接播放之！");
				mVideoFileSavedPath = videoFilePath;
				playVideoFromFile();
			}
		} catch (Exception e) {
			Log.e(TAG, "【查看视频界面】视频载入失败：" + videoFilePath, e);
			shitHintForException("视频已失效或被移除，载入失败");
		}
	}

	/**
	 * 开始真正播放视频。
	 * 
	 * @param savedDir
	 *            本地保存的目录
	 * @param videoDataSrc
	 *            下载之用的视频完整uri
	 */
	public void startPlay(Context context, String videoDataSrc, String savedDir) {
		// A null URL shows a hint and returns without downloading.
		if (videoDataSrc == null) {
			shitHintForException("参数错误，无法播放！");
			return;
		}

		// These catches cover only creating and starting the task; download errors come back
		// through onPostExecute_onException.
		try {
			VideoDownloadAsyncTask downloadAt = new VideoDownloadAsyncTask(
					context, videoDataSrc, savedDir);
			downloadAt.execute();
		} catch (OutOfMemoryError e) {
			Log.e(TAG, e.getMessage(), e);
			shitHintForException("内存不足，请重启程序后再试。");
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
			shitHintForException("需要打开的视频数据不正确，请关闭后再试！");
		}
	}

	private class VideoDownloadAsyncTask extends HttpFileDownloadHelper.DownloadAsyncRoot {
		public VideoDownloadAsyncTask(Context context, String urlStr,
				String saveToDir) {
			super(context, urlStr, saveToDir);
		}

		@Override
		protected void onPreExecute() {
			Log.d(TAG,
					"【查看视频界面】马上开始从网络加载视频"
							+ fileURL + "。。。。");
			noVideoWrapper.setVisible(true, true)
					.setIcon(R.drawable.null_pic).setText("视频加载中 ...");
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Only the first progress value is passed to the placeholder.
			noVideoWrapper.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute_onSucess(String savePath) {
			Log.i(TAG, "【查看视频界面】从网络加载视频"
					+ fileURL + "成功完成！【OK】");
			try {
				// The path is stored first because playVideoFromFile reads it from the field.
				mVideoFileSavedPath = savePath;
				playVideoFromFile();
			} catch (Exception e) {
				Log.e(TAG, "【查看视频界面】从网络加载视频时失败：videoDataSrc=" + fileURL
						+ ", mSavedDir=" + mSavedDir + "：", e);
				shitHintForException("视频已失效或被移除，载入失败");
			}

		}

		@Override
		protected void onPostExecute_onException(Exception e) {
			Log.w(TAG, "【查看视频界面】从网络加载视频"
					+ fileURL + "发生了异常，原因：" + e.getMessage(), e);
			shitHintForException("视频已失效或被移除，载入失败");
		}
	}

	/**
	 * Needs both wrappers from resume(): it shows the video container, hides the placeholder, then
	 * plays the saved file.
	 */
	private void playVideoFromFile() throws Exception {
		layoutVideoView.setVisibility(View.VISIBLE);
		noVideoWrapper.setVisible(false);
		videoPlayWrapper.play(mVideoFileSavedPath);
	}

	/**
	 * Every failure path ends here, putting the error icon and the given text on a visible
	 * placeholder.
	 */
	protected void shitHintForException(String hint) {
		noVideoWrapper.setVisible(true, false)
				.setIcon(R.drawable.common_short_video_player_error_icon)
				.setText(hint);
	}

}
