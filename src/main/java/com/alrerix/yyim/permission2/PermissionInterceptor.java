/*
 * Implements the permission library's interceptor so a request's outcome passes straight through:
 * granted lists go to the callback's onGranted and denied lists to onDenied, each with its flag
 * unchanged.
 */
package com.alrerix.yyim.permission2;

import android.app.Activity;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

/**
 * 权限申请拦截器：将授权结果直接转交给回调
 */
public final class PermissionInterceptor implements IPermissionInterceptor {

    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        // A null callback makes both methods do nothing.
        if (null != callback) {
            callback.onGranted(grantedPermissions, all);
        }
    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (null != callback) {
            callback.onDenied(deniedPermissions, never);
        }
    }
}
