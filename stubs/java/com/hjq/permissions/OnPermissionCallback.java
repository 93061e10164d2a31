package com.hjq.permissions;

import java.util.List;

/** Stand-in for XXPermissions (not served by the registry): the outcome of a request. */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    default void onDenied(List<String> permissions, boolean never) {
    }
}
