/*
 * Records microphone audio as AMR-NB to a given path. While recording, a main-thread ticker
 * reports the elapsed milliseconds and the recorder's max amplitude to subclass hooks every 100
 * ms. The ticker begins only after start succeeds. stop releases the recorder, fixes the final
 * duration and cancels the ticker.
 */
package com.alrerix.yyim.eva;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;

/**
 * 录音（AMR）：start() 开始录到给定文件，stop() 结束并返回文件路径；录音中每 100 毫秒报告时长和音量。
 */
public abstract class VoiceRecorder
{
	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());
	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	private long duration;

	private final Runnable ticker = new Runnable()
	{
		@Override
		public void run()
		{
			// Ends the ticker loop once stop has cleared the recorder.
			if (recorder == null)
				return;
			duration = System.currentTimeMillis() - startTime;
			durationChanged(duration);
			try { volumnCaptured(recorder.getMaxAmplitude()); } catch (Exception ignored) { }
			main.postDelayed(this, 100);
		}
	};

	public VoiceRecorder(Activity activity)
	{
		this.activity = activity;
	}

	public void start(String filePath) throws Exception
	{
		this.filePath = filePath;
		recorder = new MediaRecorder();
		try
		{
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// MediaRecorder needs source, format, encoder and output file set in this order before
			// prepare.
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		}
		catch (Exception e)
		{
			recorder.release();
			recorder = null;
			// On failure the partial output file is deleted and the error rethrown. The recorder
			// stays null, so isRecording reports false.
			new java.io.File(filePath).delete();
			throw e;
		}
		startTime = System.currentTimeMillis();
		main.post(ticker);
	}

	public String stop()
	{
		if (recorder != null)
		{
			try { recorder.stop(); } catch (Exception ignored) { }
			recorder.release();
			recorder = null;
			// The duration is fixed at stop time; for example, starting at 1000 and stopping at
			// 4500 gives 3500 ms.
			duration = System.currentTimeMillis() - startTime;
		}
		main.removeCallbacks(ticker);
		return filePath;
	}

	public boolean isRecording()
	{
		return recorder != null;
	}

	/** 毫秒。 */
	public long getDuration()
	{
		return duration;
	}

	public void resetDuration()
	{
		duration = 0;
	}

	protected abstract void durationChanged(long duration);

	protected abstract void volumnCaptured(double volume);
}
