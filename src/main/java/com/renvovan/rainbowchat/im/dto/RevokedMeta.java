/*
 * Carries the metadata of a revoked message: who revoked it, the user it concerned, its
 * fingerprint and optionally its original text. The constructor sets only uid, nickName and
 * fpForMessage; the other fields stay null until their setters run. toJSON and fromJSON convert
 * through a new Gson instance on each call. Gson maps JSON keys to these field names, so renaming
 * a field changes the JSON format.
 */
package com.renvovan.rainbowchat.im.dto;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 一个消息撤回时，其附带的撤回元数据类对象。
 * <p>
 * 该类实例可通过{@link #toJSON(RevokedMeta)}及{@link #fromJSON(String)}与JSON格式互相转换。
 *
 */
public class RevokedMeta implements Serializable
{
	/** 撤回人的uid */
	protected String uid = null;
	/** 撤回人的nickName */
	protected String nickName = null;
	/** 被撤回消息相关用户的uid */
	protected String beUid = null;
	/** 被撤回消息相关用户的昵称 */
	protected String beNickName = null;

	/** 被撤回的消息指纹 */
	protected String fpForMessage = null;

	/** 被撤回的消息内容 */
	protected String originalContent = null;



	public RevokedMeta(String uid, String nickName, String fpForMessage)
	{
		this.uid = uid;
		this.nickName = nickName;
		this.fpForMessage = fpForMessage;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}

	public String getUid() {
		return uid;
	}

	public String getNickName()
	{
		return nickName;
	}

	public String getBeUid() {
		return beUid;
	}

	public void setBeUid(String beUid) {
		this.beUid = beUid;
	}

	public String getBeNickName() {
		return beNickName;
	}

	public void setBeNickName(String beNickName) {
		this.beNickName = beNickName;
	}

	public String getFpForMessage() {
		return fpForMessage;
	}

	public void setFpForMessage(String fpForMessage) {
		this.fpForMessage = fpForMessage;
	}

	public String getOriginalContent() {
		return originalContent;
	}

	/**
	 * Returns this so the call can be chained after the constructor, as in new RevokedMeta(uid,
	 * nick, fp).setOriginalContent(text); the other setters return void.
	 */
	public RevokedMeta setOriginalContent(String originalContent) {
		this.originalContent = originalContent;
		return this;
	}

	@Override
	public String toString()
	{
		return "[uid=" +  uid
				+ ", nickName=" +  nickName
				+ ", beUid=" +  beUid
				+ ", beNickName=" +  beNickName
				+ ", fpForMessage=" +  fpForMessage
				+ ", originalContent=" +  originalContent
				+ "]";
	}

	/**
	 * 将本类实例对象序列化为JSON字符串。
	 *
	 * @param rm
	 * @return
	 */
	public static String toJSON(RevokedMeta rm) {
		// Gson leaves out null fields by default, so an instance without beUid or originalContent
		// is written without those keys.
		return new Gson().toJson(rm);
	}

	/**
	 * JSON反序列化为本类实例对象。
	 *
	 * @param json
	 * @return
	 */
	public static RevokedMeta fromJSON(String json) {
		// Gson returns null for a null input and throws JsonSyntaxException on malformed JSON.
		// Unlike MsgBody4Group.parseFromSender, nothing is caught here.
		return new Gson().fromJson(json, RevokedMeta.class);
	}
}
