/*
 * Holds at most one MediaPlayer at a time. play releases any current player before creating and
 * synchronously preparing a new one, and stop or completion releases it and clears the field. The
 * audio usage, voice communication or media, is fixed at construction. On completion the observer
 * gets a null Observable and the played file path as data.
 */
package com.alrerix.yyim.eva;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.util.Observer;

/**
 * 语音播放器：一次播放一个文件，播完时通知 onCompletionObserver。outputToEarpiece 为 true 时按通话音频播放（听筒）。
 */
public class VoicePlayer
{
	private final Context context;
	private final boolean outputToEarpiece;
	private Observer onCompletionObserver;
	private MediaPlayer mediaPlayer;

	public VoicePlayer(Context context, Observer onCompletionObserver)
	{
		this(context, false, onCompletionObserver);
	}

	public VoicePlayer(Context context, boolean outputToEarpiece, Observer onCompletionObserver)
	{
		this.context = context;
		this.outputToEarpiece = outputToEarpiece;
		this.onCompletionObserver = onCompletionObserver;
	}

	public void setOnCompletionObserver(Observer onCompletionObserver)
	{
		this.onCompletionObserver = onCompletionObserver;
	}

	public void play(String filePath) throws Exception
	{
		// Stopping first means a second play call cuts off the first file without notifying the
		// completion observer.
		stop();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
				.setUsage(outputToEarpiece ? AudioAttributes.USAGE_VOICE_COMMUNICATION : AudioAttributes.USAGE_MEDIA).build());
		mediaPlayer.setDataSource(filePath);
		mediaPlayer.setOnCompletionListener(mp -> {
			stop();
			if (onCompletionObserver != null)
				onCompletionObserver.update(null, filePath);
		});
		mediaPlayer.prepare();
		mediaPlayer.start();
	}

	public boolean isPlaying()
	{
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void stop()
	{
		if (mediaPlayer != null)
		{
			// stop can throw in some player states, so that failure is ignored and release still
			// runs.
			try { mediaPlayer.stop(); } catch (Exception ignored) { }
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void release()
	{
		stop();
	}
}
