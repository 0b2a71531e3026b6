/*
 * Represents one line of goods, reused for cart rows, exchange items and order lines, so which
 * fields are filled depends on where the object came from. A cart row nests its exchange items as
 * further OrderItemBean objects in exchangeItemList. Prices come in layers: original, deal,
 * bargained and invoice unit price, each a float where 0 means unset.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 订单项（购物车行、换购品）：商品、数量及下单时的价格
 */
public class OrderItemBean implements Serializable {

	private int id;		// 购物车行 id（订单中为订单项 id）
	private int pid;		// 商品 id
	private String productname;		// 商品名称
	/**
	 * Full product record, left null when only pid and productname are filled.
	 */
	private ProductInfoBean product;
	private float number;		// 数量
	private boolean chosed;		// 是否选中（购物车、换购品列表中勾选的）
	private int exchangeMaxNum;		// 换购限购数量，0 为不限
	private float originalprice;		// 原价（换购品为商品的销售价）
	private float promoteprice;		// 成交价（换购品为换购价）
	private String packnorms;		// 包装规格
	/**
	 * Null when unset; the nested items use this same class, with exchangestate above 0 marking
	 * them as exchange items.
	 */
	private List<OrderItemBean> exchangeItemList;		// 购物车行带的换购品
	/**
	 * Plain int, so a missing order reads as 0, unlike the nullable oid in Invoice.
	 */
	private int oid;		// 所属订单 id
	private String status;		// 订单项状态：Buying 已购买，waitRefund 退款中，RefundFinish 退款成功，RefundRefuse 拒绝退款
	private int exchangestate;		// 换购状态：大于 0 为换购品（按成交价计）
	private float bargainPrice;		// 议价：用户出的单价，0 为未议价
	/**
	 * As a primitive, an invoice price never received also reads as 0, which counts as unset.
	 */
	private float invoiceprice;		// 发票上的单价，0 为未设
	private float lastInvoiceprice;		// 上次开票的单价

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

	public ProductInfoBean getProduct() {
		return product;
	}

	public void setProduct(ProductInfoBean product) {
		this.product = product;
	}

	public float getNumber() {
		return number;
	}

	public void setNumber(float number) {
		this.number = number;
	}

	/**
	 * Named getChosed rather than isChosed; the JavaBeans get prefix still exposes it as the
	 * chosed property.
	 */
	public boolean getChosed() {
		return chosed;
	}

	public void setChosed(boolean chosed) {
		this.chosed = chosed;
	}

	public int getExchangeMaxNum() {
		return exchangeMaxNum;
	}

	public void setExchangeMaxNum(int exchangeMaxNum) {
		this.exchangeMaxNum = exchangeMaxNum;
	}

	public float getOriginalprice() {
		return originalprice;
	}

	public void setOriginalprice(float originalprice) {
		this.originalprice = originalprice;
	}

	public float getPromoteprice() {
		return promoteprice;
	}

	public void setPromoteprice(float promoteprice) {
		this.promoteprice = promoteprice;
	}

	public String getPacknorms() {
		return packnorms;
	}

	public void setPacknorms(String packnorms) {
		this.packnorms = packnorms;
	}

	public List<OrderItemBean> getExchangeItemList() {
		return exchangeItemList;
	}

	public void setExchangeItemList(List<OrderItemBean> exchangeItemList) {
		this.exchangeItemList = exchangeItemList;
	}

	public int getOid() {
		return oid;
	}

	public void setOid(int oid) {
		this.oid = oid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getExchangestate() {
		return exchangestate;
	}

	public void setExchangestate(int exchangestate) {
		this.exchangestate = exchangestate;
	}

	public float getBargainPrice() {
		return bargainPrice;
	}

	public void setBargainPrice(float bargainPrice) {
		this.bargainPrice = bargainPrice;
	}

	public float getInvoiceprice() {
		return invoiceprice;
	}

	public void setInvoiceprice(float invoiceprice) {
		this.invoiceprice = invoiceprice;
	}

	public float getLastInvoiceprice() {
		return lastInvoiceprice;
	}

	public void setLastInvoiceprice(float lastInvoiceprice) {
		this.lastInvoiceprice = lastInvoiceprice;
	}
}
