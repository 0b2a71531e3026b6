/*
 * One full-reduction rule: a type saying whether the threshold is counted in money or in pieces, a
 * text describing the rule, and the products it covers.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 满减活动的一条规则及其商品
 */
public class ActivityFullreduction implements Serializable {

	public static final String BYAMOUNT = "amount";
	public static final String BYNUMBER = "number";

	private int id;
	/**
	 * Stored as a plain string, so compare it with equals against the constants; any other text is
	 * kept unchanged and matches neither.
	 */
	private String aftype;		// BYAMOUNT 满金额，BYNUMBER 满数量
	private String fullDesContent;		// 规则说明
	private List<ProductInfoBean> productList;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAftype() {
		return aftype;
	}

	public void setAftype(String aftype) {
		this.aftype = aftype;
	}

	public String getFullDesContent() {
		return fullDesContent;
	}

	public void setFullDesContent(String fullDesContent) {
		this.fullDesContent = fullDesContent;
	}

	public List<ProductInfoBean> getProductList() {
		return productList;
	}

	public void setProductList(List<ProductInfoBean> productList) {
		this.productList = productList;
	}

}
