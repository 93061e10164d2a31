/*
 * Holds the display data for one reminder entry: a type, a data id, a title and content, a raw
 * timestamp, a flag count kept as text, an avatar URL, one extra string and an always-on-top
 * switch. Callers fill it through the setters. getDateHuman turns the raw timestamp into a short
 * readable string.
 */
package com.alrerix.yyim.logic.alarm.model;

import com.alrerix.yyim.utils.TimeToolKit2;

/**
 * 提醒消息的数据定义实体。
 *
 */
public class AlarmDto {
	/**
	 * Stays 0 until setAlarmType is called, so an entry that is never typed reads as type 0.
	 */
	private int alarmType = 0;
	private String dataId;
	private String title=null;
	private String alarmContent=null;
	private long date=0;
	/**
	 * Kept as a string even though it holds a count; BBSAlarmDataObservable parses it with
	 * CommonUtils.getIntValue and resets it by writing "0".
	 */
	private String flagNum=null;
	private String headUrl = null;
	private String extraString1 = null;
	/**
	 * Defaults to false, so entries are not pinned unless a caller sets it.
	 */
	private boolean alwaysTop = false;

	public AlarmDto() {
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(int alarmType) {
		this.alarmType = alarmType;
	}

	public void setDataId(String dataId) {
		this.dataId = dataId;
	}

	public String getDataId() {
		return dataId;
	}


	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAlarmContent() {
		return alarmContent;
	}

	public void setAlarmContent(String alarmContent) {
		this.alarmContent = alarmContent;
	}
	
	public long getDate() {
		return date;
	}
	
	/**
	 * Formats the raw date through TimeToolKit2. With the default date of 0, it formats whatever
	 * that zero value converts to.
	 */
	public String getDateHuman() {
		return TimeToolKit2.getTimeStringAutoShort2(TimeToolKit2.getDateTime(date), false, false);
	}

	public void setDate(long date) {
		this.date = date;
	}
	
	public String getFlagNum() {
		return flagNum;
	}

	public void setFlagNum(String flagNum) {
		this.flagNum = flagNum;
	}

	public void setExtraString1(String extraString1) {
		this.extraString1 = extraString1;
	}

	public String getExtraString1() {
		return extraString1;
	}

	public boolean isAlwaysTop() {
		return alwaysTop;
	}

	public void setAlwaysTop(boolean alwaysTop) {
		this.alwaysTop = alwaysTop;
	}

	@Override
	public String toString()
	{
		// The label says AlarmMessageDto and the key messageType carries the alarmType value;
		// headUrl and alwaysTop are not printed.
		return "[AlarmMessageDto]"
				+"messageType="+this.alarmType
				+", dataId="+this.dataId
				+", title="+this.title
				+", alarmContent="+this.alarmContent
				+", date="+this.date
				+", flagNum="+this.flagNum
				+", extraString1="+this.extraString1;
	}
}
