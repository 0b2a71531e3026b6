/*
 * Holds one promotion as the server sends it: an id, a name, a date range kept as yyyy-MM-dd text,
 * and two kinds of content. The content is a list of discount groups and a list of full-reduction
 * rules, and each of those carries its own products.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 促销活动：特价（ActivityDiscount）与满减（ActivityFullreduction）
 */
public class ActivityData implements Serializable {

	/** 商品所在活动的类型（ProductInfoBean.activitytype） */
	public static final String DISCOUNT = "discount";
	/**
	 * Products are matched against these two values as plain strings, so any other text in a
	 * product's activity type matches neither.
	 */
	public static final String FULLREDUCTION = "fullreduction";

	private int id;
	private String activityname;
	/**
	 * Both dates stay as unparsed text; nothing here checks their format or that the start comes
	 * before the end.
	 */
	private String startdate;		// yyyy-MM-dd
	private String enddate;		// yyyy-MM-dd
	/**
	 * No default is assigned, so a list the server leaves out stays null rather than empty, and
	 * callers must check before iterating.
	 */
	private List<ActivityDiscount> activityDiscountList;
	private List<ActivityFullreduction> activityFullList;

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

	public String getStartdate() {
		return startdate;
	}

	public void setStartdate(String startdate) {
		this.startdate = startdate;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public List<ActivityDiscount> getActivityDiscountList() {
		return activityDiscountList;
	}

	public void setActivityDiscountList(List<ActivityDiscount> activityDiscountList) {
		this.activityDiscountList = activityDiscountList;
	}

	public List<ActivityFullreduction> getActivityFullList() {
		return activityFullList;
	}

	public void setActivityFullList(List<ActivityFullreduction> activityFullList) {
		this.activityFullList = activityFullList;
	}

}
