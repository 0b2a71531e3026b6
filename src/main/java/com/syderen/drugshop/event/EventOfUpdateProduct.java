/*
 * updateType is text compared against "all", "cartnum" or "stock", and products holds the beans
 * that changed.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.ProductInfoBean;

import java.util.List;

/**
 * 列表中这些商品的信息变了：updateType 为 all（购物车数量和库存）、cartnum 或 stock
 */
public class EventOfUpdateProduct {
    public List<ProductInfoBean> products;
    public String updateType;
}
