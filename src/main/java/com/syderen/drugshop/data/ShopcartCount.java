/*
 * Holds a shopping cart summary: two float totals and a list of activity order items, kept as a
 * Serializable bean with getters and setters. Serializing it only works if ActivityOrderitem is
 * Serializable too, whenever the list holds elements.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车统计实例类
 */
public class ShopcartCount implements Serializable {
	
	/**
	 * Float totals carry binary rounding error: 0.1f + 0.2f does not exactly equal 0.3f.
	 * Comparisons and sums done on these values can therefore be off by a small fraction.
	 */
	private float totalOrderitemPrice;
	
	/**
	 * The field name starts with a capital letter, so setTotalMoney writes it without "this.",
	 * since its parameter totalMoney differs only in case. Renaming either one to match the other
	 * would make the assignment write the parameter onto itself.
	 */
	private float TotalMoney;

	/**
	 * Left null until setActivityOiList is called, so callers must check for null before iterating
	 * over it.
	 */
	private List<ActivityOrderitem> activityOiList;      //活动的orderitem

	public List<ActivityOrderitem> getActivityOiList() {
		return activityOiList;
	}

	public void setActivityOiList(List<ActivityOrderitem> activityOiList) {
		this.activityOiList = activityOiList;
	}

	public float getTotalOrderitemPrice() {
		return totalOrderitemPrice;
	}

	public void setTotalOrderitemPrice(float totalOrderitemPrice) {
		this.totalOrderitemPrice = totalOrderitemPrice;
	}

	public float getTotalMoney() {
		return TotalMoney;
	}

	public void setTotalMoney(float totalMoney) {
		TotalMoney = totalMoney;
	}
}
