/*
 * Plays one received short video inside a paged view. onCreateView reads fileName and fileMd5 from
 * the arguments. Playback starts only when the page is both visible to the user and resumed, and
 * setUserVisibleHint and onResume both apply that rule. Leaving visibility or pausing pauses the
 * player, onDestroy releases it, and getBackPress reports whether the caller may handle the back
 * key.
 */
package com.alrerix.yyim.logic.chat_root;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.shortvideo.NoVideoWrapper;
import com.alrerix.yyim.eva.shortvideo.VideoPlayWrapper;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;

import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlay2Fragment extends Fragment {
    private static final String TAG = "VideoViewPagerAdapter";

    private VideoPlayWrapper videoPlayWrapper = null;
    /** 视频播放view */
    protected ViewGroup layoutVideoView = null;
    protected NoVideoWrapper noVideoWrapper = null;
    protected String mSavedDir = null;
    protected String mVideoFileSavedPath = null;
    private String fileName;
    private String fileMd5;
    private View videoLayout;
    private VideoView videoView;
    private List<FileMeta> mPic;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        videoLayout = inflater.inflate(R.layout.item_look_video_play2, null);
        videoView = (VideoView) videoLayout.findViewById(R.id.player);

        // Without arguments both values stay null and are still passed to the download-URL helper
        // in resume().
        if (getArguments() != null) {
            fileName = getArguments().getString("fileName");
            fileMd5 = getArguments().getString("fileMd5");
        }

        return videoLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Plays only if the page is visible and already resumed; every other combination pauses,
        // and onResume covers the case where visibility comes first.
        if (isVisibleToUser) {
            // 判断是否当前可见
            if (isResumed()) {
                resume();
            } else {
                stop();
            }
        } else {
            stop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            //真正的可见
            resume();
        } else {
            stop();
        }
    }
    public void stop(){
        // The null check covers calls that arrive before onCreateView has created the player.
        if (videoView != null){
            videoView.pause();
        }
    }
    /**
     * Every call sets the URL and a new controller again. Any exception is logged and not rethrown, so a failed
     * URL lookup leaves the player idle.
     */
    private void resume() {

        System.out.println("真正的可见");
        try {
            if (getActivity() != null) {
                String url = ReceivedShortVideoHelper.getShortVideoDownloadURL(getActivity(), fileName, fileMd5);
                videoView.setUrl(url); //设置视频地址
                // A new controller with gestures turned off replaces the old one each time the
                // page becomes visible again.
                StandardVideoController controller = new StandardVideoController(getActivity());
                controller.setGestureEnabled(false);
                controller.addDefaultControlComponent("", false);
                videoView.setVideoController(controller);   //设置控制器
                videoView.start();  //开始播放，不调用则不自动播放
            }
        }catch (Exception e){
            Log.e(TAG, "Failed to set up short video playback", e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player after the fragment is destroyed.
        videoView.release();

    }


    /**
     * Returns the negation of videoView.onBackPressed(); true (also when there is no player) tells
     * the caller to handle the back key itself.
     */
    public Boolean getBackPress(){
        if (videoView == null){
            return true;
        }
        return !videoView.onBackPressed();
    }
}
