/*
 * Holds one order for the list or detail screens, and also the per-merchant drafts built on the
 * confirm page before they are submitted. The boxed id is the only field that tells a draft from a
 * saved order, because every other numeric field is a primitive that reads 0 when absent.
 * InvoiceViewManageActivity.actionStartSee opens the attached Invoice. When that invoice is null,
 * the whole order is sent instead so that a new invoice can be applied for.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的订单：订单号、商品件数、合计、创建时间及订单项，状态、支付方式、收货信息和所属商家。
 * 确认订单页面里各商家的订单还没有提交，id 为 null
 */
public class UserOrderInfoBean implements Serializable {

	/**
	 * Test for null before unboxing, because assigning a draft's id to an int throws
	 * NullPointerException.
	 */
	private Integer id;
	private String ordercode;		// 订单号
	/**
	 * Stored separately from orderItems, so it is not recomputed when that list changes; the
	 * setter only assigns.
	 */
	private int ordernumber;		// 商品件数
	private float total;		// 合计
	private String createdate;		// 创建时间
	private List<OrderItemBean> orderItems;
	private int uid;		// 下单用户
	private String status;		// waitPay 待付款，waitDelivery 待发货，waitConfirm 待收货，finish 已完成，payCancel 已取消，refunding 退款中，refunded 已退款
	private String paytype;		// 支付方式：alipay、wx、bill 账期、jifen 积分兑换
	private float activitytotal;		// 活动优惠
	private float couponprice;		// 优惠券抵扣
	private String receiver;		// 收货人
	private String mobile;		// 收货电话
	private String address;		// 收货地址
	private String usermessage;		// 买家留言
	private String expresscompany;		// 物流公司
	private String expressordercode;		// 物流单号
	/**
	 * Defaults to 0, an ordinary order, when absent.
	 */
	private int businessbuytype;		// 1 业务员代客下单
	/**
	 * An unset value reads 0, which means pending review, not "no bargaining". -1 must be set
	 * explicitly for the no-bargaining case.
	 */
	private int bargainType;		// 议价：0 待审核，1 已审核，-1 未议价
	/**
	 * Independent of the invoice object below; each setter assigns only its own field, so updating
	 * one never updates the other.
	 */
	private int invoicetype;		// 发票：0 未申请，1、2 已申请
	/**
	 * actionStartSee reads this. If it is null, that call falls back to sending the whole order as
	 * orderInfoBean.
	 */
	private Invoice invoice;
	private TbAdminBean tbAdmin;		// 所属商家

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public float getActivitytotal() {
		return activitytotal;
	}

	public void setActivitytotal(float activitytotal) {
		this.activitytotal = activitytotal;
	}

	public float getCouponprice() {
		return couponprice;
	}

	public void setCouponprice(float couponprice) {
		this.couponprice = couponprice;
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

	public String getUsermessage() {
		return usermessage;
	}

	public void setUsermessage(String usermessage) {
		this.usermessage = usermessage;
	}

	public String getExpresscompany() {
		return expresscompany;
	}

	public void setExpresscompany(String expresscompany) {
		this.expresscompany = expresscompany;
	}

	public String getExpressordercode() {
		return expressordercode;
	}

	public void setExpressordercode(String expressordercode) {
		this.expressordercode = expressordercode;
	}

	public int getBusinessbuytype() {
		return businessbuytype;
	}

	public void setBusinessbuytype(int businessbuytype) {
		this.businessbuytype = businessbuytype;
	}

	public int getBargainType() {
		return bargainType;
	}

	public void setBargainType(int bargainType) {
		this.bargainType = bargainType;
	}

	public int getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(int invoicetype) {
		this.invoicetype = invoicetype;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public TbAdminBean getTbAdmin() {
		return tbAdmin;
	}

	public void setTbAdmin(TbAdminBean tbAdmin) {
		this.tbAdmin = tbAdmin;
	}
}
