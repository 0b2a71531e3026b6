package com.syderen.drugshop.event;

/**
 * 购物车数量变了，主页重新读取购物车数量
 */
public class EventOfUpdateCartNum {
}
