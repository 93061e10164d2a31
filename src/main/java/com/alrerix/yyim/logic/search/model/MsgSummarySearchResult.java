/*
 * Plain serializable bean with getters and setters only; it does no searching itself. Being
 * Serializable, it and its MsgDetailSearchResult subclass can be put into an Intent or Bundle as
 * extras.
 */
package com.alrerix.yyim.logic.search.model;

/**
 * 聊天记录搜索的汇总结果：某个会话（好友或群，chatType/dataId）中匹配的消息条数，及其中一条（最新的）。
 */
public class MsgSummarySearchResult implements java.io.Serializable
{
	private int chatType;
	private String dataId;
	private int resultCount;
	private String text;
	private long date;
	private String fp;

	public int getChatType() { return chatType; }
	public void setChatType(int chatType) { this.chatType = chatType; }
	public String getDataId() { return dataId; }
	public void setDataId(String dataId) { this.dataId = dataId; }
	public int getResultCount() { return resultCount; }
	public void setResultCount(int resultCount) { this.resultCount = resultCount; }
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public long getDate() { return date; }
	public void setDate(long date) { this.date = date; }
	public String getFp() { return fp; }
	public void setFp(String fp) { this.fp = fp; }
}
