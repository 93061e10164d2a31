/*
 * Builds explicit Intents that open the app's screens and reads their arguments back out on the
 * receiving side. Most screens have a pair of methods: a create method writes values as extras
 * under fixed keys, and a parse method reads the same keys back into an ArrayList in a fixed
 * order. The receiving activity must index that list in the order its parse method adds items. The
 * image screens are instead built by the IntentFactory in the eva package, which takes positional
 * arguments with nulls in unused slots. Only two create methods touch shared client state through
 * YYIMManager: the one-argument createLoginIntent initialises the IM SDK first, and
 * createQRCodeGenerateMyIntent reads the local user.
 */
package com.alrerix.yyim.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.renvovan.rainbowchat.http.logic.dto.GroupEntity;
import com.xiaomi.mipush.sdk.help.HelpActivity;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.bean.UserRegisterDTO_New;
import com.alrerix.yyim.eva.shortvideo.ShortVideoRecordActivity;
import com.alrerix.yyim.eva.widget.CommonWebActivity2;
import com.alrerix.yyim.logic.chat_friend.FriendChattingActivity;
import com.alrerix.yyim.logic.chat_friend.gift.GiftsHistoryActivity;
import com.alrerix.yyim.logic.chat_group.GroupChattingActivity;
import com.alrerix.yyim.logic.chat_guest.TempChattingActivity;
import com.alrerix.yyim.logic.chat_root.UserChooseActivity;
import com.alrerix.yyim.logic.chat_root.model.LocationMeta;
import com.alrerix.yyim.logic.chat_root.sendfile.BigFileViewerActivity;
import com.alrerix.yyim.logic.chat_root.sendimg.PreviewAndSendActivity;
import com.alrerix.yyim.logic.chat_root.sendlocation.GetLocationActivity;
import com.alrerix.yyim.logic.chat_root.sendlocation.ViewLocationActivity;
import com.alrerix.yyim.logic.chat_root.sendshortvideo.ReceivedShortVideoHelper;
import com.alrerix.yyim.logic.main.LoginActivity;
import com.alrerix.yyim.logic.main.MainActivity;
import com.alrerix.yyim.logic.profile.photo.PhotosViewActivity;
import com.alrerix.yyim.logic.profile.photo.PreviewAndUploadActivity;
import com.alrerix.yyim.logic.profile.photo.ViewPhotoActivity;
import com.alrerix.yyim.logic.profile.voice.PVoiceViewActivity;
import com.alrerix.yyim.logic.qrcode.QRCodeGenerateActivity;
import com.alrerix.yyim.logic.qrcode.QRCodeScanActivity;
import com.alrerix.yyim.logic.register.ForgetPassWordActivity;
import com.alrerix.yyim.logic.register.RegisterActivity;
import com.alrerix.yyim.logic.register.RegisterSuccessActivity;
import com.alrerix.yyim.logic.sns_friend.ChatInfoActivity;
import com.alrerix.yyim.logic.sns_friend.FindFriendFormActivity;
import com.alrerix.yyim.logic.sns_friend.FindFriendResultActivity2;
import com.alrerix.yyim.logic.sns_friend.FriendInfoActivity;
import com.alrerix.yyim.logic.sns_friend.FriendRemarkEditActivity;
import com.alrerix.yyim.logic.sns_friend.FriendReqProcessActivity;
import com.alrerix.yyim.logic.sns_friend.FriendsReqListActivity;
import com.alrerix.yyim.logic.sns_friend.InviteFriendActivity;
import com.alrerix.yyim.logic.sns_group.GroupInfoActivity;
import com.alrerix.yyim.logic.sns_group.GroupMemberActivity;
import com.alrerix.yyim.logic.sns_group.GroupsActivity;
import com.alrerix.yyim.logic.sns_group.JoinGroupActivity;
import com.alrerix.yyim.manager.YYIMManager;

import java.util.ArrayList;

/**
 * Every member is static and stateless. The only link between a create method and its parse method
 * is the key strings. If a key is misspelt on one side, the receiver silently gets null or the
 * default value rather than an error.
 */
public class IntentFactory {

    // PVoiceViewActivity
    public static Intent createPVoiceViewActivityIntent(Context context, String photoOfUid, boolean canMgr) {
        // The extras use the same two keys as createPhotosViewActivityIntent, so one parse layout
        // serves both screens.
        Intent intent = new Intent(context, PVoiceViewActivity.class);
        intent.putExtra("__photoOfUid__", photoOfUid);
        intent.putExtra("__canMgr__", canMgr);
        return intent;
    }

    /**
     * Returns [String uid, Boolean canMgr]. The uid is null when absent and canMgr falls back to
     * false, so an Intent built without these extras opens in non-manage mode.
     */
    public static ArrayList parsePVoiceViewActivityIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getStringExtra("__photoOfUid__"));
        args.add(intent.getBooleanExtra("__canMgr__", false));
        return args;
    }

    // ViewPhotoActivity
    public static Intent createViewPhotoActivityIntent(Context context, int position, String photoOfUid,
                                                       String headUrl,
                                                       boolean canMgr,
                                                       String time, String msgId) {
        // The flag travels as the string "1" or "0" because it fills one of the string-valued
        // positional slots of the shared image-view factory. For example, canMgr true gives "1".
        String canMgrStr = canMgr ? "1" : "0";
        // The -1, -1 pair is followed by nine trailing slots. headUrl, canMgrStr, time and msgId
        // fill the first four in that order and the other five are null. Moving an argument
        // changes what the viewer reads.
        return com.alrerix.yyim.eva.IntentFactory.createImageViewActivityIntent(context, position, photoOfUid, ViewPhotoActivity.class,
                -1, -1, headUrl, canMgrStr, time, msgId, null, null, null, null, null);
    }

    // PreviewAndUploadActivity
    public static Intent createPreviewAndUploadActivityIntent(Context context, int position, String filePath,
                                                              String msgId) {
        // Only the first trailing slot is used here, holding msgId; the remaining eight are null.
        // A slot in the same position carries headUrl for ViewPhotoActivity, so the meaning of
        // each slot depends on the target class.
        return com.alrerix.yyim.eva.IntentFactory.createImageViewActivityIntent(context, position, filePath, PreviewAndUploadActivity.class,
                -1, -1, msgId, null, null, null, null, null, null, null, null);
    }

    // PhotosViewActivity
    public static Intent createPhotosViewActivityIntent(Context context, String photoOfUid, boolean canMgr) {
        Intent intent = new Intent(context, PhotosViewActivity.class);
        intent.putExtra("__photoOfUid__", photoOfUid);
        intent.putExtra("__canMgr__", canMgr);
        return intent;
    }

    /**
     * The list layout is identical to parsePVoiceViewActivityIntent: index 0 is the uid (null if
     * absent) and index 1 is canMgr (false if absent).
     */
    public static ArrayList parsePhotosViewActivityIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getStringExtra("__photoOfUid__"));
        args.add(intent.getBooleanExtra("__canMgr__", false));
        return args;
    }

    // FriendsReqListActivity（新朋友界面）
    public static Intent createVerificationRemindersActivityIntent(Context context) {
        Intent intent = new Intent(context, FriendsReqListActivity.class);
        return intent;
    }

    // 图片发送预览
    public static Intent createPreviewAndSendActivityIntent(Context context, int position, String filePath,
                                                            String toId, String chatType) {
        // toId and chatType fill the first two trailing slots and the other seven are null. This
        // is the same as createPreviewAndSendActivityIntent2 with its third slot left empty.
        return com.alrerix.yyim.eva.IntentFactory.createImageViewActivityIntent(context, position, filePath, PreviewAndSendActivity.class,
                -1, -1, toId, chatType, null, null, null, null, null, null, null);
    }

    // 图片发送预览2
    public static Intent createPreviewAndSendActivityIntent2(Context context, int position, String filePath,
                                                             String toId, String chatType, int _64Encode_0or1) {
        // The int flag is converted to a string for the third slot. For example, 1 becomes "1" and
        // 0 becomes "0". Values other than 0 or 1 are not rejected here; the decimal text is
        // passed on as is.
        return com.alrerix.yyim.eva.IntentFactory.createImageViewActivityIntent(context, position, filePath, PreviewAndSendActivity.class,
                -1, -1, toId, chatType, String.valueOf(_64Encode_0or1), null, null, null, null, null, null);
    }

    /**
     * These two keys have no surrounding double underscores, unlike most keys in this class.
     * parseHelpActivityIntent must use exactly these spellings.
     */
    public static Intent createHelpActivityIntent(Context context, int finishAction, boolean isJiaocheng) {
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("finish_action", finishAction);
        intent.putExtra("isJiaocheng", isJiaocheng);
        return intent;
    }

    public static ArrayList parseHelpActivityIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // A missing finish_action reads as -1, so -1 cannot be told apart from "not supplied". A
        // missing isJiaocheng reads as false.
        args.add(intent.getIntExtra("finish_action", -1));
        args.add(intent.getBooleanExtra("isJiaocheng", false));
        return args;
    }

    public static Intent createForgetPassWordIntent(Context context) {
        Intent intent = new Intent(context, ForgetPassWordActivity.class);
        return intent;
    }

    public static String parseVideoCallComeIntent(Intent intent) {
        // Reads the same key as parseVideoCallOutIntent. It returns null when the Intent has no
        // such extra.
        return intent.getStringExtra("__friendUIDForInit__");
    }

    public static String parseVideoCallOutIntent(Intent intent) {
        return intent.getStringExtra("__friendUIDForInit__");
    }

    // SetVideoSenceActivity
    public static String parseSceneMgrIntent(Intent intent) {
        // Returns null when the extra is absent, so callers need a fallback scene name.
        return intent.getStringExtra("__myCurrentSenceName__");
    }

    /**
     * 主界面。
     *
     * @param context
     * @return
     */
    public static Intent createPortalIntent(Context context) {
        Intent i = new Intent(context, MainActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android finish the activities above an existing
        // MainActivity in the task and route to it, rather than stacking a new copy. setFlags
        // replaces all flags, so any flag set before this call would be lost.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    /**
     * 转向"请求添加对方为好友"界面（目标对象是陌生人的场景）。
     *
     * @param context
     * @param requestForFriendInfo
     * @return
     */
    public static Intent createFriendReqProcessIntent(Context context, RosterElementEntity2 requestForFriendInfo) {
        Intent i = new Intent(context, FriendReqProcessActivity.class);
        // The entity is read back by parseFriendReqProcessIntent with getSerializableExtra, so the
        // receiver gets it as an Object at index 0 and must cast it to RosterElementEntity2.
        i.putExtra("__friendInfo__", requestForFriendInfo);
        // With CLEAR_TOP, an existing FriendReqProcessActivity in the task is reused and anything
        // above it is finished.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    public static ArrayList parseFriendReqProcessIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Yields a one-element list. The element is null if the Intent did not come from
        // createFriendReqProcessIntent.
        args.add(intent.getSerializableExtra("__friendInfo__"));
        return args;
    }

    /**
     * 转向“群聊页面”。
     *
     * @param context
     * @param gid
     * @param gname
     * @return
     */
    public static Intent createGroupChatIntent(Context context, String gid, String gname) {
        Intent i = new Intent(context, GroupChattingActivity.class);
        i.putExtra("__gid__", gid);
        i.putExtra("__gname__", gname);
        // CLEAR_TOP returns to an existing group chat screen instead of opening a second one on
        // top of the back stack.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    /**
     * Reads the keys written by createGroupChatIntent and returns [gid, gname]. They are fetched
     * with getSerializableExtra, so both arrive typed as Object and the caller casts them to
     * String.
     */
    public static ArrayList parseBBSChatIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__gid__"));
        args.add(intent.getSerializableExtra("__gname__"));
        return args;
    }

    /**
     * 转向“临时聊天页面”。
     *
     * @param context
     * @param fromUserUid
     * @param fromUserNickName
     * @return
     */
    public static Intent createTempChatIntent(Context context, String fromUserUid, String fromUserNickName) {
        // Delegates with a score of 0, which is also the value parseTempChatIntent returns when
        // the extra is missing, so both paths look alike to the receiver.
        return createTempChatIntent(context, fromUserUid, fromUserNickName, 0);
    }

    public static Intent createTempChatIntent(Context context, String fromUserUid, String fromUserNickName, int currentInviteUserMaxFriendScoreOrZero) {
        Intent i = new Intent(context, TempChattingActivity.class);
        i.putExtra("__fromUserUid__", fromUserUid);
        i.putExtra("__fromUserNickName__", fromUserNickName);
        // The int is stored as a primitive extra; parseTempChatIntent reads it with getIntExtra
        // and a default of 0.
        i.putExtra("__maxFriend__", currentInviteUserMaxFriendScoreOrZero);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    public static ArrayList parseTempChatIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__fromUserUid__"));
        args.add(intent.getSerializableExtra("__fromUserNickName__"));
        // Index 2 is an Integer. Indices 0 and 1 are the uid and nickname as Objects, or null if
        // absent.
        args.add(intent.getIntExtra("__maxFriend__", 0));
        return args;
    }

    /**
     * 转向“好友信息页面”。
     *
     * @param context
     * @param friendInfo
     * @return
     */
    public static Intent createFriendInfoIntent(Context context, RosterElementEntity2 friendInfo) {
        Intent i = new Intent(context, FriendInfoActivity.class);
        i.putExtra("__friendInfo__", friendInfo);
        // CLEAR_TOP reuses an existing FriendInfoActivity in the task, so the new Intent replaces
        // the one it was started with. Whether the screen refreshes depends on how that activity
        // handles a new Intent.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    public static ArrayList parseFriendInfoIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Yields a one-element list whose element must be cast to RosterElementEntity2 by the
        // caller.
        args.add(intent.getSerializableExtra("__friendInfo__"));
        return args;
    }


    /**
     * 转向“查找好友结果”页面。
     *
     * @param context
     * @param onlineStatus
     * @param male
     * @return
     */
    public static Intent createFriendInfoListIntent(Activity context, String onlineStatus, String male) {
        // Both filters travel as Strings. No defaulting happens here: a null argument stays null
        // on the receiving side.
        Intent i = new Intent(context, FindFriendResultActivity2.class);
        i.putExtra("__onlineStatus__", onlineStatus);
        i.putExtra("__male__", male);

        return i;
    }

    public static ArrayList parseFriendInfoListIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Returns [onlineStatus, male] in that order, matching the parameter order of
        // createFriendInfoListIntent.
        args.add(intent.getSerializableExtra("__onlineStatus__"));
        args.add(intent.getSerializableExtra("__male__"));
        return args;
    }

    /**
     * 创建“发现好友”（也即搜索）的Activity Intent。
     *
     * @param context
     * @return
     */
    public static Intent createFindFriendIntent(Activity context) {
        Intent i = new Intent(context, FindFriendFormActivity.class);
        return i;
    }

    /**
     * 创建“邀请好友”的Activity Intent。
     *
     * @param context
     * @return
     */
    public static Intent createInviteFriendIntent(Activity context) {
        // Carries no extras, so parseInviteFriendIntent returns null for Intents built by this
        // overload.
        Intent i = new Intent(context, InviteFriendActivity.class);
        return i;
    }

    /**
     * 创建“邀请好友”的Activity Intent。
     *
     * @param context
     * @param sendToMail
     * @return
     */
    public static Intent createInviteFriendIntent(Activity context, String sendToMail) {
        Intent i = new Intent(context, InviteFriendActivity.class);
        // The address is stored under __sendToMail__, the only key parseInviteFriendIntent reads.
        i.putExtra("__sendToMail__", sendToMail);
        return i;
    }

    public static String parseInviteFriendIntent(Intent intent) {
        // Returns the address, or null when the no-argument overload built the Intent. The
        // receiver can use null to tell the two entry points apart.
        return intent.getStringExtra("__sendToMail__");
    }

    /**
     * 转向“聊天页面”。
     *
     * @param context
     * @param friendUid
     * @return
     */
    public static Intent createChatIntent(Context context, String friendUid) {
        // Opens an ordinary chat: the voice-call flag is false and the time is 0L. These equal the
        // defaults in parseChatIntent, so a missing extra and this overload look the same to the
        // receiver.
        return createChatIntent(context, friendUid, false, 0L);
    }

    public static Intent createChatIntent(Context context, String friendUid, boolean startupRealTimeVoiceBeCalling, long when) {
        Intent i = new Intent(context, FriendChattingActivity.class);
        // The key contains a literal dollar sign, and parseChatIntent must use the same exact
        // spelling.
        i.putExtra("__selected$friend__", friendUid);
        i.putExtra("__startupRealTimeVoiceBeCallingForInit__", startupRealTimeVoiceBeCalling);
        i.putExtra("__startupRealTimeVoiceBeCallingTimeForInit__", when);
        // CLEAR_TOP brings an existing chat screen back to the front. For example, an incoming
        // call that starts with the flag true and a timestamp reuses an already open chat rather
        // than stacking a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return i;
    }

    public static ArrayList parseChatIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__selected$friend__"));
        args.add(intent.getBooleanExtra("__startupRealTimeVoiceBeCallingForInit__", false));
        // Returns [friendUid as Object, Boolean flag, Long time]. The time defaults to 0L when
        // absent.
        args.add(intent.getLongExtra("__startupRealTimeVoiceBeCallingTimeForInit__", 0L));

        return args;
    }

    public static Intent createRegisterIntent(Activity context) {
        Intent i = new Intent(context, RegisterActivity.class);
        return i;
    }

    public static Intent createRegisterSuccessIntent(Activity context, UserRegisterDTO_New urDTO) {
        Intent i = new Intent(context, RegisterSuccessActivity.class);

        // The DTO is read back by parseRegisterSuccessIntent with getSerializableExtra and cast.
        i.putExtra("__UserRegisterDTO__", urDTO);

        return i;
    }

    public static UserRegisterDTO_New parseRegisterSuccessIntent(Intent intent) {
        // Casting null is allowed in Java, so an Intent without this extra yields null rather than
        // an exception.
        return (UserRegisterDTO_New)intent.getSerializableExtra("__UserRegisterDTO__");
    }

    // 从任何需要登陆管理对象的地方用的方法。
    public static Intent createLoginIntent(Context context) {
        // 确保IM SDK登陆初始化一定已经不会为空的保险代码
        YYIMManager.getIMClientManager().initMobileIMSDK();

        // The one-argument overload runs the SDK initialisation call above before building the
        // Intent. The four-argument overload below does not make that call.
        Intent i = new Intent(context, LoginActivity.class);
        return i;
    }

    /**
     * ifAutoLogin is stored under the "__loginPhone__" key. Callers and parseLoginFormIntent rely
     * on that key name, not on the parameter name.
     */
    public static Intent createLoginIntent(Activity context, String uidOrEmail, String password, String ifAutoLogin) {
        Intent i = new Intent(context, LoginActivity.class);

        i.putExtra("__loginPhone__", ifAutoLogin);
        i.putExtra("__loginUidOrEmail__", uidOrEmail);
        i.putExtra("__loginPassword__", password);

        return i;
    }

    public static ArrayList parseLoginFormIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // The list order is [uidOrEmail, password, ifAutoLogin], which follows the parameters
        // rather than the order of the putExtra calls. All three are Objects and null when absent.
        args.add(intent.getSerializableExtra("__loginUidOrEmail__"));
        args.add(intent.getSerializableExtra("__loginPassword__"));
        args.add(intent.getSerializableExtra("__loginPhone__"));

        return args;
    }

    /**
     * 通用网页界面。
     *
     * @param context
     * @param url
     * @param title
     * @param forSafe
     * @return
     */
    public static Intent createCommonWebActivity2Intent(Activity context, String url, String title, boolean forSafe) {
        Intent i = new Intent(context, CommonWebActivity2.class);
        i.putExtra("__url__", url);
        i.putExtra("__title__", title);
        // The boolean is stored as a primitive extra, but parseCommonWeb2Intent reads it back with
        // getSerializableExtra.
        i.putExtra("__for_safe__", forSafe);

        return i;
    }

    public static ArrayList parseCommonWeb2Intent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__url__"));
        args.add(intent.getSerializableExtra("__title__"));
        // Index 2 is a boxed Boolean, or null when absent; it does not default to false. Unboxing
        // it directly would throw a NullPointerException for an Intent built elsewhere.
        args.add(intent.getSerializableExtra("__for_safe__"));
        return args;
    }

    /**
     * @param context
     * @param localUID    本地账户uid
     * @param pagerIndent 用于标识外部当前要查看哪一个类型的礼品记录
     * @return
     */
    public static Intent createGiftHistoryIntent(Activity context, String localUID, String pagerIndent) {
        Intent i = new Intent(context, GiftsHistoryActivity.class);
        i.putExtra("__local_uid__", localUID);
        // pagerIndent is stored under "__gift_ident__", which parseGiftHistoryIntent reads as
        // index 1.
        i.putExtra("__gift_ident__", pagerIndent);
        return i;
    }

    public static ArrayList parseGiftHistoryIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getStringExtra("__local_uid__"));
        args.add(intent.getStringExtra("__gift_ident__"));
        return args;
    }

    /**
     * canReceive is stored under "__canDownload__", so the receiver sees the flag by that key
     * name.
     */
    public static Intent createBigFileViewerIntent(Context context, String fileName, String fileDIR, String fileMd5, long fileLength, boolean canReceive) {
        Intent i = new Intent(context, BigFileViewerActivity.class);
        i.putExtra("__fileName__", fileName);
        i.putExtra("__fileDir__", fileDIR);
        i.putExtra("__fileMd5__", fileMd5);
        i.putExtra("__fileLength__", fileLength);
        i.putExtra("__canDownload__", canReceive);
        return i;
    }

    public static ArrayList parseBigFileViewerIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__fileName__"));
        args.add(intent.getSerializableExtra("__fileDir__"));
        args.add(intent.getSerializableExtra("__fileMd5__"));
        // The length defaults to 0L and canDownload defaults to false. An Intent missing these
        // extras therefore looks like an empty file that cannot be downloaded.
        args.add(intent.getLongExtra("__fileLength__", 0L));
        args.add(intent.getBooleanExtra("__canDownload__", false));

        return args;
    }

    public static Intent createGroupMemberActivityIntent(Context context, int usedFor, String gid, boolean isGroupOwner, String defaultSelectedUid) {
        Intent i = new Intent(context, GroupMemberActivity.class);
        // usedFor is a plain int mode code, and parseGroupMemberActivityIntent returns it first.
        i.putExtra("__usedFor__", usedFor);
        i.putExtra("__gid__", gid);
        i.putExtra("__isGroupOwner__", isGroupOwner);
        i.putExtra("__defaultSelectedUid__", defaultSelectedUid);

        return i;
    }

    public static ArrayList<Object> parseGroupMemberActivityIntent(Intent intent) {
        ArrayList<Object> args = new ArrayList<Object>();
        // A missing usedFor reads as -1. The list is typed ArrayList<Object> with items in the
        // order [usedFor, gid, isGroupOwner, defaultSelectedUid].
        args.add(intent.getIntExtra("__usedFor__", -1));
        args.add(intent.getStringExtra("__gid__"));
        args.add(intent.getBooleanExtra("__isGroupOwner__", false));
        args.add(intent.getStringExtra("__defaultSelectedUid__"));
        return args;
    }

    public static Intent createGroupInfoIntent(Context context, GroupEntity groupInfo) {
        Intent i = new Intent(context, GroupInfoActivity.class);
        // The entity is read back by parseGroupInfoIntent with getSerializableExtra.
        i.putExtra("__groupInfo__", groupInfo);
        return i;
    }

    public static ArrayList parseGroupInfoIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__groupInfo__"));
        return args;
    }

    public static Intent createGroupsIntent(Context context, boolean goHomeOnBackPressed) {
        Intent i = new Intent(context, GroupsActivity.class);
        i.putExtra("__goHomeOnBackPressed__", goHomeOnBackPressed);
        return i;
    }

    public static ArrayList parseGroupsIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Unlike the other boolean extras here, this one defaults to true. An Intent without the
        // extra behaves as if goHomeOnBackPressed were set.
        args.add(intent.getBooleanExtra("__goHomeOnBackPressed__", true));
        return args;
    }

    public static Intent createShortVideoRecordActivityIntent(Context context) {
        Intent i = new Intent(context, ShortVideoRecordActivity.class);
        // The save directory is computed when the Intent is built and passed as a String, so the
        // recorder writes where ReceivedShortVideoHelper reports at that moment.
        i.putExtra("__saveDir__", ReceivedShortVideoHelper.getReceivedShortVideoSavedDirHasSlash());
        return i;
    }

    public static Intent createUserChooseActivityIntent(Context context, int usedFor, String chatType, String toId) {
        Intent i = new Intent(context, UserChooseActivity.class);
        // The same "__usedFor__" key is used by GroupMemberActivity, but each screen parses its
        // own Intent, so the codes need not match.
        i.putExtra("__usedFor__", usedFor);
        i.putExtra("__chatType__", chatType);
        i.putExtra("__toId__", toId);
        return i;
    }

    public static ArrayList parseUserChooseActivityIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Returns [usedFor (-1 if absent), chatType, toId], the same order as the create
        // parameters after context.
        args.add(intent.getIntExtra("__usedFor__", -1));
        args.add(intent.getStringExtra("__chatType__"));
        args.add(intent.getStringExtra("__toId__"));
        return args;
    }

    public static Intent createGetLocationActivityIntent(Activity context) {
        Intent i = new Intent(context, GetLocationActivity.class);
        return i;
    }

    public static Intent createViewLocationActivityIntent(Context context, LocationMeta locationMeta) {
        Intent i = new Intent(context, ViewLocationActivity.class);
        // The LocationMeta is read back by parseViewLocationActivityIntent with
        // getSerializableExtra and arrives as an Object to be cast.
        i.putExtra("__locationMeta__", locationMeta);
        return i;
    }

    public static ArrayList parseViewLocationActivityIntent(Intent intent) {
        ArrayList args = new ArrayList();
        args.add(intent.getSerializableExtra("__locationMeta__"));
        return args;
    }

    /**
     * 转向“好友昵称设置页面”.
     *
     * @param context
     * @return
     */
    public static Intent createFriendRemarkEditIntent(Context context, String friend_uid) {
        Intent i = new Intent(context, FriendRemarkEditActivity.class);
        // The friend uid is the only extra. The edit screen receives an id, not the roster entity.
        i.putExtra("__friend_uid__", friend_uid);
        return i;
    }

    /**
     * 转向“好友昵称设置页面”的解析.
     *
     * @param intent
     * @return
     */
    public static ArrayList parseFriendRemarkEditIntent(Intent intent) {
        ArrayList args = new ArrayList();
        // Yields a one-element list holding the uid as an Object, or null if absent.
        args.add(intent.getSerializableExtra("__friend_uid__"));
        return args;
    }


    public static Intent createChatInfoIntent(Context context, String uid, String nickname, String head_url) {
        // The head_url parameter is stored under the camel-case key "__headUrl__", which
        // parseChatInfoIntent reads.
        Intent intent = new Intent(context, ChatInfoActivity.class);
        intent.putExtra("__uid__", uid);
        intent.putExtra("__nickname__", nickname);
        intent.putExtra("__headUrl__", head_url);
        return intent;
    }

    /**
     * 转向“聊天信息页面”的解析.
     *
     * @param intent
     * @return
     */
    public static ArrayList<String> parseChatInfoIntent(Intent intent) {
        ArrayList<String> args = new ArrayList<String>();
        // Returns a String-typed list [uid, nickname, headUrl], so no casts are needed. Missing
        // values appear as null entries and the list is always three items long.
        args.add(intent.getStringExtra("__uid__"));
        args.add(intent.getStringExtra("__nickname__"));
        args.add(intent.getStringExtra("__headUrl__"));
        return args;
    }

    public static Intent createQRCodeScanIntent(Context context) {
        Intent intent = new Intent(context, QRCodeScanActivity.class);
        // CLEAR_TOP brings back an existing scan screen rather than opening a second camera
        // session on the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static Intent createQRCodeGenerateMyIntent(Context context) {
        // The local user is fetched from the IM client manager at call time. Before login it can
        // be null.
        final RosterElementEntity2 me =  YYIMManager.getIMClientManager().getLocalUserInfo();
        if(me != null) {
            return createQRCodeGenerateIntent(context, "52im_rainbowchat://add_user/", me.getUser_uid());
        }
        return null;
    }

    public static Intent createQRCodeGenerateGroupIntent(Context context, String gid) {
        // This uses the same generator as the user QR code, with a different scheme and the group
        // id as the id. It does not depend on the local user, so it never returns null.
        return createQRCodeGenerateIntent(context, "52im_rainbowchat://join_group/", gid);
    }

    public static Intent createQRCodeGenerateIntent(Context context, String scheme, String id) {
        // The scheme and id are kept as two separate extras and are not joined here. CLEAR_TOP
        // reuses an open generator screen.
        Intent intent = new Intent(context, QRCodeGenerateActivity.class);
        intent.putExtra("__scheme__", scheme);
        intent.putExtra("__id__", id);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static ArrayList<String> parseQRCodeGenerateIntent(Intent intent) {
        ArrayList<String> args = new ArrayList<String>();
        // The list order is [scheme, id], matching the parameter order of
        // createQRCodeGenerateIntent.
        args.add(intent.getStringExtra("__scheme__"));
        args.add(intent.getStringExtra("__id__"));
        return args;
    }

    public static Intent createJoinGroupIntent(Context context, String qrv) {
        Intent intent = new Intent(context, JoinGroupActivity.class);
        // qrv is passed through as given, with no parsing or checks here.
        intent.putExtra("__qrv__", qrv);
        return intent;
    }

    public static ArrayList<String> parseJoinGroupIntent(Intent intent) {
        ArrayList<String> args = new ArrayList<String>();
        // Yields a one-element String list holding qrv, or null if the extra is absent.
        args.add(intent.getStringExtra("__qrv__"));
        return args;
    }
}
