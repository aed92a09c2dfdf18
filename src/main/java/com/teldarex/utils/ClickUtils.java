package com.teldarex.utils;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationManagerCompat;

import java.util.UUID;

public class ClickUtils {

    /**
     * Taps closer together than this are treated as one.
     */
    private static final long MIN_CLICK_INTERVAL = 500;

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted call. Only accepted calls move
     * the mark, so a stream of fast taps lets one through every 500 ms.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * A device id built from the build fields, the same on every call on one device and needing
     * no permission.
     */
    public static String getDeviceId() {
        String fields = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.ID;
        return UUID.nameUUIDFromBytes(fields.getBytes()).toString();
    }
}
