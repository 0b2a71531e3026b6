/*
 * A user's delivery address as exchanged with the server. HttpDataRequest.addressParams sends
 * every field except id as form text, and updateAddress adds id so the server knows which address
 * to change.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 用户收货地址
 */
public class AddressBean implements Serializable {

	private int id;
	/**
	 * Owner of the address; addAddress sends this value as uid, so it must be set before adding.
	 */
	private int uid;
	private String name;		// 收货人
	private String phone;
	private String region;		// 省市区
	private String address;		// 详细地址
	/**
	 * Sent as text, so 1 becomes "1"; any other number is passed through unchanged.
	 */
	private int isdefault;		// 1 默认地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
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

	public int getIsdefault() {
		return isdefault;
	}

	public void setIsdefault(int isdefault) {
		this.isdefault = isdefault;
	}
}
