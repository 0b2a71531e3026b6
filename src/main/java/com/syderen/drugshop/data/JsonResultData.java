/*
 * Is the envelope each server reply is first parsed into; callers check state, then parse data a
 * second time into the real type.
 */
package com.syderen.drugshop.data;

/**
 * 服务器统一返回格式 {"state":1|0,"errmsg":"...","data":...}
 * data 无论是对象、数组还是普通值，都以 JSON 文本保存，交给 JSON.parseObject / parseArray 再解析
 */
public class JsonResultData {

	/**
	 * A state missing from the reply stays 0 and so reads as failure.
	 */
	private int state;		// 1 成功，0 失败
	private String errmsg;
	private String data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getErrmsg() {
		return errmsg;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
