/*
 * Stand-in for the Umeng push SDK (not served by any registry): only the members the app calls.
 * register() answers with a device token of this installation, kept in the app's preferences,
 * once UMConfigure.init has run; before that it fails as the SDK does.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private final Context context;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PushAgent getInstance(Context context) {
        // A new agent on every call, whereas the SDK hands back one shared instance.
        return new PushAgent(context);
    }

    /**
     * Empty here, whereas the SDK reports the app's start.
     */
    public void onAppStart() {
    }

    public void register(UPushRegisterCallback callback) {
        if (!UMConfigure.isInit()) {
            callback.onFailure("-1", "UMConfigure.init was not called");
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("umeng_push_standin", Context.MODE_PRIVATE);
        String token = sp.getString("deviceToken", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("deviceToken", token).apply();
        }
        callback.onSuccess(token);
    }
}
