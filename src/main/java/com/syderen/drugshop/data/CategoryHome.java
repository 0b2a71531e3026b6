/*
 * One category shortcut on the home screen: a name, an optional server picture name, and a local
 * drawable to show when there is no picture.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;

/**
 * 首页类目入口：没有图片名时用本地图标
 */
public class CategoryHome implements Serializable {

	private String name;
	private String picturename;
	/**
	 * An Android resource id; 0 is the default when none is set.
	 */
	private int localResourceId;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicturename() {
		return picturename;
	}

	public void setPicturename(String picturename) {
		this.picturename = picturename;
	}

	public int getLocalResourceId() {
		return localResourceId;
	}

	public void setLocalResourceId(int localResourceId) {
		this.localResourceId = localResourceId;
	}

}
