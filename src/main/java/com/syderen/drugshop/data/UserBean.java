/*
 * Holds the account of the current shop customer or salesperson; MainApplication returns it from
 * getUserInfo, where other code reads it. audittype -5 marks a guest, which hides prices in the
 * category product list, and useStockRegion decides which warehouse stock ProductInfoBean shows.
 * Every numeric field is a primitive int, so an absent value reads as 0, and for audittype and
 * usertype 0 is itself a meaningful code. Being Serializable, the bean is passed between screens
 * in Bundles, for example as showUser when applying for an invoice.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 用户（药店客户、业务员）信息，登录、注册和代客下单时由服务器返回
 */
public class UserBean implements Serializable {

	private int id;
	private int companyid;		// 所属商家
	private String username;		// 登录名（手机号）
	private String password;		// 服务器返回的是加密后的密码
	/**
	 * An unset bean reads 0 here, which the listed codes treat as under review rather than
	 * approved. Only 1 counts as approved.
	 */
	private int audittype;		// 审核状态：1 通过，0 审核中，2 未通过，-1 未提交资料，-5 游客
	/**
	 * Also defaults to 0, which means cash settlement, when the value is absent.
	 */
	private int usertype;		// 结算方式：0 现结，1 账期
	private String ourcompanytype;		// 单位类型，业务员为“业务员”
	private String fullname;		// 单位名称
	private String phone;
	private String region;		// 省市区
	private String address;		// 详细地址
	private String mailbox;
	private String avatarname;		// 头像文件名
	private String legalperson;		// 法人
	private String legalpersonid;		// 法人身份证号
	private String businesslicensecode;		// 统一社会信用代码
	private String companycard;		// 营业执照图片
	/**
	 * Dates are kept as yyyy-MM-dd text and are not parsed in this class. Comparing them as
	 * strings orders them correctly only while that fixed-width format holds.
	 */
	private String cardduedate;		// 营业执照有效期 yyyy-MM-dd
	private String managelicence;		// 经营许可证图片
	/**
	 * The same text date format applies here, so the same string-ordering rule holds.
	 */
	private String manageduedate;		// 经营许可证有效期 yyyy-MM-dd
	private String medicalinstitutionlicensepath;		// 医疗机构执业许可证图片
	private String paycontractpath;		// 付款委托书图片
	private String legalpersonbookpath;		// 法人委托书图片
	private String businessmenidpic;		// 业务员身份证图片
	private int invoicetype;		// 发票类型
	private int integral;		// 积分
	/**
	 * Stored on the user object; EventOfDetailCartNum signals that this value has just been
	 * refreshed.
	 */
	private int shopcartnumber;		// 购物车商品数量
	/**
	 * Read by ProductInfoBean.getVisStock. Only "anguo", "shenyang" and "sjz" select a warehouse;
	 * null or any other value falls back to the total stock.
	 */
	private String useStockRegion;		// 取库存的区域

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCompanyid() {
		return companyid;
	}

	public void setCompanyid(int companyid) {
		this.companyid = companyid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getAudittype() {
		return audittype;
	}

	public void setAudittype(int audittype) {
		this.audittype = audittype;
	}

	public int getUsertype() {
		return usertype;
	}

	public void setUsertype(int usertype) {
		this.usertype = usertype;
	}

	public String getOurcompanytype() {
		return ourcompanytype;
	}

	public void setOurcompanytype(String ourcompanytype) {
		this.ourcompanytype = ourcompanytype;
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

	public String getMailbox() {
		return mailbox;
	}

	public void setMailbox(String mailbox) {
		this.mailbox = mailbox;
	}

	public String getAvatarname() {
		return avatarname;
	}

	public void setAvatarname(String avatarname) {
		this.avatarname = avatarname;
	}

	public String getLegalperson() {
		return legalperson;
	}

	public void setLegalperson(String legalperson) {
		this.legalperson = legalperson;
	}

	public String getLegalpersonid() {
		return legalpersonid;
	}

	public void setLegalpersonid(String legalpersonid) {
		this.legalpersonid = legalpersonid;
	}

	public String getBusinesslicensecode() {
		return businesslicensecode;
	}

	public void setBusinesslicensecode(String businesslicensecode) {
		this.businesslicensecode = businesslicensecode;
	}

	public String getCompanycard() {
		return companycard;
	}

	public void setCompanycard(String companycard) {
		this.companycard = companycard;
	}

	public String getCardduedate() {
		return cardduedate;
	}

	public void setCardduedate(String cardduedate) {
		this.cardduedate = cardduedate;
	}

	public String getManagelicence() {
		return managelicence;
	}

	public void setManagelicence(String managelicence) {
		this.managelicence = managelicence;
	}

	public String getManageduedate() {
		return manageduedate;
	}

	public void setManageduedate(String manageduedate) {
		this.manageduedate = manageduedate;
	}

	public String getMedicalinstitutionlicensepath() {
		return medicalinstitutionlicensepath;
	}

	public void setMedicalinstitutionlicensepath(String medicalinstitutionlicensepath) {
		this.medicalinstitutionlicensepath = medicalinstitutionlicensepath;
	}

	public String getPaycontractpath() {
		return paycontractpath;
	}

	public void setPaycontractpath(String paycontractpath) {
		this.paycontractpath = paycontractpath;
	}

	public String getLegalpersonbookpath() {
		return legalpersonbookpath;
	}

	public void setLegalpersonbookpath(String legalpersonbookpath) {
		this.legalpersonbookpath = legalpersonbookpath;
	}

	public String getBusinessmenidpic() {
		return businessmenidpic;
	}

	public void setBusinessmenidpic(String businessmenidpic) {
		this.businessmenidpic = businessmenidpic;
	}

	public int getInvoicetype() {
		return invoicetype;
	}

	public void setInvoicetype(int invoicetype) {
		this.invoicetype = invoicetype;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getShopcartnumber() {
		return shopcartnumber;
	}

	public void setShopcartnumber(int shopcartnumber) {
		this.shopcartnumber = shopcartnumber;
	}

	public String getUseStockRegion() {
		return useStockRegion;
	}

	public void setUseStockRegion(String useStockRegion) {
		this.useStockRegion = useStockRegion;
	}
}
