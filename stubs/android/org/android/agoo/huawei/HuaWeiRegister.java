/*
 * Stand-in for the Umeng vendor push channel org.android.agoo.huawei (not served by any registry):
 * the device here has no vendor push service, so registering only logs.
 */
package org.android.agoo.huawei;

import android.content.Context;
import android.util.Log;

public class HuaWeiRegister {
    public static void register(Context context) {
        Log.i("HuaWeiRegister", "no huawei push service on this device");
    }
}
