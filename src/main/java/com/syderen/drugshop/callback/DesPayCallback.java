/*
 * Receives the outcome of a payment status query, together with its order id and a message.
 */
package com.syderen.drugshop.callback;

/**
 * 查询支付结果的回调：state 1 已支付，0 支付失败，3 查询超时
 */
public interface DesPayCallback {

    void onResult(int state, String orderid, String msg);
}
