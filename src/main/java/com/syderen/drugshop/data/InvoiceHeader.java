/*
 * Holds one saved set of billing details belonging to a user and a merchant. Invoice extends it,
 * so every field here also describes an issued invoice. All fields are plain get/set pairs with no
 * checks, and implementing Serializable lets the object be written with standard Java
 * serialization.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 发票抬头：用户保存的开票信息
 */
public class InvoiceHeader implements Serializable {

	/**
	 * Read through Invoice, this same field carries the invoice id, not the header id; there the
	 * header id lives in headerId.
	 */
	private int id;		// 抬头 id
	private int uid;		// 用户 id
	private int companyid;		// 商家 id
	/**
	 * Stored as free text, so nothing here enforces that the value is one of the three types.
	 */
	private String headertype;		// 抬头类型：单位、单位-增值税专用发票、个人
	private String headername;		// 抬头名称
	private String dutyid;		// 纳税识别号
	private String address;		// 注册地址
	private String phone;		// 注册电话
	private String bankname;		// 开户银行
	private String banknumber;		// 银行账号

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

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getHeadertype() {
		return headertype;
	}

	public void setHeadertype(String headertype) {
		this.headertype = headertype;
	}

	public String getHeadername() {
		return headername;
	}

	public void setHeadername(String headername) {
		this.headername = headername;
	}

	public String getDutyid() {
		return dutyid;
	}

	public void setDutyid(String dutyid) {
		this.dutyid = dutyid;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBankname() {
		return bankname;
	}

	public void setBankname(String bankname) {
		this.bankname = bankname;
	}

	public String getBanknumber() {
		return banknumber;
	}

	public void setBanknumber(String banknumber) {
		this.banknumber = banknumber;
	}
}
