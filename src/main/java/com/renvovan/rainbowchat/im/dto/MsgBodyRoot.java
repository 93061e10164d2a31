/*
 * Base message body with short field names and a getter and setter for each; subclasses fix cy in
 * their constructors.
 */
package com.renvovan.rainbowchat.im.dto;

/**
 * 消息协议对象（消息正文）的基类：f 发送人uid，t 接收人uid（群聊时为群id），ty 消息类型（见 MsgType），
 * m 消息内容，cy 聊天类型（0 好友、1 游客（临时聊天）、2 群聊）。
 */
public class MsgBodyRoot
{
	/**
	 * cy and ty both start at 0, so a body left unset reads as a friend chat carrying a text
	 * message (TYPE_TEXT in MsgType).
	 */
	protected int cy = 0;
	protected String f = null;
	protected String t = null;
	protected String m = null;
	protected int ty = 0;

	public int getCy() { return cy; }
	public void setCy(int cy) { this.cy = cy; }
	public String getF() { return f; }
	public void setF(String f) { this.f = f; }
	public String getT() { return t; }
	public void setT(String t) { this.t = t; }
	public String getM() { return m; }
	public void setM(String m) { this.m = m; }
	public int getTy() { return ty; }
	public void setTy(int ty) { this.ty = ty; }
}
