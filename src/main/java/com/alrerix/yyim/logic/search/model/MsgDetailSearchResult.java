/*
 * Adds the sender's id and display name to the per-conversation fields inherited from
 * MsgSummarySearchResult. It has only getters and setters.
 */
package com.alrerix.yyim.logic.search.model;

/**
 * 聊天记录搜索的一条匹配消息：所在会话、发送人、内容、时间及指纹。
 */
public class MsgDetailSearchResult extends MsgSummarySearchResult
{
	private String senderId;
	private String senderDisplayName;

	public String getSenderId() { return senderId; }
	public void setSenderId(String senderId) { this.senderId = senderId; }
	public String getSenderDisplayName() { return senderDisplayName; }
	public void setSenderDisplayName(String senderDisplayName) { this.senderDisplayName = senderDisplayName; }
}
