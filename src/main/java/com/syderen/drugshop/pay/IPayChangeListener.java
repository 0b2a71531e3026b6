/*
 * Callback through which each payment channel reports success, failure or cancellation.
 */
package com.syderen.drugshop.pay;

/**
 * 支付渠道返回的结果，收银台据此查询或重置支付状态
 */
public interface IPayChangeListener {

    /**
     * 渠道已受理付款，orderNo 为支付单号
     */
    void paySuccess(String orderNo);

    void payFailed(String errorMsg);

    void payCancel();
}
