/*
 * Lazily creates one shared instance bound to the application context and plays raw-resource
 * sounds with a new MediaPlayer each time.
 */
package com.alrerix.yyim.eva;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 播放应用内的提示音（raw资源）。
 */
public class MediaPlayerHelper
{
	private static MediaPlayerHelper instance;
	private final Context context;

	private MediaPlayerHelper(Context context)
	{
		// Holding the application context keeps the long-lived singleton from pinning an activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized MediaPlayerHelper getInstance(Context context)
	{
		if (instance == null)
			instance = new MediaPlayerHelper(context);
		return instance;
	}

	/** 播放 rawResId 一次，播完即释放。 */
	public void play(int rawResId)
	{
		try
		{
			MediaPlayer mp = createMediaPlayer(rawResId);
			// MediaPlayer.create returns null when the resource cannot be prepared; nothing plays
			// then. Each player releases itself on completion.
			if (mp != null)
			{
				mp.setOnCompletionListener(MediaPlayer::release);
				mp.start();
			}
		}
		catch (Exception e)
		{
			Log.w("MediaPlayerHelper", "提示音播放失败：" + e.getMessage());
		}
	}

	public MediaPlayer createMediaPlayer(int rawResId)
	{
		return MediaPlayer.create(context, rawResId);
	}
}
