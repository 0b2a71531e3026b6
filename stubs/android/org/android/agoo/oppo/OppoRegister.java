/*
 * Stand-in for the Umeng vendor push channel org.android.agoo.oppo (not served by any registry):
 * the device here has no vendor push service, so registering only logs.
 */
package org.android.agoo.oppo;

import android.content.Context;
import android.util.Log;

public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
        Log.i("OppoRegister", "no oppo push service on this device");
    }
}
