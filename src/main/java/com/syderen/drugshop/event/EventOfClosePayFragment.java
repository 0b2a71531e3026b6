package com.syderen.drugshop.event;

/**
 * 收银台的订单改去议价了，关闭收银台
 */
public class EventOfClosePayFragment {
}
