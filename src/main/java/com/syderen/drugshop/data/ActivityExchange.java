/*
 * Describes a trade-up offer: buying any product in the main list lets the buyer add products from
 * the exchange list. Both lists hold full ProductInfoBean objects rather than ids.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 换购活动：买主商品可换购的商品
 */
public class ActivityExchange implements Serializable {

	private int id;
	private String activityname;
	private List<ProductInfoBean> mainProductList;		// 主商品
	/**
	 * The exchange price is the one carried by these product beans; this class adds no price field
	 * of its own.
	 */
	private List<ProductInfoBean> exchangeProductList;		// 换购商品

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivityname() {
		return activityname;
	}

	public void setActivityname(String activityname) {
		this.activityname = activityname;
	}

	public List<ProductInfoBean> getMainProductList() {
		return mainProductList;
	}

	public void setMainProductList(List<ProductInfoBean> mainProductList) {
		this.mainProductList = mainProductList;
	}

	public List<ProductInfoBean> getExchangeProductList() {
		return exchangeProductList;
	}

	public void setExchangeProductList(List<ProductInfoBean> exchangeProductList) {
		this.exchangeProductList = exchangeProductList;
	}

}
