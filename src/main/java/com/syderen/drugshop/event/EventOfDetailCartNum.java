package com.syderen.drugshop.event;

/**
 * 主页读取到购物车数量（已存入当前用户）
 */
public class EventOfDetailCartNum {
}
