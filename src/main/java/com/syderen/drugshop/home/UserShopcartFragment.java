package com.syderen.drugshop.home;

import com.syderen.drugshop.product.ProductShopcartFragment;

/**
 * 主页的购物车标签：与商品页打开的购物车（ProductShopcartFragment）是同一个购物车
 */
public class UserShopcartFragment extends ProductShopcartFragment {
}
