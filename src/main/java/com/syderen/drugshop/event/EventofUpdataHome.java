package com.syderen.drugshop.event;

/**
 * 刷新首页数据
 */
public class EventofUpdataHome {
}
