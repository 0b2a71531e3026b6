package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 购物车统计（ShopcartCount）中参加促销活动的订单项
 */
public class ActivityOrderitem implements Serializable {
}
