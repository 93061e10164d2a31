/*
 * Stores the app's settings in one private SharedPreferences file and reads them back with fixed
 * defaults. The typed is, get, set and remove helpers put the logged-in user's uid, taken from the
 * IM client manager, in front of every key. This gives each account on the device its own tone,
 * nickname and friend-request values, and per-chat settings also append the chat uid after the
 * key. The saved login record is the exception: it is kept as JSON under a key with no uid prefix,
 * so it can be read before anyone is logged in. All writes go through commit.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alrerix.yyim.IMClientManager;
import com.alrerix.yyim.bean.RosterElementEntity2;
import com.alrerix.yyim.logic.main.loginimpl.LoginInfoToSave;
import com.alrerix.yyim.manager.YYIMManager;

public class PreferencesToolkits {

    /**
     * Name of the only preferences file; every read and write in this class opens it through
     * getAppDefaultSharedPreferences.
     */
    public final static String SHARED_PREFERENCES_SHAREDPREFERENCES = "__sharedpreferences__";
    /**
     * Unlike the other keys, this one is used without the user uid prefix, because the login
     * helpers at the end pass it straight to the preferences.
     */
    public final static String SHARED_PREFERENCES_KEY_LOGIN$NAME = "__app_l_n__";

    public final static String SHARED_PREFERENCES_KEY_APP_MSG_TONE = "__app_m_t__";
    /**
     * Used as a prefix: the chat uid is appended, so the full stored key is user uid, then this
     * text, then chat uid.
     */
    public final static String SHARED_PREFERENCES_KEY_CHAT$MSG_TONE = "__g_m_t__";
    //用户信息免打扰setting
    public final static String SHARED_PREFERENCES_KEY_CHAT$MSG_FORBID = "__f_o_rid__";

    public static final String SHARED_PREFERENCES_KEY_GROUP$IS_SHOW_NICK = "__g_i_s_n__";//当前这个值是跟着群走的

    public final static String SHARED_PREFERENCES_KEY_HAS_READ_LATEST_FRIEND_REQ_TIMESTAMP = "__l_f_r_t__";

    private final static String TAG = PreferencesToolkits.class.getSimpleName();

    /**
     * 获取应用默认的SharedPreferences，multiProcess参数不影响打开模式。
     */
    public static SharedPreferences getAppDefaultSharedPreferences(Context ctx, boolean multiProcess) {
        return ctx.getSharedPreferences(PreferencesToolkits.SHARED_PREFERENCES_SHAREDPREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * 当前APP动态的提示音是否打开<br>
     * 此属性取值为true为打开，false为关闭
     *
     * @param ctx
     * @return true：打开，false：关闭
     */
    public static boolean isAPPMsgToneOpen(Context ctx) {
        return is(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_APP_MSG_TONE, true);
    }

    /**
     * 设置当前APP动态的提示音是否打开<br>
     * 此属性取值为true为打开，false为关闭
     *
     * @param ctx
     * @param open
     */
    public static void setAPPMsgToneOpen(Context ctx, boolean open) {
        set(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_APP_MSG_TONE, open);
    }

    /**
     * 聊天消息的提示音是否打开<br>
     * 此属性取值为true为打开，false为关闭
     *
     * @param ctx
     * @return true：打开，false：关闭
     */
    public static boolean isChatMsgToneOpen(Context ctx, String uid) {
        // Example: logged-in user 100 and chat uid 200 give the key 100__g_m_t__200; with nothing
        // stored yet the tone counts as open.
        return is(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_CHAT$MSG_TONE + uid, true);
    }

    /**
     * 设置聊天消息的提示音是否打开<br>
     * 此属性取值为true为打开，false为关闭
     *
     * @param ctx
     * @param open
     */
    public static void setChatMsgToneOpen(Context ctx, boolean open, String uid) {
        set(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_CHAT$MSG_TONE + uid, open);
    }

    /**
     * 设置聊天消息的免打扰<br>
     * 此属性取值为true为免打扰，false为不再免打扰
     *
     * @param ctx
     * @param open
     * @param uid
     */
    public static void setChatMsgForbidOpen(Context ctx, boolean open, String uid) {
        set(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_CHAT$MSG_FORBID + uid, open);
    }


    /**
     * 用户在聊天记录中是否显示用户昵称<br>
     * 此属性取值为true为显示，false为不显示
     *
     * @param ctx
     * @return true：显示，false：不显示
     */
    public static boolean isGroupShowNick(Context ctx, String uid) {
        // Defaults to true, so nicknames show for any uid where setGroupShowNick was never called.
        return is(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_GROUP$IS_SHOW_NICK + uid, true);
    }

    /**
     * 设置用户在聊天记录中是否显示用户昵称<br>
     * 此属性取值为true为显示，false为不显示
     *
     * @param ctx
     * @param show
     */
    public static void setGroupShowNick(Context ctx, boolean show, String uid) {
        set(ctx, PreferencesToolkits.SHARED_PREFERENCES_KEY_GROUP$IS_SHOW_NICK + uid, show);
        Log.d(PreferencesToolkits.class.getSimpleName(), "............. 正在设置 " + PreferencesToolkits.SHARED_PREFERENCES_KEY_GROUP$IS_SHOW_NICK + uid + "的值：" + show);
    }

    /**
     * 获取好友请求中，最新的好友的请求的时间戳。
     * 根据该值，能够标识出哪些请求是已读的，哪些是未读的。
     *
     * @param ctx
     * @return
     */
    public static long getHasReadLatestFriendReqTimestamp(Context ctx) {
        // The int literal 0 widens to long, which selects the long overload of get; 0 comes back
        // when no timestamp was saved for the current user.
        return get(ctx, SHARED_PREFERENCES_KEY_HAS_READ_LATEST_FRIEND_REQ_TIMESTAMP, 0);
    }

    /**
     * 设置好友请求中，最新的好友的请求的时间戳。
     * 根据该值，能够标识出哪些请求是已读的，哪些是未读的。
     *
     * @param ctx
     * @param timestamp
     */
    public static void setHasReadLatestFriendReqTimestamp(Context ctx, long timestamp) {
        set(ctx, SHARED_PREFERENCES_KEY_HAS_READ_LATEST_FRIEND_REQ_TIMESTAMP, timestamp);
        Log.d(PreferencesToolkits.class.getSimpleName(), "............. 正在设置 " + PreferencesToolkits.SHARED_PREFERENCES_KEY_HAS_READ_LATEST_FRIEND_REQ_TIMESTAMP + "的值：" + timestamp);
    }

    /**
     * 获取SharedPreferences中的键值对，其中值的类型为<b>可转换为boolean类型</b>。
     *
     * @param ctx
     * @param key
     * @param def
     * @return
     */
    public static boolean is(Context ctx, String key, boolean def) {
        // The current user's uid goes in front of the key here and in every other typed helper. A
        // value written while one account is logged in is therefore not seen under another, and
        // before login the bare key is used.
        return getAppDefaultSharedPreferences(ctx, false).getBoolean(getLocalUserUid() + key, def);
    }

    /**
     * 获取SharedPreferences中的键值对，其中值的类型为字符串。
     *
     * @param ctx
     * @param key
     * @param def
     * @return
     */
    public static String get(Context ctx, String key, String def) {
        return getAppDefaultSharedPreferences(ctx, false).getString(getLocalUserUid() + key, def);
    }

    /**
     * 获取SharedPreferences中的键值对，其中值的类型为长整型。
     *
     * @param ctx
     * @param key
     * @param def
     * @return
     */
    public static long get(Context ctx, String key, long def) {
        return getAppDefaultSharedPreferences(ctx, false).getLong(getLocalUserUid() + key, def);
    }

    /**
     * 设置SharedPreferences中的键值对，其中值的类型为<b>可转换为boolean类型</b>。
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void set(Context ctx, String key, boolean value) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        editor.putBoolean(getLocalUserUid() + key, value);
        // commit writes to disk synchronously on the calling thread; its boolean result is not
        // checked.
        editor.commit();
    }

    /**
     * 设置SharedPreferences中的键值对，其中值的类型为字符串。
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void set(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        editor.putString(getLocalUserUid() + key, value);
        editor.commit();
    }

    /**
     * 设置SharedPreferences中的键值对，其中值的类型为长整型。
     *
     * @param ctx
     * @param key
     * @param value
     */
    public static void set(Context ctx, String key, long value) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        editor.putLong(getLocalUserUid() + key, value);
        editor.commit();
    }

    /**
     * 删除SharedPreferences中的某个键值对。
     *
     * @param ctx
     * @param key
     */
    public static void remove(Context ctx, String key) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        // Needs the same uid prefix as the setters, or the removal would miss the stored entry.
        editor.remove(getLocalUserUid() + key);
        editor.commit();
    }

    /**
     * 获取登录用户的UID
     *
     * @return
     */
    private static String getLocalUserUid() {
        IMClientManager imClientManager = YYIMManager.getIMClientManager();
        // With no client manager or no local user the prefix is the empty string, so all such
        // reads and writes share the unprefixed keys.
        if (imClientManager == null) {
            return "";
        }
        RosterElementEntity2 rosterElementEntitySelf = imClientManager.getLocalUserInfo();
        if (rosterElementEntitySelf != null) {
            return rosterElementEntitySelf.getUser_uid();
        }
        return "";
    }

    /**
     * 获取默认的登录信息。
     *
     * @param ctx
     * @return 若从配置数据中获取的登录信息为null则返回null。
     */
    public static LoginInfoToSave getDefaultLoginName(Context ctx) {
        // Read without the uid prefix, so the record saved by one login is visible to whoever
        // opens the app next.
        String json = getAppDefaultSharedPreferences(ctx, true).getString(PreferencesToolkits.SHARED_PREFERENCES_KEY_LOGIN$NAME, null);
        if (json != null) {
            // Parsing is left to LoginInfoToSave.fromJSON; any exception from it propagates to the
            // caller, and setAutoLogin catches it.
            return LoginInfoToSave.fromJSON(json);
        }
        return null;
    }

    /**
     * 设置默认的登录信息(自动登录)
     *
     * @param ctx
     * @param isAutoLogin true:自动登录
     */
    public static void setAutoLogin(Context ctx, boolean isAutoLogin) {
        // Any Exception while reading or rewriting the record is logged as a warning instead of
        // thrown.
        try {
            LoginInfoToSave loginInfoToSave = getDefaultLoginName(ctx);
            if (loginInfoToSave != null) {
                loginInfoToSave.setAutoLogin(isAutoLogin);
            }
            // When no record was saved, null is passed on and the key is cleared, so the
            // auto-login flag is only kept if a record already exists.
            PreferencesToolkits.saveDefaultLoginName(ctx, loginInfoToSave);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * 保存默认的登录信息。
     *
     * @param ctx
     * @param name 封装着登录信息的LoginInfoToSave对象。
     */
    public static void saveDefaultLoginName(Context ctx, LoginInfoToSave name) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        // A null record becomes a null value rather than JSON, and putString with null removes the
        // entry.
        String toSaveData = name == null ? null : LoginInfoToSave.toJSON(name);
        editor.putString(PreferencesToolkits.SHARED_PREFERENCES_KEY_LOGIN$NAME, toSaveData);
        editor.commit();
    }

    /**
     * 清除默认的登录信息。
     *
     * @param ctx
     */
    public static void removeDefaultLoginName(Context ctx) {
        SharedPreferences.Editor editor = getAppDefaultSharedPreferences(ctx, true).edit();
        editor.remove(PreferencesToolkits.SHARED_PREFERENCES_KEY_LOGIN$NAME);
        editor.commit();
    }

}
