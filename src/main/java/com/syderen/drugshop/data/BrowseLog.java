/*
 * One browsing-history entry: its id, the product viewed, and a selection flag that exists only in
 * the app for picking entries to delete.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 一条浏览记录：看过的商品（product 为用户看到的商品）
 */
public class BrowseLog implements Serializable {

	private int id;
	private ProductInfoBean product;
	/**
	 * 编辑时是否选中（只在本地）
	 */
	private boolean chose;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ProductInfoBean getProduct() {
		return product;
	}

	public void setProduct(ProductInfoBean product) {
		this.product = product;
	}

	public boolean isChose() {
		return chose;
	}

	public void setChose(boolean chose) {
		this.chose = chose;
	}
}
