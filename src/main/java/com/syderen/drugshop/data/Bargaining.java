/*
 * One bargaining request for an order item. It links the bargain, its order and its order item by
 * id, and holds the buyer's message and the item itself.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 订单项的议价
 */
public class Bargaining implements Serializable {

	private int id;		// 议价 id
	private int oid;		// 订单 id
	private int oiid;		// 订单项 id
	private String message;		// 用户的留言
	/**
	 * The offered unit price lives in this item bean rather than in a field of Bargaining;
	 * submitBargainData reads it from there.
	 */
	private OrderItemBean oitem;		// 议价的订单项，bargainPrice 为出的单价

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public int getOiid() {
		return oiid;
	}

	public void setOiid(int oiid) {
		this.oiid = oiid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public OrderItemBean getOitem() {
		return oitem;
	}

	public void setOitem(OrderItemBean oitem) {
		this.oitem = oitem;
	}
}
