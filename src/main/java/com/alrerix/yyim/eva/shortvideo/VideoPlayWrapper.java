/*
 * Wraps one MediaPlayer together with the SurfaceView, seek bar, two time labels and replay icon
 * found in a given layout, so a local video file can be played, paused and resumed by tapping.
 * play() loads the file asynchronously, and its prepared, completion and error listeners set the
 * shared playStatus field. regreshUI() turns that status into the icon's visibility, and the click
 * listener turns it into the next action. A Handler-posted runnable updates the seek bar and
 * current-time label while the player reports playing. stop() releases the player, and play()
 * creates a new one when the field is null.
 */
package com.alrerix.yyim.eva.shortvideo;

import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.manager.YYIMManager;

import java.io.File;

/**
 * 视频播放器包装对象。
 * 
 */
public class VideoPlayWrapper {
	
	private static final String TAG = VideoPlayWrapper.class.getSimpleName();
	
	/**
	 * Created in initViews, set to null by stop(), and recreated by play() if it is null at that
	 * point.
	 */
	private MediaPlayer mediaPlayer;
	
	private SeekBar seekBar;
	private TextView viewCurrentPlayedTime;
	private TextView viewVideoDuration;
	private SurfaceView sv;
	private ImageView viewContinuePlayIcon;
	
	private View videoLayout = null;
	
	/**
	 * Keeps the last path given to play(), so a tap in the NONE state or resume() from a
	 * non-paused state can replay the same file.
	 */
	private String videoFilePath = null;
	
	private Handler progressRefreshHandler = null;
	private Runnable progressRefreshRunnable = null;
	
	/**
	 * Checked by the refresh runnable before it reposts itself, and reset to false by
	 * stop_progressRefresh().
	 */
	private boolean progressRefreshExcuting = false;
	
	/** 当前播放状态 */
	private PlayStatus playStatus = PlayStatus.NONE;
	/** 播放状态枚举 */
	enum PlayStatus {
		/**总的还没有开始播放的状态，  也是总的终止等状态 */
		NONE,
		/** 播放中 */
		PLAYING,
		/** 播放暂停状态 */
		PAUSED
	};
	
	/**
	 * The layout must contain every view id looked up in initViews. The no-argument Handler
	 * created there binds to the calling thread's Looper, so construction belongs on a thread that
	 * has one, such as the UI thread.
	 */
	public VideoPlayWrapper(View videoLayout) {
		this.videoLayout = videoLayout;
		
		initViews();
		initListeners();
	}
	
	private void initViews() {
		// 初始化播放器
		mediaPlayer = new MediaPlayer();
		
		seekBar = (SeekBar) videoLayout.findViewById(R.id.common_short_video_player_ac_progressView);
		// 获取SurfaceView
		sv = (SurfaceView) videoLayout.findViewById(R.id.common_short_video_player_ac_videoView);
		
		viewCurrentPlayedTime = (TextView) videoLayout.findViewById(R.id.common_short_video_player_ac_currentPlayTimeView);
		viewVideoDuration = (TextView) videoLayout.findViewById(R.id.common_short_video_player_ac_videoDurationView);
		
		viewContinuePlayIcon = (ImageView)videoLayout.findViewById(R.id.common_short_video_player_ac_continuePlayImageView);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                if (mediaPlayer != null) {
                    // Seek bar progress is in milliseconds, because its max is set to
                    // getDuration() once the file is prepared. So the released position can be
                    // passed straight to seekTo.
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
		
		// 監聽 SurfaceHolder
		sv.getHolder().addCallback(callback);
		// 播放时保持屏幕常亮
		sv.getHolder().setKeepScreenOn(true);
		
		// 进度条刷新控制
		progressRefreshHandler = new Handler();
		progressRefreshRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // Does nothing once the player is null or not playing, which ends the
                // self-reposting chain without an explicit removal.
                if (mediaPlayer != null && mediaPlayer.isPlaying())
                {
                    // 获取当前视频播放进度
                    int cuurentPosition = mediaPlayer.getCurrentPosition();
                    // 更新当前播放视频时间显示
                    viewCurrentPlayedTime.setText(ToolKits.durationFormatToString(cuurentPosition / 1000));
                    
                    // 设置进度条的进度
                    seekBar.setProgress(cuurentPosition);
                    
                    if (!progressRefreshExcuting)
                    {
                    	progressRefreshExcuting = false;
                    	
                        // Reposting with a 500 ms delay keeps the seek bar and label refreshing
                        // twice a second for as long as playback continues.
                        progressRefreshHandler.postDelayed(progressRefreshRunnable, 500);
                    }
                }
            }
        };
	}

	/** 视频自适应大小变动 */
	public void changeVideoSize() {
         // Needs a non-null player, so it cannot run after stop() until play() has created a new
         // one.
         int videoWidth = mediaPlayer.getVideoWidth();
         int videoHeight = mediaPlayer.getVideoHeight();
         int screenWidth = sv.getWidth();
         int screenHeight = sv.getHeight();
        
         //缩放倍数
         
         float multiplier = 1;
         //获取横竖屏状态 
         Configuration configuration = YYIMManager.contextSDK.getResources().getConfiguration();
         if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
             // Scales the video to fit inside the view while keeping its aspect ratio. For a
             // 640x480 video in a 320x480 view, the multiplier is max(2.0, 1.0) = 2.0, giving
             // 320x240.
             multiplier = Math.max((float) videoWidth / screenWidth,
                     (float) videoHeight / screenHeight);
         } else {
      	   // In landscape the view's width is compared with the video width, and its height with
      	   // the video height.
      	   multiplier = Math.max((float) videoWidth / screenWidth,
               (float) videoHeight / screenHeight);
         }
         
         // Math.ceil rounds fractional sizes up to whole pixels.
         videoWidth = (int) Math.ceil(videoWidth / multiplier);
         videoHeight = (int) Math.ceil(videoHeight / multiplier);
         
         // 通知SurfaceView更新
         RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
         // Replacing the layout params resizes the SurfaceView and centres it vertically under the
         // rule shown.
         lp.addRule(RelativeLayout.CENTER_VERTICAL, R.id.common_short_video_player_ac_viewVideoFL);
         sv.setLayoutParams(lp);    
	}
	
	private void initListeners() {

		// One listener is shared by the surface and the icon, so tapping either one starts, pauses
		// or resumes, depending on playStatus.
		View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "【视频播放器】" + "正在点击surfaceView，当前playStatus=" + playStatus);
                switch (playStatus) {
                case NONE:
                	if (videoFilePath != null) {
						VideoPlayWrapper.this.play(videoFilePath);
					} else {
						Log.d(TAG, "【视频播放器】" + "正在点击surfaceView，且playStatus=NONE，但videoFilePath==null，无法播放视频！");
					}
                	break;
                case PLAYING:
                	VideoPlayWrapper.this.pause();
                	break;
                case PAUSED:
                	VideoPlayWrapper.this.resume();
                	break;
                default:
                	break;
                }
            }
        };
        // 为SurfaceView添加状态监听
        sv.setOnClickListener(l);
        viewContinuePlayIcon.setOnClickListener(l);
	}

	/**
	 * The icon shows whenever playback is idle or paused, and is hidden only while PLAYING.
	 */
	private void regreshUI() {
		switch (playStatus) {
        case NONE:
        case PAUSED:
        	viewContinuePlayIcon.setVisibility(View.VISIBLE);
        	break;
        case PLAYING:
        	viewContinuePlayIcon.setVisibility(View.GONE);
        	break;
        default:
        	break;
        }
	}
	
	/** 停止播放 */
	public void stop() {
		// 停止刷新进度条
		stop_progressRefresh();

        /** 停止并释放资源 */
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        	// The player is stopped only if it is playing, but it is released whenever it exists.
        	// Later calls on this wrapper then rely on play() building a fresh MediaPlayer.
        	mediaPlayer.stop();
        }
        
        if (mediaPlayer != null) {
        	mediaPlayer.release();
        	mediaPlayer = null;
        }
        
        // 复位到初始状态
        playStatus = PlayStatus.NONE;

		regreshUI();
	}
	
	/** 暂停播放 */
	public void pause() {
        /** 暂停播放，但并不释放资源 */
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        	mediaPlayer.pause();
			playStatus = PlayStatus.PAUSED;

			// 停止刷新进度条
			stop_progressRefresh();
        	
    		regreshUI();
			
			Log.d(TAG, "【视频播放器】" + "播放已被暂停。");
        }
	}
	
	/** 恢复播放 */
	public void resume() {
        //恢复播放
        if (playStatus == PlayStatus.PAUSED) {
        	// Only the PAUSED branch reuses the prepared player. Any other status restarts from
        	// the start of the file via play(videoFilePath).
        	mediaPlayer.start();
			playStatus = PlayStatus.PLAYING;

			// 恢复进度条刷新
        	start_progressRefresh();
        
			Log.d(TAG, "【视频播放器】" + "播放已被恢复。。");
		} else {
			// 从文件头重新开始
			this.play(videoFilePath);
			Log.d(TAG, "【视频播放器】" + "播放已重新开始。。。");
		}
        
		regreshUI();
	}
	
    /**
     * 播放指定视频文件，播放完毕将自动回调{@link #playComplete(boolean)}方法
     * 
     * @param videoFilePath 视频文件全路径
     */
    public void play(String videoFilePath)
    {
    	/** 用来记录最后一次播放的视频文件 */
    	this.videoFilePath = videoFilePath;
    	
    	// Every failure inside this block, including a null path rejected by new File, ends in
    	// playComplete(true), so the status returns to NONE.
    	try {
            // 指定文件
            final File file = new File(this.videoFilePath);
            // 文件不存在？
            if (!file.exists())
            {
                Log.w(TAG, "【视频播放器】" + "视频文件"+this.videoFilePath+"不存在!");
                throw new Exception("【视频播放器】" + "[play]视频文件不存在，本次播放不能继续！(file=" + file.getAbsolutePath() + ")");
            }
			
            // 还没被初始化？（不是在initViews里就实化好了吗？）
            if(mediaPlayer == null) {
            	Log.w(TAG, "【视频播放器】" + "[play]mediaPlayer居然=null，它不是在initViews里就实化好了吗？");
                mediaPlayer = new MediaPlayer();
            } else {
            	// reset() returns a reused player to its idle state, which setDataSource requires.
            	// Without it, loading a second file on the same player would fail.
            	mediaPlayer.reset();
            }
            
            // 开始播放时进度条复位
            seekBar.setProgress(0);

            // 接下来的工作全部交给它 
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(file.getAbsolutePath());
            Log.i(TAG, "【视频播放器】" + "[play]mediaPlayer开始装载视频文件\"" + file.getAbsolutePath() + "\"");
            
            // 准备播放视频，并没有播放
            mediaPlayer.prepareAsync();
            
            // 监听，准备到可以播放的时候就自动播放啦
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp)
                {
                	try {
                        Log.i(TAG, "【视频播放器】" + "[play_onPrepared]mediaPlayer装载视频文件\"" + file.getAbsolutePath() + "\" 完成.");
                        // 将显示SurfaceView 和 MediaPlayer绑定
                        mediaPlayer.setDisplay(VideoPlayWrapper.this.sv.getHolder());
                        Log.i(TAG, "【视频播放器】" + "[play_onPrepared]mediaPlayer装载视频文件\"" + file.getAbsolutePath() + "\" 马上开始播放(起始位置0ms)...");
                        
                        // 播放
                        mediaPlayer.start();
            			// The status becomes PLAYING before the duration check. An invalid
            			// duration then resets it to NONE through playComplete.
            			playStatus = PlayStatus.PLAYING;
                		regreshUI();
                        // 定位到起始
                        mediaPlayer.seekTo(0);
                        
                        // 进度条设置总长度
                        seekBar.setMax(mediaPlayer.getDuration());
                        
                        Log.i(TAG, "【视频播放器】" + ">>>>>>>>>>> mediaPlayer.getDuration()=" + mediaPlayer.getDuration());
                        
    					// 时长无效时按出错结束本次播放
    					if(mediaPlayer.getDuration() <= 0) {
    						// A duration of zero or less cannot give the seek bar a usable range,
    						// so the run is treated as an error.
    						Log.e(TAG, "【视频播放器】" + "[play_onPrepared]本次竟然mediaPlayer.getDuration()=" + mediaPlayer.getDuration() + "！赶紧调用delayToPlayForErrorEtc()，不然视频就不往下播放了！");
    						playComplete(true);
    						return;
    					}
    					
    					// 显示视频时长
    					viewVideoDuration.setText(ToolKits.durationFormatToString(mediaPlayer.getDuration()/1000));
                        
                        // 启动进度条更新
                        start_progressRefresh();
					} catch (Exception e) {
						Log.e(TAG, "【视频播放器】" + "[play_onPrepared]出错了，", e);
						playComplete(true);
					}
                }
            });
            
			/** 监听播放完成的状态 */
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						Log.i(TAG, "【视频播放器】" + "[play_onCompletion]视频文件\"" + file.getAbsolutePath() + "\" 播放完毕.");
						// The player can be null here if stop() ran before completion was
						// reported.
						if (mediaPlayer != null) {
				        	mediaPlayer.stop();
						}
						// 播放完成
						playComplete(false);
					} catch (Exception e) {
						Log.e(TAG, "【视频播放器】" + "[play_onCompletion]出错了，", e);
						playComplete(true);
					}
				}
			});
            
            /** 生错误监听 */
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
    				Log.e(TAG, "【视频播放器】" + "[play_onError]onError中的回调：播放出错，马上自动重播，what=" + what + ",extra=" + extra);
    				// 按出错结束本次播放，进度条不需要做完成的滚动
					playComplete(true);
					// Returning false means that, under the MediaPlayer contract, the completion
					// listener is also called after this. playComplete therefore runs a second
					// time, with false.
					return false;
				}
			});
        }
        catch (Exception e)
        {
            Log.e(TAG, "【视频播放器】" + "[play]播放视频广告时发生了未知错误，"+e.getMessage(), e);
            
            // 本次播放完成
            playComplete(true);
        }
    }
	
    /**
     * 播放完成的回调方法或异常时的回调方法。
     * <p>注意：当{@link #play(String)}中的异常时也会调用此方法，则 withError 参数将==true</p>
     * 
     * @param withError 是否因播放过程中出现例外而导致的播放完成
     */
    protected void playComplete(boolean withError)
    {
    	// Runs for normal ends and for errors alike. Either way, the status becomes NONE, so the
    	// next tap replays the stored file from the start.
    	Log.d(TAG, "播放完成，到这里来了吗？？？withError="+withError);
    	
        // 恢复到初始状态
        playStatus = PlayStatus.NONE;
    	// 停止刷新进度条
    	stop_progressRefresh();
    	// 复位UI
    	regreshUI();
        
        // 如果是正常播放完成（非错误），则将进度条设到尽头
        if(!withError) {
            // Only a normal end fills the bar. After an error it stays where the last refresh left
            // it, or at 0 if the failure came before any refresh.
            seekBar.setProgress(seekBar.getMax());
        }
    }
    
    /**
     * 停止播放进度条的刷新
     */
    public void stop_progressRefresh() {
    	// Removing any pending runnable stops the refresh chain even while the player is still
    	// playing.
    	progressRefreshHandler.removeCallbacks(progressRefreshRunnable);
    	
    	progressRefreshExcuting = false;
    }
    
    /**
     * 启动进度条更新
     */
    public void start_progressRefresh() {
    	// 先停止
    	stop_progressRefresh();
    	
    	// 再开始，延迟0毫秒
        progressRefreshHandler.postDelayed(progressRefreshRunnable, 0);
    }
    
	//======【videoView回调方法】   start
	private SurfaceHolder.Callback callback = new SurfaceHolder.Callback(){

		//SurfaceHolder 被销毁
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "【视频播放器】" + "[callback]SurfaceHolder 被销毁【3】!");
			// Losing the surface releases the player, because it can no longer render. A later tap
			// then reloads the file through play().
			stop();
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// SurfaceHolder 被创建,take place after a previous call to surfaceDestroyed.
			Log.i(TAG, "【视频播放器】" + "[callback]SurfaceHolder 被创建【1】.");
		}

		//SurfaceHolder 大小被改变
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.i(TAG, "【视频播放器】" + "[callback]SurfaceHolder 大小被改变【2】.");
		}
	};
	//======【videoView回调方法】   end
	
}
