/*
 * Carries four int values for one cart addition (an order item id, a pid and two counts) through
 * plain getters and setters, and is Serializable so the whole object can be written out as one.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

public class AddCartData implements Serializable {
	
	/**
	 * Every field is a primitive int that starts at 0, so a value that was never set cannot be
	 * told apart from a real 0.
	 */
	private int orderitemId;
	private int pid;
	private int orderitemNumber;
	private int shopcartNumber;

	public int getOrderitemId() {
		return orderitemId;
	}

	public void setOrderitemId(int orderitemId) {
		this.orderitemId = orderitemId;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getOrderitemNumber() {
		return orderitemNumber;
	}

	public void setOrderitemNumber(int orderitemNumber) {
		this.orderitemNumber = orderitemNumber;
	}

	public int getShopcartNumber() {
		return shopcartNumber;
	}

	public void setShopcartNumber(int shopcartNumber) {
		this.shopcartNumber = shopcartNumber;
	}

}
