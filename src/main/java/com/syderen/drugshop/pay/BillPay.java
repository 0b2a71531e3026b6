/*
 * Pays on account terms. One request sends the buying user's id, the orders, the pay code and the
 * amount to the server, and the reply becomes either paySuccess or payFailed on the listener. No
 * payment SDK is involved, so this class never calls payCancel.
 */
package com.syderen.drugshop.pay;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.http.HttpRequestManage;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;

import java.util.List;

import okhttp3.Call;

/**
 * 账期支付：服务器把订单记为线下付款（待发货），结果告诉 listener
 */
public class BillPay {

    private final OrderPayManageActivity activity;
    private final IPayChangeListener listener;

    public BillPay(OrderPayManageActivity activity, IPayChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void requestPay(List<UserOrderInfoBean> orderList, float payMoney, final String orderPayCode, List<OrderItemBean> orderItems) {
        // The buyer comes from the activity's current getBuyUser(), which must be non-null when
        // requestPay is called.
        HttpDataRequest.requestBillPay(activity.getBuyUser().getId(), orderList, orderPayCode, payMoney, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                if (resultData.getState() == 1) {
                    // Success is reported with the caller's orderPayCode.
                    listener.paySuccess(orderPayCode);
                } else {
                    listener.payFailed(resultData.getErrmsg());
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                listener.payFailed("网络异常");
            }
        });
    }
}
