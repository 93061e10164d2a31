/*
 * Checks whether any of three map apps is installed, by package name, and starts the chosen one
 * with a driving route request built as a URI. Each open method adds an optional origin and a
 * required destination to a fixed URI prefix. It then sends an ACTION_VIEW intent limited to that
 * app's package, so callers should check with the matching is...Installed method first, because
 * startActivity throws ActivityNotFoundException when no activity handles the intent. Only the
 * PN_BAIDU_MAP path runs coordinates through gaoDeToBaidu; the other two pass them unchanged. The
 * nested popup holds the buttons a user picks an app from.
 */
package com.alrerix.yyim.logic.chat_root.sendlocation.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.ChoiceItemPopWindow;

import java.util.ArrayList;
import java.util.List;

public class MapNaviUtils {
	/**
	 * These package names are used both for the installed check and for Intent.setPackage, so
	 * editing one changes both.
	 */
	public static final String PN_GAODE_MAP = "com.autonavi.minimap";
	public static final String PN_BAIDU_MAP = "com.baidu.BaiduMap";
	public static final String PN_TENCENT_MAP = "com.tencent.map";
	
	
	public static boolean isGdMapInstalled(Context context) {
		return isInstallPackage(context, PN_GAODE_MAP); 
	}
	public static boolean isBaiduMapInstalled(Context context) {
		return isInstallPackage(context, PN_BAIDU_MAP);
	}
	public static boolean isTencentMapInstalled(Context context) {
		return isInstallPackage(context, PN_TENCENT_MAP);
	}

	private static boolean isInstallPackage(Context context, String packagename) {
		return isAvilible(context, packagename);
	}

	/**
	 * Fetches every installed package on each call and scans the names in order; a null list from
	 * the package manager gives false. Matching is exact and case-sensitive, since List.contains
	 * compares with String.equals.
	 */
	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		List<String> pName = new ArrayList<String>();// 用于存储所有已安装程序的包名
		// 从pinfo中将包名字逐一取出，压入pName list中
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				pName.add(pn);
			}
		}
		return pName.contains(packageName);// 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
	}
	
	
	public static void openGaoDeNavi(Context context
			, double fromLatitude, double fromLongitude, String fromName
			, double toLatitude, double toLongitude, String toName) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("amapuri://route/plan?sourceApplication=sampleapp");
		
		// A fromLatitude of exactly 0 drops every origin parameter, even when fromLongitude is
		// set; for example (0, 116.3) sends only the destination.
		if(fromLatitude != 0) {
			stringBuilder.append("&sname=").append(Uri.encode(fromName)).append("&slat=").append(fromLatitude).append("&slon=").append(fromLongitude);
		}
		
		stringBuilder.append("&dlat=").append(toLatitude).append("&dlon=").append(toLongitude).append("&dname=").append(Uri.encode(toName))
		     .append("&dev=0").append("&t=0");
		String gdUri = stringBuilder.toString();

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setPackage(PN_GAODE_MAP);
		intent.setData(Uri.parse(gdUri));
		context.startActivity(intent);
	}
	
	public static void openTencentMap(Context context
			, double fromLatitude, double fromLongitude, String fromName
			, double toLatitude, double toLongitude, String toName) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("qqmap://map/routeplan?type=drive&policy=0&referer=demoapp");
		
		if(fromLatitude != 0) {
			stringBuilder.append("&from=").append(Uri.encode(fromName)).append("&fromcoord=").append(fromLatitude).append(",").append(fromLongitude);
		}
		
		// This URI takes each point as one "lat,lon" pair, unlike the separate slat/slon and
		// dlat/dlon fields built in openGaoDeNavi.
		stringBuilder.append("&to=").append(Uri.encode(toName)).append("&tocoord=").append(toLatitude).append(",").append(toLongitude);
		String TMapUri = stringBuilder.toString();

		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setPackage(PN_TENCENT_MAP);
		intent.setData(Uri.parse(TMapUri));
		context.startActivity(intent);
	}
	
	
	public static void openBaiDuNavi(Context context
			, double fromLatitude, double fromLongitude, String fromName
			, double toLatitude, double toLongitude, String toName) {
		// The destination is converted before the origin check, so it is converted on every call;
		// the origin is converted only when it is sent.
		double[] finalPositionBD = gaoDeToBaidu(toLatitude, toLongitude);
		double bdFinalLat = finalPositionBD[0];
		double bdFinalLng = finalPositionBD[1];

		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("baidumap://map/direction?mode=driving&");
		
		if(fromLatitude != 0) {
			double[] startPositionBD = gaoDeToBaidu(fromLatitude, fromLongitude);
			double bdStartLat = startPositionBD[0];
			double bdStartLng = startPositionBD[1];
			stringBuilder.append("origin=latlng:").append(bdStartLat).append(",").append(bdStartLng).append("|name:").append(Uri.encode(fromName));
		}
		
		stringBuilder.append("&destination=latlng:").append(bdFinalLat).append(",").append(bdFinalLng).append("|name:").append(Uri.encode(toName));
		String bdUri = stringBuilder.toString();
		
		
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setPackage(PN_BAIDU_MAP);
		intent.setData(Uri.parse(bdUri));
		context.startActivity(intent);
	}

	/**
	 * Returns {lat, lon}. For input (0, 0), z is 0 and theta is 0.000003, so the result is
	 * {0.006, 0.0065}.
	 */
	private static double[] gaoDeToBaidu(double gd_lat, double gd_lon) {
		double[] bd_lat_lon = new double[2];
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = gd_lon, y = gd_lat;
		// Since z*sin(atan2(y, x)) equals y and z*cos(atan2(y, x)) equals x, dropping the 0.00002
		// and 0.000003 terms would leave just the input shifted by 0.006 and 0.0065; those two
		// terms add the small position-dependent part.
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
		bd_lat_lon[0] = z * Math.sin(theta) + 0.006;
		bd_lat_lon[1] = z * Math.cos(theta) + 0.0065;
		return bd_lat_lon;
	}
	
	/**
	 * 对聊天页面中的弹出框封装的工具类
	 */
	public static class ThridpartMapNavigationChoicePopWindow extends ChoiceItemPopWindow {
        /**
         * These buttons are assigned in initContentViewComponents and stay null until it runs.
         */
        private Button btn_gaode;
        private Button btn_baidu;
        private Button btn_tencent;
        private Button btn_cancel;
        
		public ThridpartMapNavigationChoicePopWindow(Activity context,  View.OnClickListener nlisteners) {
			super(context, nlisteners, R.layout.chatting_location_goto_3rdnavi_choice_dialog, R.id.chatting_location_goto_3rdnavi_choice_dialog_pop_layout);
			// Lets the popup take input method focus and resize with the soft keyboard rather than
			// be covered by it.
			this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}

		@Override
		protected void initContentViewComponents(View contentView) {
			btn_tencent = (Button) contentView.findViewById(R.id.chatting_location_goto_3rdnavi_choice_dialog_btn_tencent);
			btn_baidu = (Button) contentView.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_baidu);
			btn_gaode = (Button) contentView.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_pick_gaode);
			btn_cancel = (Button) contentView.findViewById(R.id.chatting_location_goto_3rdnavi_dialog_btn_cancel);

			btn_cancel.setOnClickListener(this.createCancelClickListener());
			// The three app buttons share mItemsOnClick, so that listener has to tell them apart
			// by view id; only the cancel button gets its own listener.
			btn_tencent.setOnClickListener(mItemsOnClick);
			btn_baidu.setOnClickListener(mItemsOnClick);
			btn_gaode.setOnClickListener(mItemsOnClick);
		}
	}
}
