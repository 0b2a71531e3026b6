/*
 * Holds one chat message: who sent it and who receives it, its text, time and avatar name, an
 * optional picture, product or order attached to it, and whether sending worked. It implements
 * Serializable so a message can be written out whole, but only the fields that are not transient
 * survive.
 */
package com.syderen.drugshop.data;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ChatMessage implements Serializable{
	// 表示收到的消息类型，接受者
	public static final int MSG_TYPE_RECEIVED = 0;
	// 表示发出的消息类型，发送者
	public static final int MSG_TYPE_SEND = 1;
	private String fromid;
	private String toid;
	private String picturepath;
	/**
	 * Bitmap is marked transient, so serializing the message skips it and a deserialized copy has
	 * a null bitmap. Only picturepath is kept, so the image has to be reloaded from that path.
	 */
	private transient Bitmap bitmap;
	private String context;
	private String strtime;
	/**
	 * Expected to hold MSG_TYPE_RECEIVED (0) or MSG_TYPE_SEND (1); the setter does not check this,
	 * so any other int is stored as given.
	 */
	private int message_type;
	private String avatarname;
	/**
	 * Starts as false, so a message counts as not sent until setSendSuccess(true) is called.
	 */
	private boolean isSendSuccess;
	private int companyID;
	/**
	 * These two nested beans are written out along with the message, so serialization fails with
	 * NotSerializableException if either one is non-null and its class is not Serializable.
	 */
	private ProductInfoBean sendProductInfo;
	private UserOrderInfoBean orderInfo;
	/**
	 * pid and oid are boxed Integer rather than int, so they stay null when the message has no
	 * product or order, and unboxing them without a null check throws NullPointerException.
	 */
	private Integer pid;
	private Integer oid;

	public String getFromid() {
		return fromid;
	}

	public void setFromid(String fromid) {
		this.fromid = fromid;
	}

	public String getToid() {
		return toid;
	}

	public void setToid(String toid) {
		this.toid = toid;
	}

	public int getCompanyID() {
		return companyID;
	}

	public void setCompanyID(int companyID) {
		this.companyID = companyID;
	}

	public String getStrtime() {
		return strtime;
	}

	public void setStrtime(String strtime) {
		this.strtime = strtime;
	}

	public int getMessage_type() {
		return message_type;
	}

	public void setMessage_type(int message_type) {
		this.message_type = message_type;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getAvatarname() {
		return avatarname;
	}

	public void setAvatarname(String avatarname) {
		this.avatarname = avatarname;
	}

	public boolean isSendSuccess() {
		return isSendSuccess;
	}

	public void setSendSuccess(boolean sendSuccess) {
		isSendSuccess = sendSuccess;
	}

	public ProductInfoBean getSendProductInfo() {
		return sendProductInfo;
	}

	public void setSendProductInfo(ProductInfoBean sendProductInfo) {
		this.sendProductInfo = sendProductInfo;
	}

	public UserOrderInfoBean getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(UserOrderInfoBean orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getPicturepath() {
		return picturepath;
	}

	public void setPicturepath(String picturepath) {
		this.picturepath = picturepath;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getOid() {
		return oid;
	}

	public void setOid(Integer oid) {
		this.oid = oid;
	}


}
