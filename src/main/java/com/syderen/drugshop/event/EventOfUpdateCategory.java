/*
 * A plain holder. An unset categoryType reads 0, which matches neither 1 nor 2, and showParentName
 * defaults to false.
 */
package com.syderen.drugshop.event;

import com.syderen.drugshop.data.CategoryBean;

import java.util.List;

/**
 * 首页显示的类目：categoryType 1 为一级类目，2 为二级类目
 */
public class EventOfUpdateCategory {
    public List<CategoryBean> categoryList;
    public int categoryType;
    public boolean showParentName;
}
