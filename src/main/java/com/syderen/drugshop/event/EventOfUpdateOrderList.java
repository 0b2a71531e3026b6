package com.syderen.drugshop.event;

/**
 * 订单状态变了（取消、付款、确认收货），订单列表重新读取
 */
public class EventOfUpdateOrderList {
}
