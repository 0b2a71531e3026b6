/*
 * Stand-in for the Umeng common SDK (not served by any registry): only the members the app calls.
 * It keeps the configuration so that PushAgent can tell whether the SDK was initialised.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    static boolean logEnabled;
    static String appKey;
    static boolean initialized;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void preInit(Context context, String key, String channel) {
        appKey = key;
    }

    /**
     * Records only the key and a flag; channel, device type and secret are ignored, and no service
     * starts, unlike the SDK.
     */
    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        appKey = key;
        initialized = true;
    }

    public static boolean isInit() {
        return initialized;
    }
}
