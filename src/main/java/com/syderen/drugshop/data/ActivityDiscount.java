/*
 * One discount group inside an activity: a description, the products sold at the special price,
 * and the moment the special price ends.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 特价活动的一组商品
 */
public class ActivityDiscount implements Serializable {

	private int id;
	private String activitycontent;		// 活动说明
	private List<ProductInfoBean> productList;
	/**
	 * Unlike the date-only range in ActivityData, this one includes the time of day; it is still
	 * plain text and is never parsed here.
	 */
	private String enddate;		// 特价结束时间 yyyy-MM-dd HH:mm:ss

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getActivitycontent() {
		return activitycontent;
	}

	public void setActivitycontent(String activitycontent) {
		this.activitycontent = activitycontent;
	}

	public List<ProductInfoBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductInfoBean> productList) {
		this.productList = productList;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

}
