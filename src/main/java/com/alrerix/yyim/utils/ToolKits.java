/*
 * Gathers app-wide helpers for file ordering, locale checks, logout, default avatars, cache
 * directories, dialogs, toasts, dates and URLs. Several helpers use YYIMManager.contextSDK as an
 * application-wide context instead of a caller's context. Default avatars are drawn from a layout
 * into a Bitmap, cached through YYIMManager under the user id, and handed to Glide, with the
 * background picked by getBgColorById. The fatal-error dialog is posted to the main thread through
 * MBThreadPoolExecutor, and its OK button triggers logout.
 */
package com.alrerix.yyim.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.alrerix.yyim.NetUrlConfig;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;
import com.alrerix.yyim.logic.main.LoginActivity;
import com.alrerix.yyim.manager.YYIMManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

import net.x52im.mobileimsdk.android.utils.MBThreadPoolExecutor;

/**
 * 基本工具类。
 *
 */
public class ToolKits {
    public static final String TAG = ToolKits.class.getSimpleName();

    /**
     * Orders files by name ignoring case; a null file or name compares as equal to anything, so
     * such entries keep no defined order instead of throwing.
     */
    static public class FileNameComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            if (o1 == null || o1.getName() == null || o2 == null || o2.getName() == null)
                return 0;
            int r = o1.getName().compareToIgnoreCase(o2.getName());
            return r;
        }
    }

    /**
     * True only for that exact string; a null uid gives false because equals is called on the
     * literal.
     */
    public static boolean isSystemAdmin(String uid) {
        return  "10000".equals(uid);
    }

    /**
     * 当前app是否应该使用简体中文语言：设备语言为中文，且所在地区为中国。
     *
     * @return true表示使用简体为中文
     */
    public static boolean isChinese_SimplifiedChinese() {
        String language = Locale.getDefault().getLanguage();
        System.out.println("[DEBUG] 此设备的语言是(getLanguage)：" + language);
        // CountryHelper.isChina is consulted only after the language code matches zh,
        // case-insensitively.
        return language != null && language.equalsIgnoreCase("zh") &&
                CountryHelper.isChina();
    }

    /**
     * Logout runs first; the login screen starts only from the logout callback. Auto-login is
     * cleared with the caller's context, and the intent needs FLAG_ACTIVITY_NEW_TASK because it is
     * started from a non-Activity context.
     */
    public static void exitAndGotoLogin(Context context) {
        // 退出账号回到登录页
        LoginActivity.doLogoutNoConfirm(YYIMManager.contextSDK, false, (observable, event) -> {
            // 解除自动登录
            PreferencesToolkits.setAutoLogin(context, false);
            Context appContext = YYIMManager.contextSDK;
            Intent i = IntentFactory.createLoginIntent(appContext);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(i);
        });
    }

    /**
     * 通过用户昵称首字生成默认头像（按id缓存），用该头像替代没有设置的头像
     *
     * @param id
     * @param nickName
     * @param imageView
     * @param round 圆角大小（dp），大于0时生效
     * @param size
     */
    public static void setDefaultAvatarByIdAndName(String id, String nickName, ImageView imageView, int round, int size) {
        // An empty nickname or null view loads nothing, leaving the view as it was.
        if(TextUtils.isEmpty(nickName) || imageView == null)
            return;
        RequestOptions requestOptions = new RequestOptions();
        // The crop and rounded-corner transform is applied only for a positive radius, converted
        // from dp to pixels.
        if(round > 0)
            requestOptions = requestOptions.optionalTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(WidgetUtils.dip2px(YYIMManager.contextSDK, round))));
        // A cached bitmap for the id is reused as is, so a later call with a different nickname
        // still shows the first letter rendered earlier.
        Bitmap bitmap = YYIMManager.getBitmap(id);
        if(bitmap != null) {
            Glide.with(YYIMManager.contextSDK).asBitmap()
                    .load(bitmap)
                    .apply(requestOptions).into(imageView);
            return;
        }
        // The view is inflated without a parent, so it is measured UNSPECIFIED to take its content
        // size and laid out at that size before the drawing cache can hold a bitmap.
        View view = LayoutInflater.from(YYIMManager.contextSDK).inflate(R.layout.default_avatar_layout, null);
        TextView textView = view.findViewById(R.id.tv_text);
        FrameLayout frameLayout = view.findViewById(R.id.fl_root);
        int bgColor = getBgColorById(id);
        frameLayout.setBackgroundColor(bgColor);
        // Uses the first UTF-16 unit of the nickname as the avatar text.
        textView.setText(nickName.substring(0, 1));
        view.setDrawingCacheEnabled(true);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        bitmap = view.getDrawingCache();
        YYIMManager.addBitmap(id, bitmap);
        Glide.with(YYIMManager.contextSDK).asBitmap()
                .load(bitmap)
                .apply(requestOptions).into(imageView);
    }

    /**
     * Expects the id as decimal integer text: "13" gives 13 % 6 = 1, the second entry; an empty or
     * null id gives the first entry.
     */
    public static int getBgColorById(String id) {
        String[] colors = new String[]{"#5393ED", "#EB914F", "#D76AEE", "#EE6A73", "#50EBA8", "#9C6AEE"};
        if(TextUtils.isEmpty(id))
            return Color.parseColor(colors[0]);
        int startIndex = Integer.parseInt(id);
        startIndex = startIndex % colors.length;
        return Color.parseColor(colors[startIndex]);
    }

    /**
     * 获取系统APP主体缓存目录
     *
     * @return
     */
    public static File getDefaultCacheDir() {
        return getDefaultCacheDir(YYIMManager.contextSDK);
    }

    /**
     * 获取系统APP主体缓存目录。
     *
     * @param context
     * @return
     */
    public static File getDefaultCacheDir(Context context) {
        // Prefers the external cache directory, falls back to the internal one when it is null,
        // and returns null if either lookup throws.
        try {
            File file = context.getExternalCacheDir();
            if (file == null) {
                file = context.getCacheDir();
            }
            return file;
        } catch (Exception e) {
            Log.w(TAG, e);
            return null;
        }
    }

    /**
     * APP致命错误警告（比如无法恢复的未知错误）.
     *
     * @param context
     */
    public static void fetalErrorAlert(final Context context) {
        // Posted to the main thread so callers on any thread can raise the dialog.
        MBThreadPoolExecutor.runOnMainThread(() -> {
            try {
                // 友好的退出提示框
                new AlertDialog.Builder(context)
                        .setTitle(context.getResources()
                                .getString(
                                        R.string.general_prompt))
                        .setMessage(
                                "很遗憾，出现不可恢复故障，请退出APP后再试。")
                        .setPositiveButton(
                                context.getResources()
                                        .getString(
                                                R.string.general_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                        try {
                                            // 执行退出账号
                                            LoginActivity.doLogoutNoConfirm(context, true, null);
                                        } catch (Exception eee) {
                                            Log.e(TAG, eee.getMessage(), eee);
                                        }
                                    }
                                }).show();
            } catch (Exception e) {
                Log.w(TAG, e);
            }
        });
    }

    public static long getTimeStamp() {
        return System.currentTimeMillis();
    }

    public static String getDate() {
        // Formats today's date in the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    /**
     * Concatenates the message root, the video path and a fixed query string; the path is inserted
     * as given, without encoding.
     */
    public static String getVideoSnapshotImgUrl(String video) {
        StringBuilder builder = new StringBuilder();
        builder.append(NetUrlConfig.MSG_URL_ROOT);
        builder.append(video);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(builder.toString());
        stringBuilder.append("?");
        stringBuilder.append("imageView2/1/w/256/h/256");
        stringBuilder.append("&");
        stringBuilder.append("ci-process=snapshot&time=0.01");
        return stringBuilder.toString();
    }

    public static void showCommonTosat(Context context, boolean isRight, String msg, int time) {
        // Builds a centered toast from a custom layout; isRight picks the icon drawable.
        View view = LayoutInflater.from(context).inflate(R.layout.common_toast, null);
        TextView textView = view.findViewById(R.id.common_toast_text);
        textView.setText(msg);
        ImageView imageView = view.findViewById(R.id.common_toast_icon);
        int resId = isRight ? R.drawable.common_toast_image_right : R.drawable.common_toast_image_wrong;
        imageView.setImageDrawable(context.getResources().getDrawable(resId));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        // time goes straight to setDuration, so it is expected to be Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        toast.setDuration(time);
        toast.setView(view);
        toast.show();
    }

    /**
     * Resolves the string resource, then delegates to the text overload.
     */
    public static void showCommonTosat(Context context, boolean isRight, int msgId, int time) {
        showCommonTosat(context, isRight, context.getString(msgId), time);
    }
}
