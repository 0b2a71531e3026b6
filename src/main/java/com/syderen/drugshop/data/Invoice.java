/*
 * Ties one order's invoice to the billing details it was issued under. The inherited header fields
 * travel with the invoice itself, while headerId separately points at the saved header, so getId
 * and getHeaderId are two different ids.
 */
package com.syderen.drugshop.data;

/**
 * 订单的发票：所用抬头的信息（id 为发票 id）加上订单和开票金额
 */
public class Invoice extends InvoiceHeader {

	private int headerId;		// 所用抬头 id
	/**
	 * Boxed, unlike the int order id in OrderItemBean, so an invoice with no order set reads as
	 * null rather than 0.
	 */
	private Integer oid;		// 订单 id
	private String ordercode;		// 订单号
	private float invoicetotal;		// 开票金额
	private boolean zidingyiPrice;		// 是否自定义了开票金额
	private UserOrderInfoBean order;		// 所开发票的订单

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public float getInvoicetotal() {
		return invoicetotal;
	}

	public void setInvoicetotal(float invoicetotal) {
		this.invoicetotal = invoicetotal;
	}

	public boolean isZidingyiPrice() {
		return zidingyiPrice;
	}

	public void setZidingyiPrice(boolean zidingyiPrice) {
		this.zidingyiPrice = zidingyiPrice;
	}

	public UserOrderInfoBean getOrder() {
		return order;
	}

	public void setOrder(UserOrderInfoBean order) {
		this.order = order;
	}
}
