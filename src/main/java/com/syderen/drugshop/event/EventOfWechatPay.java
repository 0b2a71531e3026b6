/*
 * resultCode holds the listed codes. An unset field reads 0, which is the success value.
 */
package com.syderen.drugshop.event;

/**
 * 微信支付的结果：0 成功，-1 失败，-2 用户取消
 */
public class EventOfWechatPay {
    public int resultCode;
}
