/*
 * Models one chat message: sender, time, text, type, fingerprints and its send and download state.
 * The text is either plain text or, for some msgType values, a JSON string that getTextObject
 * turns into a typed meta object. DownloadStatus is created in every constructor path and is
 * shared by reference, so code such as VoicePlayerWrapper changes it in place. Outgoing direction
 * is worked out at call time by comparing the sender with the current login user of the IM SDK.
 * The two transient flags carry UI state only.
 */
package com.alrerix.yyim.logic.chat_root.model;

import com.alrerix.yyim.utils.TimeToolKit2;
import com.renvovan.rainbowchat.im.dto.RevokedMeta;
import com.alrerix.yyim.utils.TimeToolKit2;

import net.x52im.mobileimsdk.android.ClientCoreSDK;

public class Message {
    /**
     * Mutable holder of the HTTP download state and progress; it is never replaced, only changed
     * through its setters.
     */
    public static class DownloadStatus{
        /**
         * NONE through PROCESS_FAILD run 0 to 3, and VoicePlayerWrapper moves a message from
         * PROCESSING to PROCESS_OK or PROCESS_FAILD.
         */
        public static final int NONE = 0;
        public static final int PROCESSING = 1;
        public static final int PROCESS_OK = 2;
        public static final int PROCESS_FAILD = 3;

        private int status;
        /**
         * Holds whatever value the downloader last reported; nothing here bounds its range.
         */
        private int progress;

        public DownloadStatus(){
            this.status = NONE;
            this.progress = 0;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * Plain int constants rather than an enum, so sendStatus can hold any int and nothing checks
     * it.
     */
    public interface SendStatus{
        int sending = 0;
        int beReceived = 1;  // 消息已成功发送到服务器
        int sendFaild = 2;
    }

    ///////////////////////////////////////////////////

    public interface SendStatusSecondary{
        int none = 0;  // 不需要二次处理情形下的默认值

        int pending = 1;
        int processOk = 3;
        int processFaild = 4;

        /**
         * Numbered 2, so ordering by value puts it between pending and processOk.
         */
        int processing = 2;  // pending时的子状态
    }

    // 二次处理结果的回调接口
    public interface SendStatusSecondaryResult {
        // 二次处理成功，调用处在接到此回调时，请记当前对象的状态为processOk
        void processOk();

        // 本枚举的意思是：表示当前对象是一个需要二次处理逻辑的消息，但因为某些原因已无法往下
        // 继续执行，失败了哦，调用处在接到此回调时，请记当前对象的状态为processFaild哦
        void processFaild();

        // 本枚举的意思是：表示正在执行二次操作相关业务逻辑，典型的如：正在等待服务器返回结果等耗时操作中哦
        void processing();
    }
    ///////////////////////////////////////////////////

    protected String senderId;
    protected String senderDisplayName;
    protected long date;
    protected String text;
    /**
     * 0 is not mapped in getTextObject, so a default message returns its raw text.
     */
    protected int msgType = 0;
    //** 消息fp，会话中的有序消息将有此字段值
    protected String fingerPrintOfProtocal = null;
    //** 当msgType == 11时此属性有用，它标识的是被回复主体消息的指纹
    protected String fingerPrintOfParent = null;
    //** 发送者的头像文件名
    protected String userAvatarFileName = null;
    protected String headUrl;

    /**
     * 此消息的置顶id
     */
    protected String topId = null;

    // 默认为SendStatus.sending
    protected int sendStatus = SendStatus.sending;

    // 二次响应结果，默认为SendStatusSecondary.none
    protected int sendStatusSecondary = SendStatusSecondary.none;
    // 二次处理的进度
    protected int sendStatusSecondaryProgress = 0;

    /**
     * 消息的http自动下载状态
     */
    protected DownloadStatus downloadStatus;

    /**
     * 此属性为transient，表示序列化时跳过——无需保存但在运行时可以用到，
     * 用于UI上是否显示顶部时间。
     */
    protected transient boolean showTopTime = false;

    /**
     * 此属性为transient，表示序列化时跳过——无需保存但在运行时可以用到，
     * 用于UI上的一次性高亮显示。
     */
    protected transient boolean highlightOnce = false;

    /////////////////////////////////////////////////////////////////////////////////

    public Message(){
        // Each constructor reaches this one through this(), so getDownloadStatus never returns
        // null for objects built here.
        downloadStatus = new DownloadStatus();
    }

    /**
     * 构造函数(sendStatusSecondary使用默认值SendStatusSecondary.none)。
     *
     * @param senderId
     * @param senderDisplayName
     * @param date
     * @param text
     * @param msgType
     */
    public Message(String senderId, String senderDisplayName, long date, String text, int msgType) {
        // Delegates with SendStatusSecondary.none, so plain messages need no second processing
        // step.
        this(senderId, senderDisplayName, date, text, msgType, SendStatusSecondary.none);
    }

    /**
     * 构造函数。
     *
     * @param senderId
     * @param senderDisplayName
     * @param date
     * @param text
     * @param msgType
     * @param sendStatusSecondary
     */
    public Message(String senderId, String senderDisplayName, long date, String text, int msgType, int sendStatusSecondary) {
        // Called first so the DownloadStatus exists before any field is set.
        this();

        this.senderId = senderId;
        this.senderDisplayName = senderDisplayName;
        this.date = date;
        this.text = text;
        this.msgType = msgType;
        this.sendStatusSecondary = sendStatusSecondary;
    }

    public String getTopId() {
        return topId;
    }

    public void setTopId(String topId) {
        this.topId = topId;
    }


    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public String getSenderId() {
        return senderId;
    }

    public String getSenderDisplayName() {
        return senderDisplayName;
    }

    public void setSenderDisplayName(String senderDisplayName) {
        this.senderDisplayName = senderDisplayName;
    }

    public String getUserAvatarFileName() {
        return userAvatarFileName;
    }

    public void setUserAvatarFileName(String userAvatarFileName) {
        this.userAvatarFileName = userAvatarFileName;
    }

    public long getDate() {
        return date;
    }

    public String getDateHuman() {
        // Turns the millisecond date into a short display string through TimeToolKit2.
        return TimeToolKit2.getTimeStringAutoShort2(TimeToolKit2.getDateTime(this.date), true, true);
    }

    public void setDate(long date) {
        this.date = date;
    }

    /**
     * 文本消息内容. 其实也可以是文件 等对象
     * 文件消息，返回的是此对象序列化后的json字符串
     */
    public String getText() {
        return text;
    }

    // 按消息类型将text解析为对应的元数据对象，其它类型直接返回文本
    public Object getTextObject(){
        // Maps msgType to a meta parser: 5 and 6 give FileMeta, 7 ContactMeta, 8 LocationMeta, 9
        // AppletMeta, 10 RedPakMeta, 11 ReplyMeta, 12 ATMeta, 13 MultiTypeMeta and 91 RevokedMeta.
        // A new JSON type needs a branch here, and each call parses the text again.
        if(this.msgType == 5){
            return FileMeta.fromJSON(getText());
        }
        else if(this.msgType == 6){
            return FileMeta.fromJSON(getText());
        }
        else if(this.msgType == 7){
            return ContactMeta.fromJSON(getText());
        }
        else if(this.msgType == 9){
            return AppletMeta.fromJSON(getText());
        }
        else if(this.msgType == 10){
            return RedPakMeta.fromJSON(getText());
        }
        else if(this.msgType == 12){
            return ATMeta.fromJSON(getText());
        }
        else if(this.msgType == 11){
            return ReplyMeta.fromJSON(getText());
        }
        else if(this.msgType == 8){
            return LocationMeta.fromJSON(getText());
        }
        else if(this.msgType == 91){
            return RevokedMeta.fromJSON(getText());
        }else if(this.msgType == 13){
            return MultiTypeMeta.fromJSON(getText());
        }
        // Any other type, 90 included, falls through to the raw text string.
        return getText();
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFingerPrintOfProtocal() {
        return fingerPrintOfProtocal;
    }

    /**
     * Returns this so that the fingerprint can be set while building the message.
     */
    public Message setFingerPrintOfProtocal(String fingerPrintOfProtocal) {
        this.fingerPrintOfProtocal = fingerPrintOfProtocal;
        return this;
    }

    public String getFingerPrintOfParent() {
        return fingerPrintOfParent;
    }

    public Message setFingerPrintOfParent(String fingerPrintOfParent) {
        this.fingerPrintOfParent = fingerPrintOfParent;
        return this;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public int getSendStatusSecondary() {
        return sendStatusSecondary;
    }

    public void setSendStatusSecondary(int sendStatusSecondary) {
        this.sendStatusSecondary = sendStatusSecondary;
    }

    public DownloadStatus getDownloadStatus() {
        return downloadStatus;
    }

    public int getSendStatusSecondaryProgress() {
        return sendStatusSecondaryProgress;
    }

    public void setSendStatusSecondaryProgress(int sendStatusSecondaryProgress) {
        this.sendStatusSecondaryProgress = sendStatusSecondaryProgress;
    }

    public boolean isShowTopTime() {
        return showTopTime;
    }

    public void setShowTopTime(boolean showTopTime) {
        this.showTopTime = showTopTime;
    }

    public boolean isOutgoing() {
        // 本消息是否为我发出（TRUE：我发出的；FALSE：对方发来的）
        return this.senderId != null && this.senderId.equals(ClientCoreSDK.getInstance().getCurrentLoginUserId());
    }

    public boolean isControl(){
        // Type 91 is both a control message here and parsed as RevokedMeta by getTextObject.
        return this.msgType == 90 || this.msgType == 91;
    }


    public boolean isHighlightOnce() {
        return highlightOnce;
    }

    public void setHighlightOnce(boolean highlightOnce) {
        this.highlightOnce = highlightOnce;
    }

    @Override
    public String toString() {
        // Leaves out send, download and top-id state and prints the text in full, JSON included.
        return "[senderId=" + senderId + ", senderDisplayName=" + senderDisplayName
                + ", date=" + date
                + ", text=" + text
                + ", msgType=" + msgType
                + ", fingerPrintOfProtocal=" + fingerPrintOfProtocal
                + ", fingerPrintOfParent=" + fingerPrintOfParent
                + ", highlightOnce=" + highlightOnce
                + "]";
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
