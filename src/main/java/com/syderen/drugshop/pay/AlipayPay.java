/*
 * Runs an Alipay payment in three hops. First, an HTTP request asks the server for a signed order
 * string for the given orders, pay code and amount. Next, a worker thread hands that string to the
 * SDK's PayTask, which blocks until the user finishes. Finally, the result is posted back through
 * a main-looper Handler and mapped to one IPayChangeListener call. Every path ends in exactly one
 * of paySuccess, payCancel or payFailed.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;

import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 支付宝支付（不走易宝时）：向服务器取签好名的订单信息，交给支付宝 SDK 付款，结果告诉 listener
 */
public class AlipayPay {

    private final Activity activity;
    private final IPayChangeListener listener;
    /**
     * Bound to the main looper so that listener calls made from payResult always run on the UI
     * thread, whatever thread the SDK returned on.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AlipayPay(Activity activity, IPayChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void alipayPay(List<UserOrderInfoBean> orderList, float payMoney, final String orderPayCode, List<OrderItemBean> orderItems) {
        HttpDataRequest.getAlipayOrderInfo(orderList, orderPayCode, payMoney, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // A server refusal stops here, before the SDK is touched, so no payment window
                // opens.
                if (resultData.getState() != 1) {
                    listener.payFailed(resultData.getErrmsg());
                    return;
                }
                final String orderInfo = resultData.getData();
                // 支付宝 SDK 不能在主线程调用
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks this worker thread until the payment window closes.
                        final Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                payResult(result, orderPayCode);
                            }
                        });
                    }
                }).start();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                listener.payFailed("网络异常");
            }
        });
    }

    /**
     * resultStatus：9000 已付款，6001 用户取消，其它为失败
     */
    private void payResult(Map<String, String> result, String orderPayCode) {
        String status = result.get("resultStatus");
        if ("9000".equals(status)) {
            // Reports the caller's orderPayCode, not an id taken from the SDK result.
            listener.paySuccess(orderPayCode);
        } else if ("6001".equals(status)) {
            listener.payCancel();
        } else {
            listener.payFailed(result.get("memo"));
        }
    }
}
