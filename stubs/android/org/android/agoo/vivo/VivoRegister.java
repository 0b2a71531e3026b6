/*
 * Stand-in for the Umeng vendor push channel org.android.agoo.vivo (not served by any registry):
 * the device here has no vendor push service, so registering only logs.
 */
package org.android.agoo.vivo;

import android.content.Context;
import android.util.Log;

public class VivoRegister {
    public static void register(Context context) {
        Log.i("VivoRegister", "no vivo push service on this device");
    }
}
