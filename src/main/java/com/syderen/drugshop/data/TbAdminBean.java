/*
 * Holds a merchant profile: contact data, splash images chosen by openscreentype, hot search terms
 * and logistics. The cart reuses the same object as a group header, where orderItemList carries
 * the merchant's items and chosed records whether the group is selected. Since it is Serializable,
 * LogisticsBean and OrderItemBean must also be serializable for the bean to pass through a Bundle.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商家（管理员）信息；购物车中也作为按商家分组的一组商品
 */
public class TbAdminBean implements Serializable {

	private int id;
	private String fullname;		// 商家名称
	private String phone;
	private String eMail;
	private String region;
	private String address;
	private String websiteaddress;		// 商家介绍页地址
	private String avatarName;		// 头像文件名
	/**
	 * An unset value defaults to 0, which selects openscreenpic1.
	 */
	private int openscreentype;		// 0 默认开屏图，1 活动开屏图
	private String openscreenpic1;		// 默认开屏图
	private String openscreenpic2;		// 活动开屏图
	private List<String> hotproducts;		// 热搜商品
	private LogisticsBean logisticsData;		// 物流信息
	/**
	 * May be null, so check it before iterating. getOrderItemList returns this same list, so edits
	 * through it change the group.
	 */
	private List<OrderItemBean> orderItemList;		// 购物车中该商家的商品
	/**
	 * Defaults to false, so a newly built group starts out unselected.
	 */
	private boolean chosed;		// 购物车中是否选中

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String geteMail() {
		return eMail;
	}

	public void seteMail(String eMail) {
		this.eMail = eMail;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getWebsiteaddress() {
		return websiteaddress;
	}

	public void setWebsiteaddress(String websiteaddress) {
		this.websiteaddress = websiteaddress;
	}

	public String getAvatarName() {
		return avatarName;
	}

	public void setAvatarName(String avatarName) {
		this.avatarName = avatarName;
	}

	public int getOpenscreentype() {
		return openscreentype;
	}

	public void setOpenscreentype(int openscreentype) {
		this.openscreentype = openscreentype;
	}

	public String getOpenscreenpic1() {
		return openscreenpic1;
	}

	public void setOpenscreenpic1(String openscreenpic1) {
		this.openscreenpic1 = openscreenpic1;
	}

	public String getOpenscreenpic2() {
		return openscreenpic2;
	}

	public void setOpenscreenpic2(String openscreenpic2) {
		this.openscreenpic2 = openscreenpic2;
	}

	public List<String> getHotproducts() {
		return hotproducts;
	}

	public void setHotproducts(List<String> hotproducts) {
		this.hotproducts = hotproducts;
	}

	public LogisticsBean getLogisticsData() {
		return logisticsData;
	}

	public void setLogisticsData(LogisticsBean logisticsData) {
		this.logisticsData = logisticsData;
	}

	public List<OrderItemBean> getOrderItemList() {
		return orderItemList;
	}

	public void setOrderItemList(List<OrderItemBean> orderItemList) {
		this.orderItemList = orderItemList;
	}

	public boolean isChosed() {
		return chosed;
	}

	public void setChosed(boolean chosed) {
		this.chosed = chosed;
	}
}
