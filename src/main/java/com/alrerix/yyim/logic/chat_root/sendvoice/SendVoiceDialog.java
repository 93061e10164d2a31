package com.alrerix.yyim.logic.chat_root.sendvoice;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.VoiceRecorder;
import com.alrerix.yyim.widgt.SendChatVoicePopup;
import com.alrerix.yyim.widgt.WaveView;

/**
 * 按住说话的对话框：按下开始录音，松开发送，滑出按钮取消。
 */
public class SendVoiceDialog extends Dialog
{
	private final Activity activity;
	private final String toId;
	private final String usedFor;
	private VoiceRecorder recorder;

	public SendVoiceDialog(Activity activity, String toId, String usedFor)
	{
		super(activity);
		this.activity = activity;
		this.toId = toId;
		this.usedFor = usedFor;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_send_voice_dialog);
		TextView durationView = findViewById(R.id.tv_time);
		WaveView wave = findViewById(R.id.wv);
		recorder = new VoiceRecorder(activity)
		{
			@Override protected void durationChanged(long duration) { SendChatVoicePopup.refreshDurationToUI(SendChatVoicePopup.duraionFormatter, durationView, duration); }
			@Override protected void volumnCaptured(double volume) { }
		};
		wave.setOnlListener(new WaveView.OnListener()
		{
			@Override public void onDown()
			{
				try
				{
					recorder.start(SendVoiceHelper.getSendVoiceSavedDirHasSlash(activity) + SendVoiceHelper.constructVoiceFileName("temp_" + System.currentTimeMillis()));
					wave.start();
				}
				catch (Exception e)
				{
					dismiss();
				}
			}

			@Override public void onMove() { }

			@Override public void onDel()
			{
				wave.stop();
				String path = recorder.stop();
				if (path != null) new java.io.File(path).delete();
			}

			@Override public void onUpSend()
			{
				wave.stop();
				String path = recorder.stop();
				if (path != null)
					new SendVoiceProcessor(activity, usedFor, toId, path, recorder.getDuration()).doSend();
				dismiss();
			}
		});
	}
}
