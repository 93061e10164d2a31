package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Stand-in for XXPermissions (not served by the registry): sees the outcome before the callback. */
public interface IPermissionInterceptor {
    default void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> grantedPermissions, boolean all, OnPermissionCallback callback) {
        if (callback != null) callback.onGranted(grantedPermissions, all);
    }

    default void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> deniedPermissions, boolean never, OnPermissionCallback callback) {
        if (callback != null) callback.onDenied(deniedPermissions, never);
    }
}
