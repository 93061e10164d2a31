package com.alrerix.yyim.logic.chat_root.sendlocation.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;

import com.alrerix.yyim.eva.BitmapHelper;
import com.alrerix.yyim.logic.TXCosUpload;
import com.alrerix.yyim.logic.chat_root.sendimg.SendImageHelper;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.io.File;
import java.util.UUID;

/**
 * 位置消息：地点转换、搜索错误说明、地图截图（预览图）的保存和上传。
 */
public class LocationUtils
{
	public static PoiItem changeToPoiItem(Location location)
	{
		return location == null ? null : new PoiItem("", new LatLonPoint(location.getLatitude(), location.getLongitude()), "", "");
	}

	/** 结果所述的那个点本身，没有时为 null。 */
	public static PoiItem changeToPoiItem(RegeocodeResult result)
	{
		return result == null ? null : result.getRegeocodeAddress().getPoint();
	}

	public static String getSearchResponseErrorCodeDesc(int code)
	{
		return "搜索失败（错误码：" + code + "）";
	}

	public static String generateLocationPreviewFileName()
	{
		return "loc_" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
	}

	/** 把地图截图保存为发送图片目录中的 fileName；返回 {是否成功, 文件}。 */
	public static Object[] saveMapScreenShot(Bitmap bitmap, int status, String title, String fileName)
	{
		if (bitmap == null)
			return null;
		File f = new File(SendImageHelper.getSendPicSavedDir(null), fileName);
		return new Object[]{BitmapHelper.saveBitmapToFile(bitmap, 75, f), f};
	}

	/** execute(文件路径, 文件名)：上传位置的预览图。 */
	public static class LocationPreviewUploaderAsync
	{
		private final Context context;

		public LocationPreviewUploaderAsync(Context context)
		{
			this.context = context;
		}

		public void execute(String filePath, String fileName)
		{
			TXCosUpload.uploadCos(context, fileName, new File(filePath), null);
		}
	}
}
