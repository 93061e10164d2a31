package com.live.shuoqiudi.utils;

import android.content.Context;

import java.util.UUID;

/**
 * This install's device id: made once, then kept in the app's settings.
 */
public class DeviceUuidFactory {
    private final UUID uuid;

    public DeviceUuidFactory(Context context) {
        String saved = SharedPreferencesUtil.getString(context, "device_id", "");
        if (saved.isEmpty()) {
            saved = UUID.randomUUID().toString();
            SharedPreferencesUtil.putString(context, "device_id", saved);
        }
        uuid = UUID.fromString(saved);
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
