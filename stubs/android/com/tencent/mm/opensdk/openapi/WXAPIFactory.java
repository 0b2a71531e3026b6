/*
 * Stand-in for the WeChat open SDK's WXAPIFactory (not served by any registry). The WeChat app is
 * not installed here: the API says so and sends no request.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    /**
     * context and appId are dropped, though the SDK's API keeps them, and each call returns a new
     * object.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }
        };
    }
}
