/*
 * Initialises Umeng in two stages that both read the app key and channel from string resources.
 * preInit needs nothing more. init also passes the message secret, registers the device for push,
 * and reports the outcome to the caller's SimpleCallback. On failure, the code and the description
 * are joined by one space.
 */
package com.syderen.drugshop.umeng;

import android.content.Context;

import com.syderen.drugshop.callback.SimpleCallback;
import com.syderen.ylyt.drugshop.R;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.message.api.UPushRegisterCallback;

/**
 * 友盟推送初始化
 */
public class PushHelper {

    /**
     * 预初始化：同意隐私协议之前只做预初始化，不采集信息
     */
    public static void preInit(Context context) {
        UMConfigure.preInit(context, context.getString(R.string.umeng_appkey), context.getString(R.string.umeng_channel));
    }

    /**
     * 正式初始化并注册推送，注册成功回调 deviceToken（在调用线程执行，耗时，放在子线程调用）
     */
    public static void init(Context context, final SimpleCallback callback) {
        UMConfigure.init(context, context.getString(R.string.umeng_appkey), context.getString(R.string.umeng_channel),
                UMConfigure.DEVICE_TYPE_PHONE, context.getString(R.string.umeng_message_secret));
        PushAgent.getInstance(context).register(new UPushRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                callback.succcess(deviceToken);
            }

            @Override
            public void onFailure(String errCode, String errDesc) {
                callback.failed(errCode + " " + errDesc);
            }
        });
    }
}
