/*
 * Describes an applet card carried in a message: sender uid, applet id, name, title, image and
 * URL. As the class comment says, it travels as JSON in the message text. Message.getTextObject
 * rebuilds it through fromJSON when msgType is 9. Every field is a plain string with a getter and
 * a setter, and there is no validation.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * <p>小程序元数据对象的描述文件。
 * <p>根据约定：此元数据对象将被序列化为JSON String后放入消息中传输。
 * 
 */
public class AppletMeta implements Serializable {

    /**
     * Each field name doubles as its JSON key, so renaming a field breaks parsing of messages
     * already sent.
     */
    private String uid;
    private String appletId;
    private String appletName;
    private String appletTitle;
    private String appletImage;
    private String appletUrl;
    

    public AppletMeta(String uid, String appletId, String appletName, String appletTitle, String appletImage, String appletUrl) {
        this.uid = uid;
        this.appletId = appletId;
        this.appletName = appletName;
        this.appletTitle = appletTitle;
        this.appletImage = appletImage;
        this.appletUrl = appletUrl;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppletId() {
        return appletId;
    }

    public void setAppletId(String appletId) {
        this.appletId = appletId;
    }

    public String getAppletName() {
        return appletName;
    }

    public void setAppletName(String appletName) {
        this.appletName = appletName;
    }

    public String getAppletTitle() {
        return appletTitle;
    }

    public void setAppletTitle(String appletTitle) {
        this.appletTitle = appletTitle;
    }

    public String getAppletImage() {
        return appletImage;
    }

    public void setAppletImage(String appletImage) {
        this.appletImage = appletImage;
    }

    public String getAppletUrl() {
        return appletUrl;
    }

    public void setAppletUrl(String appletUrl) {
        this.appletUrl = appletUrl;
    }

    public static AppletMeta fromJSON(String jsonStr)
	{
        // Keys missing from the JSON leave their fields null; null input returns null rather than
        // an object.
        return new Gson().fromJson(jsonStr, AppletMeta.class);
	}
}
