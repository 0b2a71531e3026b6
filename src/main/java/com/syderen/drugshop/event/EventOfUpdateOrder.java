/*
 * Carries the invoice object from the server's reply to whoever receives this event.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.Invoice;

/**
 * 订单的发票提交了：订单详情填入服务器返回的发票
 */
public class EventOfUpdateOrder {
    public Invoice invoice;
}
