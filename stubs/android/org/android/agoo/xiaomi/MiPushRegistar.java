/*
 * Stand-in for the Umeng vendor push channel org.android.agoo.xiaomi (not served by any registry):
 * the device here has no vendor push service, so registering only logs.
 */
package org.android.agoo.xiaomi;

import android.content.Context;
import android.util.Log;

public class MiPushRegistar {
    public static void register(Context context, String appId, String appKey, boolean international) {
        Log.i("MiPushRegistar", "no xiaomi push service on this device");
    }
}
