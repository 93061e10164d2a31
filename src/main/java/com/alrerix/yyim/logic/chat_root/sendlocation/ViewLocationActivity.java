package com.alrerix.yyim.logic.chat_root.sendlocation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ActivityRoot;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.utils.IntentFactory;

import java.util.Locale;

/**
 * 查看位置消息：地点名称、地址和坐标；可交给系统的地图程序打开。
 */
public class ViewLocationActivity extends ActivityRoot
{
	private LocationMeta meta;

	@Override
	protected void initDataFromIntent()
	{
		meta = (LocationMeta) IntentFactory.parseViewLocationActivityIntent(getIntent()).get(0);
	}

	@Override
	protected void initViews(Bundle savedInstanceState)
	{
		customeTitleBarResId = R.id.view_location_titleBar;
		setContentView(R.layout.view_location_activity);
		if (meta == null)
		{
			finish();
			return;
		}
		((TextView) findViewById(R.id.view_location_titleView)).setText(meta.getLocationTitle());
		((TextView) findViewById(R.id.view_location_contentView)).setText(meta.getLocationContent());
		((TextView) findViewById(R.id.view_location_coordView)).setText(String.format(Locale.ROOT, "%.6f, %.6f", meta.getLatitude(), meta.getLongitude()));
	}

	@Override
	protected void initListeners()
	{
		if (meta != null)
			findViewById(R.id.view_location_openBtn).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW
					, Uri.parse(String.format(Locale.ROOT, "geo:%f,%f?q=%f,%f", meta.getLatitude(), meta.getLongitude(), meta.getLatitude(), meta.getLongitude())))));
	}
}
