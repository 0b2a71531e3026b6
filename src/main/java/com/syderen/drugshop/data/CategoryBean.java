/*
 * A product category that can hold its own subcategories through a list of the same type, giving a
 * two-level tree. First-level entries carry a second-level list.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 商品类目：一级类目带二级类目列表
 */
public class CategoryBean implements Serializable {

	private int id;
	private String name;
	private String picturename;		// 类目图片
	/**
	 * Only 1 and 2 are described; nothing here stops a second-level entry from having its own
	 * list.
	 */
	private int categotyLevel;		// 1 一级，2 二级
	/**
	 * Null when the server sends no subcategories; no empty list is created here.
	 */
	private List<CategoryBean> secondCategorys;		// 二级类目

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getCategotyLevel() {
		return categotyLevel;
	}

	public void setCategotyLevel(int categotyLevel) {
		this.categotyLevel = categotyLevel;
	}

	public List<CategoryBean> getSecondCategorys() {
		return secondCategorys;
	}

	public void setSecondCategorys(List<CategoryBean> secondCategorys) {
		this.secondCategorys = secondCategorys;
	}

}
