package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的订单：订单号、商品件数、合计、创建时间及订单项
 */
public class UserOrderInfoBean implements Serializable {

	private int id;
	private String ordercode;		// 订单号
	private int ordernumber;		// 商品件数
	private float total;		// 合计
	private String createdate;		// 创建时间
	private List<OrderItemBean> orderItems;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOrdercode() {
		return ordercode;
	}

	public void setOrdercode(String ordercode) {
		this.ordercode = ordercode;
	}

	public int getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(int ordernumber) {
		this.ordernumber = ordernumber;
	}

	public float getTotal() {
		return total;
	}

	public void setTotal(float total) {
		this.total = total;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public List<OrderItemBean> getOrderItems() {
		return orderItems;
	}

	public void setOrderItems(List<OrderItemBean> orderItems) {
		this.orderItems = orderItems;
	}
}
