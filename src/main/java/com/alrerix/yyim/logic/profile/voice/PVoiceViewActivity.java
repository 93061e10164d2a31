/*
 * Lists a user's voice introductions and plays one on tap. The uid comes from the intent, and
 * queryData requests that user's resources of type RES_TYPE_PVOICE. refreshToView refills
 * fileNames from the JSON array, and an adapter over that same list shows them. A VoicePlayerEx
 * created in initViews plays the tapped file's download URL and is released in onDestroy.
 */
package com.alrerix.yyim.logic.profile.voice;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceHelper;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.alrerix.yyim.utils.VoicePlayerEx;
import com.eva.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 某用户的语音介绍列表：点一条播放。
 */
public class PVoiceViewActivity extends DataLoadableActivity
{
	/** 语音介绍的资源类型。 */
	public static final int RES_TYPE_PVOICE = 1;

	private String voiceOfUid;
	private final ArrayList<String> fileNames = new ArrayList<>();
	private ArrayAdapter<String> adapter;
	private VoicePlayerEx player;

	@Override
	protected void initDataFromIntent()
	{
		voiceOfUid = (String) IntentFactory.parsePVoiceViewActivityIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.pvoice_view_titleBar;
		setContentView(R.layout.pvoice_view_activity);
		player = new VoicePlayerEx(this);
		ListView list = findViewById(R.id.pvoice_view_listView);
		adapter = new ArrayAdapter<>(this, R.layout.country_spinner_text_item, fileNames);
		list.setAdapter(adapter);
		list.setOnItemClickListener((p, v, position, id) -> {
			// Any exception from building the URL or starting playback is caught and shown as a
			// warning toast, so one bad file does not end the screen.
			try
			{
				player.play(SendVoiceHelper.getVoiceDownloadURL(this, fileNames.get(position), true));
			}
			catch (Exception e)
			{
				WidgetUtils.showToast(this, getString(R.string.chat_playvoice_play_faild3), WidgetUtils.ToastType.WARN);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		// The player is released before the base class's teardown runs.
		player.release();
		super.onDestroy();
	}

	@Override
	protected DataFromServer queryData(String... parameters)
	{
		return HttpRestHelper.queryPhotosOrVoicesListFromServer(voiceOfUid, RES_TYPE_PVOICE);
	}

	@Override
	protected void refreshToView(Object result)
	{
		// Cleared first, so a non-String result or an empty array leaves the list empty. Each
		// element's res_file_name is both the shown text and the key for the download URL.
		fileNames.clear();
		if (result instanceof String)
		{
			JSONArray a = JSONArray.parseArray((String) result);
			for (int i = 0; a != null && i < a.size(); i++)
				fileNames.add(((JSONObject) a.get(i)).getString("res_file_name"));
		}
		adapter.notifyDataSetChanged();
	}
}
