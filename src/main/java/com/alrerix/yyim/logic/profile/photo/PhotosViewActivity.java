/*
 * Lists a user's album photos by file name in a grid. initDataFromIntent takes the uid from the
 * intent. queryData asks the server for that uid's resources of type RES_TYPE_PHOTO, and
 * refreshToView rebuilds fileNames from the returned JSON array. A tap opens the photo viewer on
 * the download URL of the tapped file.
 */
package com.alrerix.yyim.logic.profile.photo;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.DataLoadableActivity;
import com.alrerix.yyim.network.http.HttpRestHelper;
import com.alrerix.yyim.utils.IntentFactory;
import com.eva.framework.dto.DataFromServer;

import java.util.ArrayList;

/**
 * 某用户的相册：照片列表（点一张查看）。
 */
public class PhotosViewActivity extends DataLoadableActivity
{
	/** 相册的资源类型。 */
	public static final int RES_TYPE_PHOTO = 0;

	private String photoOfUid;
	/**
	 * The adapter is built over this same list. refreshToView therefore changes it in place and
	 * only needs to call notifyDataSetChanged.
	 */
	private final ArrayList<String> fileNames = new ArrayList<>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void initDataFromIntent()
	{
		photoOfUid = (String) IntentFactory.parsePhotosViewActivityIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.photos_view_titleBar;
		setContentView(R.layout.photos_view_activity);
		GridView grid = findViewById(R.id.photos_view_gridView);
		adapter = new ArrayAdapter<>(this, R.layout.country_spinner_text_item, fileNames);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener((p, v, position, id) -> startActivity(IntentFactory.createViewPhotoActivityIntent(this, 2
				, UploadPhotoHelper.getPhotoDownloadURL(this, fileNames.get(position)), null, false, null, null)));
	}

	@Override
	protected DataFromServer queryData(String... parameters)
	{
		return HttpRestHelper.queryPhotosOrVoicesListFromServer(photoOfUid, RES_TYPE_PHOTO);
	}

	@Override
	protected void refreshToView(Object result)
	{
		// Cleared first, so a result that is not a String, or an empty array, leaves the grid
		// empty.
		fileNames.clear();
		if (result instanceof String)
		{
			JSONArray a = JSONArray.parseArray((String) result);
			// Each element is cast to a JSON object. Its res_file_name is shown and later used to
			// build the URL.
			for (int i = 0; a != null && i < a.size(); i++)
				fileNames.add(((JSONObject) a.get(i)).getString("res_file_name"));
		}
		adapter.notifyDataSetChanged();
	}
}
