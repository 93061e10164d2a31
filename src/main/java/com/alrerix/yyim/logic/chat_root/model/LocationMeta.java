/*
 * Holds a place's title, its description text, latitude, longitude and a preview image file name,
 * serialized to JSON in the message text. Message.getTextObject rebuilds it through fromJSON when
 * msgType is 8.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * <p>地理位置元数据对象的描述文件。
 * <p>根据约定：此元数据对象将被序列化为JSON String后放入消息中传输。
 * 
 */
public class LocationMeta implements Serializable {

	private String locationTitle;
	private String locationContent;
	/**
	 * Doubles default to 0.0, so JSON without coordinates produces 0,0 rather than an error.
	 */
	private double latitude;
	private double longitude;
	/**
	 * The spelling is the JSON key, so it must stay as is to read existing messages.
	 */
	private String prewviewImgFileName;

    
    public void setLocationTitle(String locationTitle) {
		this.locationTitle = locationTitle;
	}

	public void setLocationContent(String locationContent) {
		this.locationContent = locationContent;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getLocationTitle() {
		return locationTitle;
	}

	public String getLocationContent() {
		return locationContent;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setPrewviewImgFileName(String prewviewImgFileName) {
		this.prewviewImgFileName = prewviewImgFileName;
	}

	public String getPrewviewImgFileName() {
		return prewviewImgFileName;
	}

	public static LocationMeta fromJSON(String jsonStr)
	{
        // Field names map to JSON keys one to one; null input returns null.
        return new Gson().fromJson(jsonStr, LocationMeta.class);
	}
}
