/*
 * The success code "00000" is a String; compare it with equals, which keeps the leading zeros,
 * before using prePayTn.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 易宝聚合支付下单的返回：code 为 00000 时 prePayTn 为拉起支付宝的预支付号
 */
public class YeepayAlipay implements Serializable {

	private String code;
	private String message;
	private String prePayTn;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getPrePayTn() {
		return prePayTn;
	}

	public void setPrePayTn(String prePayTn) {
		this.prePayTn = prePayTn;
	}
}
