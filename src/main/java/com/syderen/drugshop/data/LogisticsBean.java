/*
 * Carries a merchant's free-shipping thresholds as received; it holds no rule itself, so the code
 * reading it decides which threshold applies.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 商家的物流规则：满多少包邮，以及是否在物流活动期间
 */
public class LogisticsBean implements Serializable {

	private float defaultamount;		// 满该金额包邮
	private String remarks;		// 物流活动说明
	/**
	 * When true, intervalamount rather than defaultamount is the threshold in force.
	 */
	private boolean actionDate;		// 今天在物流活动期间
	private float intervalamount;		// 物流活动期间满该金额包邮

	public float getDefaultamount() {
		return defaultamount;
	}

	public void setDefaultamount(float defaultamount) {
		this.defaultamount = defaultamount;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public boolean isActionDate() {
		return actionDate;
	}

	public void setActionDate(boolean actionDate) {
		this.actionDate = actionDate;
	}

	public float getIntervalamount() {
		return intervalamount;
	}

	public void setIntervalamount(float intervalamount) {
		this.intervalamount = intervalamount;
	}
}
