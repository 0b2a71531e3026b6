/*
 * Starts a WeChat payment. wechatsubmitOrder asks the server for a unified order, copies the
 * returned prepay parameters into a PayReq and hands it to the WeChat SDK through the IWXAPI
 * created and registered in the constructor. Every failure before WeChat takes over (a server
 * refusal, a network error or a rejected sendReq) ends in payFailed, which posts an
 * EventOfWechatPay with resultCode -1 on the default EventBus. No event is posted here when the
 * request is handed over successfully.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfWechatPay;
import com.syderen.ylyt.drugshop.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import okhttp3.Call;

/**
 * 微信支付：服务器统一下单后把支付参数交给微信；下单或调起微信失败时发出支付失败（EventOfWechatPay -1）
 */
public class WechatPay {

    private final Activity activity;
    private final IWXAPI api;

    public WechatPay(Activity activity) {
        this.activity = activity;
        // The same app id both creates the API object and registers it, so it is read once from
        // one resource.
        String appId = activity.getString(R.string.wechatAppId);
        api = WXAPIFactory.createWXAPI(activity, appId);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void wechatsubmitOrder(List<UserOrderInfoBean> orderList, float payMoney, String orderPayCode, List<OrderItemBean> orderItems) {
        HttpDataRequest.wechatUnifiedOrder(orderList, orderPayCode, payMoney, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // State 1 means the server created the order; anything else shows its errmsg and
                // reports failure.
                if (resultData.getState() != 1) {
                    Toast.makeText(activity, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    payFailed();
                    return;
                }
                JSONObject data = JSON.parseObject(resultData.getData());
                PayReq req = new PayReq();
                // The server's lowercase keys map one-to-one onto PayReq fields, except that
                // "package" goes into packageValue.
                req.appId = data.getString("appid");
                req.partnerId = data.getString("partnerid");
                req.prepayId = data.getString("prepayid");
                req.nonceStr = data.getString("noncestr");
                req.timeStamp = data.getString("timestamp");
                req.packageValue = data.getString("package");
                req.sign = data.getString("sign");
                if (!api.sendReq(req)) {
                    payFailed();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                payFailed();
            }
        });
    }

    private void payFailed() {
        EventOfWechatPay event = new EventOfWechatPay();
        event.resultCode = -1;
        EventBus.getDefault().post(event);
    }
}
