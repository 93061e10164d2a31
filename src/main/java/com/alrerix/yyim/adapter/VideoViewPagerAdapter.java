/*
 * Shows one video per ViewPager page from a list of file metadata. For each page, instantiateItem
 * inflates the layout and builds a player wrapper and an overlay wrapper. It then plays the local
 * file at once when the file exists with the recorded byte length; otherwise it starts an
 * asynchronous download and plays the saved file when that succeeds. Failures, from bad metadata
 * to download or playback errors, end in an error hint on an overlay. stop() acts only on the
 * player held in the field, which is the one from the last page created.
 */
package com.alrerix.yyim.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.HttpFileDownloadHelper;
import com.alrerix.yyim.eva.shortvideo.NoVideoWrapper;
import com.alrerix.yyim.eva.shortvideo.VideoPlayWrapper;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;

import java.io.File;
import java.util.List;

/**
 * One page per FileMeta. Every instantiateItem overwrites the player, overlay, layout and path
 * fields, so they refer to the most recently created page, not necessarily the one on screen; a
 * page's download and playback callbacks keep that page's own player and overlay.
 */
public class VideoViewPagerAdapter extends PagerAdapter {
    private static final String TAG = VideoViewPagerAdapter.class.getSimpleName();

    /**
     * Page count comes straight from this list's size; the list is stored as given, not copied, so
     * the pager must be notified if it changes.
     */
    private List<FileMeta> mPic;
    private VideoPlayWrapper videoPlayWrapper = null;
    protected ViewGroup layoutVideoView = null;
    protected NoVideoWrapper noVideoWrapper = null;
    /**
     * Set by the constructor but read in the shown code only by the download failure log;
     * downloads go to each video file's own parent directory.
     */
    protected String mSavedDir = null;
    /**
     * Path that playVideoFromFile plays, shared across pages, so it must be written immediately
     * before each call to playVideoFromFile.
     */
    protected String mVideoFileSavedPath = null;

    public VideoViewPagerAdapter(List<FileMeta> pic, String savedDir) {
        mPic = pic;
        mSavedDir = savedDir;
    }

    @Override
    public int getCount() {
        return mPic.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with a null parent, so the root's layout_* attributes are not applied; the view
        // is attached to the container later.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_look_video_play, null);

        layoutVideoView = view.findViewById(R.id.common_short_video_player_ac_viewVideoFL);

        // 创建视频播放控件
        videoPlayWrapper = new VideoPlayWrapper(view) {
            @Override
            protected void playComplete(boolean error) {
                super.playComplete(error);

                // 如果播放出错
                if (error) {
                    shitHintForException(new NoVideoWrapper(view), "视频播放出错，请稍后再试！");
                }
            }
        };

        // 创建无视频控件
        noVideoWrapper = new NoVideoWrapper(view);

        // Any exception while preparing playback is logged and shown as an error hint, and the page
        // is still added without a video.
        try {
            final FileMeta fm = mPic.get(position);
            final String filePath = fm.getFilePath();
            final long fileLength = fm.getFileLength();
            final String fileName = fm.getFileName();
            final String fileMd5 = fm.getFileMd5();

            // A null path, or one with no parent directory, throws here or on the next line and
            // lands in the catch below with the data-error hint.
            File videoFile = new File(filePath);
            String videoParentPath = videoFile.getParentFile().getAbsolutePath();
            // 本地已存在，直接播放
            if (videoFile.exists() && videoFile.length() == fileLength) {
                Log.d(TAG, "点击的视频文件：" + fileName + "已经存在，直接播放之！");
                mVideoFileSavedPath = filePath;
                playVideoFromFile(layoutVideoView, noVideoWrapper, videoPlayWrapper);
            } else {
                Log.d(TAG, "点击的视频文件：" + fileName + "不存在或不完整，播放前可能需要下载哦。。。");
                // The URL is built from the file name and MD5, and the parent directory of the
                // expected path is passed as the download target.
                startPlay(container.getContext(), ReceivedShortVideoHelper.getShortVideoDownloadURL(container.getContext(), fileName, fileMd5), videoParentPath);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            shitHintForException(noVideoWrapper, "需要打开的视频数据不正确，请关闭后再试！");
        }

        // The view is added even when preparation failed, so every position still gets a page
        // showing its hint.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * 停止视频播放。
     */
    public void stop() {
        // The field is cleared after stopping, so a second call does nothing until instantiateItem
        // creates a new player.
        if (this.videoPlayWrapper != null) {
            this.videoPlayWrapper.stop();
            this.videoPlayWrapper = null;
        }
    }

    /**
     * The mSavedDir parameter shadows the field and is the directory the download task receives.
     */
    public void startPlay(Context context, String videoDataSrc, String mSavedDir) {
        // A null URL only shows a hint on the overlay currently held in the field, and no download
        // starts.
        if (videoDataSrc == null) {
            shitHintForException(noVideoWrapper, "参数错误，无法播放！");
            return;
        }

        try {
            // Runs asynchronously; the callbacks below update the overlay and player the fields
            // held when the task was created.
            new VideoDownloadAsyncTask(context, videoDataSrc, mSavedDir).execute();
        } catch (OutOfMemoryError e) {
            Log.e(TAG, e.getMessage(), e);
            shitHintForException(noVideoWrapper, "内存不足，请重启程序后再试。");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            shitHintForException(noVideoWrapper, "需要打开的视频数据不正确，请关闭后再试！");
        }

    }

    /**
     * The three final fields copy the adapter's fields when the task is constructed, so its
     * callbacks keep acting on the page that started it.
     */
    private class VideoDownloadAsyncTask extends HttpFileDownloadHelper.DownloadAsyncRoot {
        private final ViewGroup layoutVideoView = VideoViewPagerAdapter.this.layoutVideoView;
        private final NoVideoWrapper noVideoWrapper = VideoViewPagerAdapter.this.noVideoWrapper;
        private final VideoPlayWrapper videoPlayWrapper = VideoViewPagerAdapter.this.videoPlayWrapper;

        public VideoDownloadAsyncTask(Context context, String fileURL, String mSavedDir) {
            super(context, fileURL, mSavedDir);
        }

        @Override
        protected void onPreExecute() {
            Log.d(VideoViewPagerAdapter.TAG, "【查看视频界面】马上开始从网络加载视频" + this.fileURL + "。。。。");

            noVideoWrapper
                    .setVisible(true, true)
                    .setIcon(R.drawable.null_pic)
                    .setText("视频加载中 ...");
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Only the first reported progress value is shown.
            noVideoWrapper.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute_onSucess(String mVideoFileSavedPath) {
            Log.i(VideoViewPagerAdapter.TAG, "【查看视频界面】从网络加载视频" + this.fileURL + "成功完成！【OK】");

            try {
                // playVideoFromFile reads this shared field, so writing it and calling
                // playVideoFromFile must stay back to back.
                VideoViewPagerAdapter.this.mVideoFileSavedPath = mVideoFileSavedPath;
                VideoViewPagerAdapter.this.playVideoFromFile(layoutVideoView, noVideoWrapper, videoPlayWrapper);
            } catch (Exception e) {
                Log.e(VideoViewPagerAdapter.TAG, "【查看视频界面】从网络加载视频时失败：videoDataSrc=" + this.fileURL + ", mSavedDir=" + VideoViewPagerAdapter.this.mSavedDir + "：", e);
                VideoViewPagerAdapter.this.shitHintForException(noVideoWrapper, "视频已失效或被移除，载入失败");
            }
        }

        @Override
        protected void onPostExecute_onException(Exception e) {
            Log.w(VideoViewPagerAdapter.TAG, "【查看视频界面】从网络加载视频" + this.fileURL + "发生了异常，原因：" + e.getMessage(), e);

            VideoViewPagerAdapter.this.shitHintForException(noVideoWrapper, "视频已失效或被移除，载入失败");
        }
    }


    /**
     * 播放指定的本地视频文件。
     */
    private void playVideoFromFile(ViewGroup layoutVideoView, NoVideoWrapper noVideoWrapper, VideoPlayWrapper videoPlayWrapper) throws Exception {
        // The video layout is shown and the overlay hidden before play; if play throws, the caller
        // replaces this with an error hint.
        layoutVideoView.setVisibility(View.VISIBLE);
        noVideoWrapper.setVisible(false);

        videoPlayWrapper.play(mVideoFileSavedPath);
    }

    /**
     * Shows the overlay in its error state with the error icon and the given text, on whichever
     * wrapper the caller passes.
     */
    protected void shitHintForException(NoVideoWrapper noVideoWrapper, String hint) {
        noVideoWrapper.setVisible(true, false)
                .setIcon(R.drawable.common_short_video_player_error_icon)
                .setText(hint);
    }
}
