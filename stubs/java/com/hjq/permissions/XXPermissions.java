package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (not served by the registry): asks Android for runtime permissions
 * (through a headless fragment) and tells the callback which were granted or denied, and whether a
 * denial is for good. The overlay permission is read from Settings.canDrawOverlays.
 */
public final class XXPermissions {
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor = new IPermissionInterceptor() { };

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String p : permissions) {
            if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(p)) {
                if (!Settings.canDrawOverlays(context)) return false;
            } else if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) if (!isGranted(activity, p)) denied.add(p);
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, permissions, true, callback);
            return;
        }
        RequestFragment f = new RequestFragment();
        f.owner = this;
        f.callback = callback;
        activity.getFragmentManager().beginTransaction().add(f, "XXPermissions").commitAllowingStateLoss();
    }

    /**
     * The list is ignored and the app's details page always opens, whereas the library picks a
     * settings page suited to the given permissions, such as the overlay page.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    void onResult(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
        boolean never = false;
        for (String p : permissions) {
            if (isGranted(activity, p)) granted.add(p);
            else {
                denied.add(p);
                if (!activity.shouldShowRequestPermissionRationale(p)) never = true;
            }
        }
        if (!granted.isEmpty()) interceptor.grantedPermissionRequest(activity, permissions, granted, denied.isEmpty(), callback);
        if (!denied.isEmpty()) interceptor.deniedPermissionRequest(activity, permissions, denied, never, callback);
    }

    /** Asks once when added, hands the answer back and removes itself. */
    public static final class RequestFragment extends Fragment {
        XXPermissions owner;
        OnPermissionCallback callback;

        @Override
        public void onResume() {
            super.onResume();
            if (owner == null) return;
            List<String> runtime = new ArrayList<>(owner.permissions);
            // The overlay permission is never asked for here, unlike the library, which opens its
            // settings page; onResult only reads whether it is already granted.
            runtime.remove(Manifest.permission.SYSTEM_ALERT_WINDOW);
            if (runtime.isEmpty()) finish();
            else requestPermissions(runtime.toArray(new String[0]), 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            finish();
        }

        private void finish() {
            XXPermissions o = owner;
            owner = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (o != null) o.onResult(callback);
        }
    }
}
