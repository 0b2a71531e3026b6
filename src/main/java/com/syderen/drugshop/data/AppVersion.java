/*
 * Version information used to decide whether the app should update: a version number, the install
 * package's file name, and a flag for forced updates.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 应用版本信息
 */
public class AppVersion implements Serializable {

	/**
	 * A plain integer, so comparing versions is a numeric comparison done by the caller.
	 */
	private int versioncode;
	private String packagename;		// 安装包文件名
	private int forcetype;		// 1 强制更新

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getForcetype() {
		return forcetype;
	}

	public void setForcetype(int forcetype) {
		this.forcetype = forcetype;
	}
}
