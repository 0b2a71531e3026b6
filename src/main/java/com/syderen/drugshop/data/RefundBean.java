/*
 * Describes a refund request for one order item and nests the refunds of that item's exchange
 * products in exRefundList, whose entries are RefundBean objects of the same shape. Being
 * Serializable, it can travel in a Bundle together with its OrderItemBean, provided that class is
 * serializable as well.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单项的退款申请：类型、原因、数量和金额，商家处理的状态，退货地址
 */
public class RefundBean implements Serializable {

	private int id;		// 退款 id
	private int oid;		// 订单 id
	/**
	 * This field is a boxed Integer, so null means no type was set, unlike the int fields, which
	 * read 0 when absent. Unboxing a null here into an int throws NullPointerException.
	 */
	private Integer type;		// 0 退货退款，1 仅退款
	private String status;		// waitHandle 待商家处理，waitReturnGoods 待退货，waitRefund 待退款，refuse 已拒绝，finish 已完成，cancel 已取消
	private String cause;		// 退款原因
	private int number;		// 退款数量
	private float refundamount;		// 退款金额
	private String refunddate;		// 申请时间
	private String receiver;		// 退货收货人
	private String mobile;		// 退货收货电话
	private String address;		// 退货地址
	private OrderItemBean orderitem;		// 退款的订单项
	/**
	 * Each entry is a full RefundBean whose own exRefundList may also be set. The list may be null
	 * or empty, so code that walks it must check both.
	 */
	private List<RefundBean> exRefundList;		// 订单项所带换购品的退款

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

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public float getRefundamount() {
		return refundamount;
	}

	public void setRefundamount(float refundamount) {
		this.refundamount = refundamount;
	}

	public String getRefunddate() {
		return refunddate;
	}

	public void setRefunddate(String refunddate) {
		this.refunddate = refunddate;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public OrderItemBean getOrderitem() {
		return orderitem;
	}

	public void setOrderitem(OrderItemBean orderitem) {
		this.orderitem = orderitem;
	}

	public List<RefundBean> getExRefundList() {
		return exRefundList;
	}

	public void setExRefundList(List<RefundBean> exRefundList) {
		this.exRefundList = exRefundList;
	}
}
