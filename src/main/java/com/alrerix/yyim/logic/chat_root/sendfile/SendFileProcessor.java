/*
 * Sends a local file as a chat message in one of three chat kinds, which the usedFor string
 * selects. doSend first runs beforeSend to validate the path, then computes the file's MD5 in a
 * background task behind a loading dialog, and on success hands off to the static doSendLogic.
 * That method stops if an upload with the same MD5 is already running, stores an outgoing file
 * message locally, and starts a big-file upload whose observer sends the network file message. One
 * generated fingerprint ties the local record and the network message together.
 */
package com.alrerix.yyim.logic.chat_root.sendfile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.eva.epc.common.util.CommonUtils;
import com.alrerix.yyim.Const;
import com.alrerix.yyim.eva.ToolKits;
import com.alrerix.yyim.eva.widget.DataLoadingAsyncTask;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.WidgetUtils.ToastType;
import com.alrerix.yyim.logic.chat_friend.utils.ChatDataHelper;
import com.alrerix.yyim.logic.chat_friend.utils.MessageHelper;
import com.alrerix.yyim.logic.chat_group.utils.GChatDataHelper;
import com.alrerix.yyim.logic.chat_group.utils.GMessageHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TChatDataHelper;
import com.alrerix.yyim.logic.chat_guest.utils.TMessageHelper;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.MessageExt;
import com.alrerix.yyim.manager.YYIMManager;
import com.alrerix.yyim.network.http.bigfile.BigFileUploadManager;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

import net.x52im.mobileimsdk.server.protocal.Protocal;

/**
 * 提供统一的发送（文件）方法的类。
 */
public class SendFileProcessor {
    private static final String TAG = "SendFileProcessor";


    /**
     * This is used for toasts and dialogs, and doSendLogic also casts it to Activity when sending,
     * so callers must pass an Activity.
     */
    private Context context = null;
    private String filePath = null;

    protected String toId = null;
    protected String toName = null;
    /**
     * This is compared against the three Const chat-type constants. Any other value produces
     * neither a stored message nor a network message.
     */
    protected String usedFor = "";

    public SendFileProcessor(Context context, String usedFor, String toId, String toName, String filePath) {
        this.context = context;
        this.usedFor = usedFor;
        this.toId = toId;
        this.toName = toName;
        this.filePath = filePath;
    }

    /**
     * The method returns as soon as the task starts, and the MD5 result arrives later in
     * onPostExecuteImpl. If validation fails, nothing further happens, because beforeSend has
     * already shown the reason.
     */
    public void doSend() {
        if (beforeSend()) {
            final File f = new File(filePath);

            // 耗时（可能较长）的发送之前的处理放到线程中进行
            new DataLoadingAsyncTask<String, Integer, String>(context, "文件准备中，请稍候..") {
                @Override
                protected String doInBackground(String... values) {
                    // A thrown exception leaves this null, and onPostExecuteImpl treats a null
                    // result as a failed calculation.
                    String fileMD5 = null;
                    try {
                        // 文件MD5的计算在此处，也就是比较耗时的操作
                        fileMD5 = ToolKits.getFileMD5(filePath);
                    } catch (Exception e) {
                        Log.w(TAG, e);
                    }

                    return fileMD5;
                }

                @Override
                protected void onPostExecuteImpl(Object object) {
                    // MD5算失败
                    if (object == null || !(object instanceof String)) {
                        WidgetUtils.showToast(context, "文件的MD5码计算失败，发送已被取消！", ToastType.WARN);
                    } else {
                        doSendLogic(context, toId, toName, usedFor, filePath, (String) object);
                    }
                }
            }.execute();
        }
    }

    /**
     * 文件发送之前的检查工作。
     *
     * @return true表示检查无误，可以继续后面的流程，否则必须停下
     */
    public boolean beforeSend() {
        // This stays false if any check below throws, so an unexpected error also blocks the send
        // after the retry toast.
        boolean isOK = false;

        try {
            File f = new File(filePath);

            // 要发送的文件不存在，不继续
            if (filePath == null || !f.exists()) {
                Log.w(TAG, "【SendFile】要发送的文件" + filePath + "不存在，本地发送没有继续！");

                WidgetUtils.showToast(context, "文件不存在，发送已被取消！", ToastType.WARN);
                return false;
            }
            // 要发送的文件对象是一个目录，不继续
            else if (f.isDirectory()) {
                Log.w(TAG, "【SendFile】要发送的" + filePath + "不是文件，本地发送没有继续！");

                WidgetUtils.showToast(context, "不是文件，发送已被取消！", ToastType.WARN);
                return false;
            }
            // 要发送的文件大小非法（最大300M），不继续
            else if (f.length() > 314572800L || f.length() <= 0) {
                Log.w(TAG, "【SendFile】要发送的文件" + filePath + "大小非法，(MAX=314572800字节)，本地发送没有继续！");

                // 3.145728E08 is the same byte limit written as a double, formatted into a
                // readable size for the dialog.
                WidgetUtils.showWithDialog(context, "文件超限提示", "文件过大，当前允许最大发送" + CommonUtils.getConvenientFileSize(3.145728E08, 0) + "的文件，本次发送已取消！");
                return false;
            }


            // 说明文件是OK的，本方法返回正常
            isOK = true;
        } catch (Exception e) {
            Log.e(TAG, "【SendFile】文件发送前的检查过程中出错了！", e);

            WidgetUtils.showToast(context, "文件发送失败，请重试！", ToastType.INFO);
        }

        return isOK;
    }


    /**
     * The method is static so it can run from the task callback without the processor's fields.
     * The caller must supply an MD5 already computed for filePath.
     */
    public static void doSendLogic(Context context, String toId, String toName, String usedFor, final String filePath, final String fileMD5) {

        final File f = new File(filePath);
        final String fileName = f.getName();
        final long fileLength = f.length();

        BigFileUploadManager bfum = YYIMManager.getIMClientManager().getBigFileUploadManager();
        // 如果此大文件正在上传中，本次发送任务退出
        if (bfum != null && bfum.isUploading(fileMD5)) {
            Log.d(TAG, "【大文件上传】要上传的大文件：" + filePath + "，" +
                    " 已存在相同的上传任务，本次任务没有继续！");
            WidgetUtils.showToast(context, "文件" + fileName + "已经在发送中，无需重复发送！", ToastType.INFO);
            return;
        }

        Message chatMsg = null;
        // The fingerprint is generated once and reused in both the stored message and the sent
        // message, so the two can be matched.
        final String fingerPring = Protocal.genFingerPrint();
        // 组装文件消息实体对象
        FileMeta m = new FileMeta(fileName, fileMD5, fileLength, filePath);
        // If usedFor matches none of the three types, chatMsg stays null and is still passed to
        // the upload helper.
        if (Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
            chatMsg = ChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(m, fingerPring));
        } else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
            chatMsg = TChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(m, fingerPring));
        } else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
            chatMsg = GChatDataHelper.addChatMessageData_outgoing(context, toId, MessageExt.createChatMsgEntity_OUTGO_FILE(m, fingerPring));
        }

        SendFileHelper.processBigFileUpload(context, fileName, filePath, fileMD5, chatMsg, new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                // 组装文件消息实体对象
                FileMeta meta = new FileMeta(fileName, fileMD5, fileLength, null);
                // 发送文件消息
                if (Const.CHAT_TYPE_FREIDN$CHAT.equals(usedFor)) {
                    MessageHelper.sendFileMessageAsync((Activity) context, toId, meta, fingerPring, null);
                } else if (Const.CHAT_TYPE_GUEST$CHAT.equals(usedFor)) {
                    // Guest chat is the only branch that also passes toName to its sender.
                    TMessageHelper.sendFileMessageAsync((Activity) context, toId, toName, meta, fingerPring, null);
                } else if (Const.CHAT_TYPE_GROUP$CHAT.equals(usedFor)) {
                    GMessageHelper.sendFileMessageAsync((Activity) context, toId, meta, fingerPring, null);
                }
            }
        });
    }
}
