package com.alrerix.yyim.logic.chat_root.sendlocation;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

/**
 * 按关键字搜索地点：选中的地点（"searchInfo"）返回给选择位置界面。
 */
public class SearchLocationActivity extends ActivityRoot
{
	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.search_location_titleBar;
		setContentView(R.layout.search_location_activity);
	}

	@Override
	protected void initListeners()
	{
		findViewById(R.id.search_location_searchBtn).setOnClickListener(v -> {
			String keyword = String.valueOf(((EditText) findViewById(R.id.search_location_keywordEdit)).getText());
			PoiSearch s = new PoiSearch(this, new PoiSearch.Query(keyword, "", ""));
			s.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener()
			{
				@Override
				public void onPoiSearched(PoiResult result, int rCode)
				{
					if (result != null && !result.getPois().isEmpty())
					{
						setResult(RESULT_OK, new Intent().putExtra("searchInfo", result.getPois().get(0)));
						finish();
					}
				}

				@Override
				public void onPoiItemSearched(PoiItem item, int rCode)
				{
				}
			});
			s.searchPOIAsyn();
		});
	}
}
