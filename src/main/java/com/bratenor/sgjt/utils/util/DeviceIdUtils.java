/*
 * Returns a device identifier: the system ANDROID_ID when it is non-empty, otherwise a random UUID
 * kept in private preferences. The fallback is generated only once per install and then read back
 * on later calls.
 */
package com.bratenor.sgjt.utils.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.bratenor.sgjt.utils.Const;

import java.util.UUID;

/**
 * 设备标识：ANDROID_ID；取不到时生成一个 UUID 存起来，以后一直用它。
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // isEmpty covers both null and "", so either value falls through to the stored fallback.
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        SharedPreferences sp = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
        String uuid = sp.getString(Const.phoneImeiUuidKey, null);
        if (uuid == null) {
            // A random UUID has 36 characters; removing its four hyphens leaves 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            // apply writes asynchronously, but later reads in this process see the value at once.
            sp.edit().putString(Const.phoneImeiUuidKey, uuid).apply();
        }
        return uuid;
    }
}
