/*
 * A plain holder: the sender fills the public invoice field, and receivers read it directly.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.Invoice;

/**
 * 还没提交的订单选好了发票：订单确认页带上这张发票
 */
public class EventOfAppleFapiao {
    public Invoice invoice;
}
