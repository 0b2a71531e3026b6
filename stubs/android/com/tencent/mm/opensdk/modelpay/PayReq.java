/*
 * Stand-in for the WeChat open SDK's PayReq (not served by any registry): the fields of a payment
 * request handed to the WeChat app.
 */
package com.tencent.mm.opensdk.modelpay;

/**
 * The SDK's PayReq also carries extData and signType.
 */
public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
