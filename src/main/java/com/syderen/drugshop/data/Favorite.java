/*
 * Describes one product in a user's favorites list, with the favorite record's own id, the pid and
 * uid it links, the product's name and code, the date and price recorded when it was collected, a
 * selection flag and an optional full product bean. Unlike the other beans in this package it does
 * not implement Serializable.
 */
package com.syderen.drugshop.data;

public class Favorite {
	
	private int id;
	private int pid;
	private String productname;
	private String productcoding;
	private int uid;
	private String collectiondate;
	/**
	 * Boxed Float rather than float, so a missing price stays null, and code that unboxes it, for
	 * arithmetic or display, must check for null first.
	 */
	private Float collectionprice;
	/**
	 * A primitive boolean that starts as false, so a new or freshly parsed Favorite counts as not
	 * chosen until setChose(true) is called.
	 */
	private boolean chose;
	/**
	 * May be null when only the flat fields above are filled in, so callers should check it before
	 * reading product details.
	 */
	private ProductInfoBean product;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProductcoding() {
		return productcoding;
	}

	public void setProductcoding(String productcoding) {
		this.productcoding = productcoding;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getCollectiondate() {
		return collectiondate;
	}

	public void setCollectiondate(String collectiondate) {
		this.collectiondate = collectiondate;
	}

	public Float getCollectionprice() {
		return collectionprice;
	}

	public void setCollectionprice(Float collectionprice) {
		this.collectionprice = collectionprice;
	}

	public boolean isChose() {
		return chose;
	}

	public void setChose(boolean chose) {
		this.chose = chose;
	}

	public ProductInfoBean getProduct() {
		return product;
	}

	public void setProduct(ProductInfoBean product) {
		this.product = product;
	}
}
