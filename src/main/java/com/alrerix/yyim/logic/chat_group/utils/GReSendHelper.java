/*
 * Resends an outgoing group message by dispatching on its type code. Text goes back through
 * GMessageHelper with its original fingerprint and the resend flag set. Image, voice, file and
 * short-video messages restart their media send processors from the stored key or file path.
 * Contact, applet, red-packet, AT, reply and location messages reuse GMessageHelper's typed send
 * methods with a null caller observer. Types without a case, and null or incoming messages,
 * produce a prompt dialog instead.
 */
package com.alrerix.yyim.logic.chat_group.utils;

import android.app.Activity;
import android.content.Context;

import com.alrerix.yyim.Const;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.logic.chat_root.model.ATMeta;
import com.alrerix.yyim.logic.chat_root.model.AppletMeta;
import com.alrerix.yyim.logic.chat_root.model.ContactMeta;
import com.alrerix.yyim.logic.chat_root.model.FileMeta;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.model.Message;
import com.alrerix.yyim.logic.chat_root.model.RedPakMeta;
import com.alrerix.yyim.logic.chat_root.model.ReplyMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.SendFileProcessor;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.SendShortVideoProcessor;
import com.alrerix.yyim.logic.chat_root.sendvoice.SendVoiceProcessor;

import java.util.Observer;

public class GReSendHelper
{
   
    /**
     * Only types 0 to 2 and 5 to 12 have a case. For the object cases, getTextObject() is cast to
     * the meta class matching that type, so a mismatched object would throw ClassCastException.
     */
    public static void reSend(Activity activity, Message message, String toGid, Observer observer)
    {
        // A null message and an incoming message both lead to the same "data incomplete" dialog.
        if(message != null && message.isOutgoing())
        {
            int mt = message.getMsgType();
            switch (mt)
            {
                case 0:
                    // Only the text resend receives the caller's observer and the original
                    // fingerprint; every other case drops the observer.
                    reSendTextMessage(activity, toGid, message.getText(),message.getFingerPrintOfProtocal(), observer);
                    break;
                case 1:
                    // The stored text is handed straight to the image send logic, the same way
                    // voice is handled below.
                    reSendImageMessage(activity, toGid, message.getText());
                    break;
                case 2:
                    reSendVoiceMessage(activity, toGid, message.getText());
                    break;
                case 5:
                {
                    // File resends start again from the local path and MD5 stored in FileMeta
                    // instead of replaying the earlier JSON.
                    FileMeta fm = (FileMeta)message.getTextObject();
                    reSendFileMessage(activity, toGid, fm.getFilePath(), fm.getFileMd5());
                    break;
                }
                case 6:
                {
                    FileMeta fm = (FileMeta)message.getTextObject();
                    reSendShortVideoMessage(activity, toGid, fm.getFilePath(), fm.getFileMd5());
                    break;
                }
                case 7:
                {
                    // This goes through sendContactMessageAsync, which generates a new
                    // fingerprint; the same holds for the applet, red-packet, AT, reply and
                    // location cases.
                    reSendContactMessage(activity,toGid,(ContactMeta)message.getTextObject());
                    break;
                }
                case 9:
                {
                    reSendAppletMessage(activity,toGid,(AppletMeta)message.getTextObject());
                    break;
                }
                case 10:
                {
                    reSendRedPakMessage(activity,toGid,(RedPakMeta)message.getTextObject());
                    break;
                }
                case 12:
                {
                    reSendATMessage(activity,toGid,(ATMeta)message.getTextObject());
                    break;
                }
                case 11:
                {
                    reSendReplyMessage(activity,toGid,(ReplyMeta)message.getTextObject());
                    break;
                }
                case 8:
                {
                    reSendLocationMessage(activity,toGid,(LocationMeta)message.getTextObject());
                    break;
                }


                default:
                    // The dialog names the unsupported type number, for example 13, so the user
                    // sees which code was refused.
                    WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt)
                            , "暂时不支持重发类型为"+message.getMsgType()+"的消息！");
                    break;
            }
        }
        else
        {
            WidgetUtils.showWithDialog(activity, activity.getResources().getString(R.string.general_prompt)
                    , "数据不完整，无法进行消息重发！");
        }
    }

    /**
     * 以异步方式重发文本消息.
     * 
     * @param activity
     * @param toGid
     * @param text
     */
    private static void reSendTextMessage(Activity activity, String toGid, String text, String fingerPrint, Observer observer)
    {
        // 以异步及网络方式重发之（本质上真正的实现是调用GMessageHelper.sendMessageAsync()）
        GMessageHelper.sendPlainTextMessageAsync(activity, toGid, text, fingerPrint, observer, true);
    }

    /**
     * 重发图片消息.
     * 
     * @param context
     * @param toGid
     * @param text
     */
    private static void reSendImageMessage(Context context, String toGid, String text)
    {
        PreviewAndSendActivity.doSendLogic(context, toGid, Const.CHAT_TYPE_GROUP$CHAT, text);
    }

    /**
     * 重发语音消息.
     * 
     * @param context
     * @param toGid
     * @param text
     */
    private static void reSendVoiceMessage(Context context, String toGid, String text)
    {
        SendVoiceProcessor.doSendLogic(context, toGid, Const.CHAT_TYPE_GROUP$CHAT, text);
    }


    private static void reSendFileMessage(Context context, String toGid, String filePath, String fileMd5)
    {
        // The file processor gets null for its third argument; the short-video resend passes null
        // the same way.
        SendFileProcessor.doSendLogic(context, toGid, null, Const.CHAT_TYPE_GROUP$CHAT, filePath, fileMd5);
    }

    private static void reSendShortVideoMessage(Context context, String toGid, String filePath, String fileMd5)
    {
        SendShortVideoProcessor.doSendLogic(context, toGid, null, Const.CHAT_TYPE_GROUP$CHAT, filePath, fileMd5);
    }

    private static void reSendContactMessage(Activity activity,String toGid,ContactMeta meta){
        // Passing null means the resend's success reaches no caller; only the local record is
        // stored.
        GMessageHelper.sendContactMessageAsync(activity,toGid,meta,null);
    }

    private static void reSendAppletMessage(Activity activity,String toGid,AppletMeta meta){
        GMessageHelper.sendAppletMessageAsync(activity,toGid,meta,null);
    }

    private static void reSendRedPakMessage(Activity activity,String toGid,RedPakMeta meta){
        GMessageHelper.sendRedPakMessageAsync(activity,toGid,meta,null);
    }

    private static void reSendATMessage(Activity activity,String toGid,ATMeta meta){
        GMessageHelper.sendATMessageAsync(activity,toGid,meta,null);
    }

    private static void reSendReplyMessage(Activity activity,String toGid,ReplyMeta meta){
        GMessageHelper.sendReplyMessageAsync(activity,toGid,meta,null);
    }

    private static void reSendLocationMessage(Activity activity,String toGid,LocationMeta meta){
        GMessageHelper.sendLocationMessageAsync(activity,toGid,meta,null);
    }
}
