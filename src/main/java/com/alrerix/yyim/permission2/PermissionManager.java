/*
 * Wraps XXPermissions runtime permission requests in static helpers that report results through
 * java.util.Observer callbacks. Each preset method fixes a permission set, and the location,
 * camera and microphone presets substitute a default denial observer that logs the display names
 * and shows them with WidgetUtils.showToastLong when the caller passes null. requestPermission
 * routes the request through PermissionInterceptor, which forwards results to an anonymous
 * callback; that callback turns raw permission strings into display names with getPermissionHints
 * before calling the observers. A permanent denial can open a dialog, built by showSettingDialog
 * with text from getPermissionHint, that leads to the system permission settings page.
 */
package com.alrerix.yyim.permission2;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.alrerix.yyim.R;
import com.alrerix.yyim.eva.widget.WidgetUtils;
import com.alrerix.yyim.eva.widget.alert.AlertDialog;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observer;

/**
 * 权限控制管理类
 */
public class PermissionManager {
    private static final String TAG = "PermissionManager";

    // 地址权限
    public static void requestPermission_LOCATION(Activity activity, Observer obsOnGranted, Observer obsOnDenied) {
        // Coarse and fine location are requested together; getPermissionHints maps both to the
        // same location name, so observers receive one entry for the pair.
        String[] permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        // Only a null denial observer is replaced; a caller-supplied one receives the display
        // names and must do its own messaging. The settings dialog is offered either way, because
        // showSettingIfNever is passed as true.
        if (obsOnDenied == null) {
            obsOnDenied = (o, arg) -> {
                // arg is the display-name list built in onDenied; MessageFormat receives the whole
                // list as argument {0} and renders it through the list's toString, e.g.
                // [Location].
                String hint = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), (List)arg);
                Log.w(TAG, "[动态权限onDenied]" + hint);
                WidgetUtils.showToastLong(activity, hint, WidgetUtils.ToastType.WARN);
            };
        }
        requestPermission(activity, obsOnGranted, obsOnDenied, true, permissions);
    }

    // 存储权限
    public static void requestPermission_STORAGE(Activity activity, Observer obsOnGranted, Observer obsOnDenied, boolean showSettingIfNever) {
        // Unlike the other presets, storage keeps the caller's denial observer as given, even when
        // null, and lets the caller decide whether a permanent denial opens the settings dialog.
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermission(activity, obsOnGranted, obsOnDenied, showSettingIfNever, permissions);
    }

    // 相机和麦克风权限
    public static void requestPermission_CAMERA_$_RECORD_AUDIO(Activity activity, Observer obsOnGranted, Observer obsOnDenied) {
        // Both permissions go out in one request, so obsOnGranted is reached only when camera and
        // microphone are granted together.
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        if (obsOnDenied == null) {
            obsOnDenied = (o, arg) -> {
                String hint = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), (List)arg);
                Log.w(TAG, "[动态权限onDenied]" + hint);
                WidgetUtils.showToastLong(activity, hint, WidgetUtils.ToastType.WARN);
            };
        }
        requestPermission(activity, obsOnGranted, obsOnDenied, true, permissions);
    }

    // 申请摄像头权限
    public static void requestPermission_CARMERA(Activity activity, Observer obsOnGranted, Observer obsOnDenied) {
        // A single-permission preset, so observers get a list holding just the camera name.
        String[] permissions = {Manifest.permission.CAMERA};
        if (obsOnDenied == null) {
            obsOnDenied = (o, arg) -> {
                String hint = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), (List)arg);
                Log.w(TAG, "[动态权限onDenied]" + hint);
                WidgetUtils.showToastLong(activity, hint, WidgetUtils.ToastType.WARN);
            };
        }
        requestPermission(activity, obsOnGranted, obsOnDenied, true, permissions);
    }

    // 申请麦克风权限
    public static void requestPermission_RECORD_AUDIO(Activity activity, Observer obsOnGranted, Observer obsOnDenied) {
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (obsOnDenied == null) {
            obsOnDenied = (o, arg) -> {
                String hint = MessageFormat.format(activity.getResources().getString(R.string.rb_permission_fail_to_cancel), (List)arg);
                Log.w(TAG, "[动态权限onDenied]" + hint);
                WidgetUtils.showToastLong(activity, hint, WidgetUtils.ToastType.WARN);
            };
        }
        requestPermission(activity, obsOnGranted, obsOnDenied, true, permissions);
    }

    /**
     * 主要用于封装“权限申请结果”并通知应用层
     *
     * @param activity          上下文
     * @param obsOnGranted      通知应用层权限申请成功
     * @param obsOnDenied       通知应用层权限申请失败
     * @param showSettingIfNever true显示跳转应用权限设置页面
     * @param permissions       要申请的权限
     */
    public static void requestPermission(Activity activity, Observer obsOnGranted, Observer obsOnDenied, boolean showSettingIfNever, String... permissions) {
        // Display names are built here only for the log line; the raw permissions array is what
        // goes to the library below.
        List<String> _permissions = getPermissionHints(activity, Arrays.asList(permissions));
        Log.i(TAG, "[动态权限requestPermission]权限" + Arrays.toString(_permissions.toArray()) + "正在请求中。。。");

        // The interceptor forwards results unchanged, so this anonymous callback is the one place
        // where the application-level observers are driven.
        XXPermissions.with(activity)
                .permission(permissions)
                // 设置权限申请拦截器
                .interceptor(new PermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grantedPermissions, boolean hasGivenWholePermission) {
                        // obsOnGranted is notified only when the whole set was granted; with a
                        // partial grant this branch just logs, so a caller waiting on the granted
                        // observer hears nothing for that request.
                        if (hasGivenWholePermission) {
                            // Observers receive null as the Observable and the deduplicated
                            // display-name list as arg; granting coarse and fine location, for
                            // instance, yields a single-element list.
                            Log.i(TAG, "[动态权限onGranted]【全部】权限" + Arrays.toString(grantedPermissions.toArray()) + "获取成功。");
                            // 获取权限对应的显示名称
                            List<String> _permissions = getPermissionHints(activity, grantedPermissions);
                            // 通知应用层
                            if (obsOnGranted != null)
                                obsOnGranted.update(null, _permissions);
                        } else {
                            Log.i(TAG, "[动态权限onGranted]【部分】权限" + Arrays.toString(grantedPermissions.toArray()) + "获取成功，不通知应用层的obsOnGranted！");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions, boolean neverAskAgain) {
                        Log.e(TAG, "[动态权限onDenied]权限" + Arrays.toString(deniedPermissions.toArray()) + "获取失败！");

                        /**
                         * 将没有授予的权限转换成国际化的权限显示名称
                         */
                        List<String> _permissions = getPermissionHints(activity, deniedPermissions);

                        // The denial observer runs before any settings dialog and gets display
                        // names, while the dialog is given the raw deniedPermissions because
                        // startPermissionActivity needs permission strings.
                        if (obsOnDenied != null)
                            obsOnDenied.update(null, _permissions);

                        // The dialog appears only when the denial is reported as permanent and the
                        // caller asked for it; every preset except storage passes true.
                        if (neverAskAgain && showSettingIfNever) {
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            showSettingDialog(activity, deniedPermissions);
                        }
                    }
                });
    }

    /**
     * 应用权限申请失败，引导跳转到应用权限设置页面
     */
    public static void showSettingDialog(Activity activity, List<String> permissions) {
        // Two-button dialog whose message names the denied permissions; the positive button closes
        // it and opens the system permission page, and the negative button only closes it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_alert)
                .setMessage(getPermissionHint(activity, permissions))
                .setPositiveButton(R.string.common_permission_goto, (dialog, which) -> {
                    dialog.dismiss();
                    // Needs raw permission strings, so the list passed in must not be display
                    // names.
                    XXPermissions.startPermissionActivity(activity, permissions);
                })
                .setNegativeButton(R.string.general_cancel, null)
                .show();
    }


    /**
     * 先获取权限的名称，再把这些权限名称按"xx、yy、zz"的格式拼接好并显示
     */
    public static String getPermissionHint(Context context, List<String> permissions) {
        // A null or empty list falls back to the generic failure text, so the formatted message is
        // never built around an empty name list.
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        List<String> names = getPermissionHints(context, permissions);
        // names can be empty even for non-empty input, when every permission hits the default
        // branch or is a Bluetooth permission below Android 12.
        if (names.isEmpty()) {
            return context.getString(R.string.common_permission_fail_2);
        }

        StringBuilder builder = new StringBuilder();
        for (String name : names) {
            // The first name is appended bare and each later one is prefixed with 、, so no
            // separator leads; e.g. [Camera, Microphone] becomes "Camera、Microphone".
            if (builder.length() == 0) {
                builder.append(name);
            } else {
                builder.append("、")
                        .append(name);
            }
        }
        // A trailing space follows the last name before the joined text is substituted into the
        // fail_3 format resource through getString's format arguments.
        builder.append(" ");
        return context.getString(R.string.common_permission_fail_3, builder.toString());
    }

    /**
     * 获取权限对应的显示名称
     */
    public static List<String> getPermissionHints(Context context, List<String> permissions) {
        // A new list is returned on every call, empty for null or empty input, so callers may keep
        // or change it.
        List<String> results = new ArrayList<>();
        if (permissions == null || permissions.isEmpty()) {
            return results;
        }

        // Each permission maps to at most one group name and a name is added only if absent, so
        // the result keeps first-seen order with no duplicates; unknown permissions are skipped.
        for (String permission : permissions) {
            switch (permission) {
                // 日历权限
                case Manifest.permission.READ_CALENDAR:
                case Manifest.permission.WRITE_CALENDAR:
                    String calendar = context.getString(R.string.common_permission_calendar);
                    if (!results.contains(calendar)) {
                        results.add(calendar);
                    }
                    break;
                // 摄像头权限
                case Manifest.permission.CAMERA:
                    String camera = context.getString(R.string.common_permission_camera);
                    if (!results.contains(camera)) {
                        results.add(camera);
                    }
                    break;
                // 联系人权限
                case Manifest.permission.READ_CONTACTS:
                case Manifest.permission.WRITE_CONTACTS:
                case Manifest.permission.GET_ACCOUNTS:
                    String contacts = context.getString(R.string.common_permission_contacts);
                    if (!results.contains(contacts)) {
                        results.add(contacts);
                    }
                    break;

                // 位置权限
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_BACKGROUND_LOCATION:
                    String location;
                    // The background-location name is used only when neither fine nor coarse
                    // location appears anywhere in the input; [ACCESS_BACKGROUND_LOCATION] gives
                    // the background name, while [ACCESS_FINE_LOCATION,
                    // ACCESS_BACKGROUND_LOCATION] gives the plain location name once.
                    if (!permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) && !permissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        location = context.getString(R.string.common_permission_location_background);
                    } else {
                        location = context.getString(R.string.common_permission_location);
                    }
                    if (!results.contains(location)) {
                        results.add(location);
                    }
                    break;
                // 麦克风权限
                case Manifest.permission.RECORD_AUDIO:
                    String microphone = context.getString(R.string.common_permission_microphone);
                    if (!results.contains(microphone)) {
                        results.add(microphone);
                    }
                    break;

                // 读取电话状态权限
                case Manifest.permission.READ_PHONE_STATE:
                case Manifest.permission.READ_PHONE_NUMBERS:
                case Manifest.permission.CALL_PHONE:
                case Manifest.permission.USE_SIP:
                case Manifest.permission.ANSWER_PHONE_CALLS:
                // The voicemail permission is matched by its string literal rather than a Manifest
                // constant.
                case "com.android.voicemail.permission.ADD_VOICEMAIL":
                    String phone = context.getString(R.string.common_permission_phone);
                    if (!results.contains(phone)) {
                        results.add(phone);
                    }
                    break;

                // 存储空间权限
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                case Manifest.permission.MANAGE_EXTERNAL_STORAGE:
                    String storage = context.getString(R.string.common_permission_storage);
                    if (!results.contains(storage)) {
                        results.add(storage);
                    }
                    break;
                // 短信和彩信权限
                case Manifest.permission.RECEIVE_WAP_PUSH:
                case Manifest.permission.SEND_SMS:
                case Manifest.permission.READ_SMS:
                case Manifest.permission.RECEIVE_MMS:
                case Manifest.permission.RECEIVE_SMS:
                    String sms = context.getString(R.string.common_permission_sms);
                    if (!results.contains(sms)) {
                        results.add(sms);
                    }
                    break;
                // 传感器权限
                case Manifest.permission.BODY_SENSORS:
                    String sensors = context.getString(R.string.common_permission_sensors);
                    if (!results.contains(sensors)) {
                        results.add(sensors);
                    }
                    break;
                // 蓝牙权限
                case Manifest.permission.BLUETOOTH_ADVERTISE:
                case Manifest.permission.BLUETOOTH_CONNECT:
                case Manifest.permission.BLUETOOTH_SCAN:
                    // Below Android 12 (API S) the Bluetooth permissions yield no name at all, so
                    // they disappear from hints and messages.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        String bluetooth = context.getString(R.string.common_permission_bluetooth);
                        if (!results.contains(bluetooth)) {
                            results.add(bluetooth);
                        }
                    }
                    break;
                // 通知栏权限
                case "android.permission.NOTIFICATION_SERVICE":
                case Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE:
                    String notification = context.getString(R.string.common_permission_notification);
                    if (!results.contains(notification)) {
                        results.add(notification);
                    }
                    break;
                // 悬浮窗权限
                case Manifest.permission.SYSTEM_ALERT_WINDOW:
                    String window = context.getString(R.string.common_permission_window);
                    if (!results.contains(window)) {
                        results.add(window);
                    }
                    break;
                // 系统设置权限
                case Manifest.permission.WRITE_SETTINGS:
                    String setting = context.getString(R.string.common_permission_setting);
                    if (!results.contains(setting)) {
                        results.add(setting);
                    }
                    break;
                // 安装应用权限
                case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                    String install = context.getString(R.string.common_permission_install);
                    if (!results.contains(install)) {
                        results.add(install);
                    }
                    break;
                // 通知策略访问权限
                case Manifest.permission.ACCESS_NOTIFICATION_POLICY:
                    String notDisturb = context.getString(R.string.common_permission_not_disturb);
                    if (!results.contains(notDisturb)) {
                        results.add(notDisturb);
                    }
                    break;
                // 查看使用情况权限
                case Manifest.permission.PACKAGE_USAGE_STATS:
                    String task = context.getString(R.string.common_permission_task);
                    if (!results.contains(task)) {
                        results.add(task);
                    }
                    break;
                // 允许设置闹钟权限
                case Manifest.permission.SCHEDULE_EXACT_ALARM:
                    String alarm = context.getString(R.string.common_permission_alarm);
                    if (!results.contains(alarm)) {
                        results.add(alarm);
                    }
                    break;
                // 活动识别权限
                case Manifest.permission.ACTIVITY_RECOGNITION:
                    String activityRecognition = context.getString(R.string.common_permission_activity_recognition);
                    if (!results.contains(activityRecognition)) {
                        results.add(activityRecognition);
                    }
                    break;
                // Unlisted permissions add nothing, which can leave the result empty.
                default:
                    break;
            }
        }
        return results;
    }

}
