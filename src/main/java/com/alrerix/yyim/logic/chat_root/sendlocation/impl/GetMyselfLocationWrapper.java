package com.alrerix.yyim.logic.chat_root.sendlocation.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alrerix.yyim.R;
import com.amap.api.location.AMapLocation;

/**
 * 取本机当前位置（系统定位服务最近一次的位置）：取到时调用 whenLocationSucess()，取不到时以原因调用 showHint()。
 */
public abstract class GetMyselfLocationWrapper
{
	private final Activity activity;
	private AMapLocation currentLocation;

	public GetMyselfLocationWrapper(Activity activity, boolean startNow)
	{
		this.activity = activity;
		if (startNow)
			startLocation();
	}

	@SuppressLint("MissingPermission")
	public void startLocation()
	{
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try
		{
			for (String p : lm.getProviders(true))
			{
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		}
		catch (SecurityException e)
		{
			best = null;
		}
		if (best == null)
		{
			showHint(activity.getString(R.string.chatting_location_unavailable));
			return;
		}
		currentLocation = new AMapLocation(best, "");
		whenLocationSucess();
	}

	public void stopLocation()
	{
	}

	public void onDestroy()
	{
	}

	public AMapLocation getCurrentLocation()
	{
		return currentLocation;
	}

	protected abstract void whenLocationSucess();

	protected abstract void showHint(String errorMsg);
}
