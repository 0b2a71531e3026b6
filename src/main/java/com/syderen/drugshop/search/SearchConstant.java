/*
 * Defines four string tags, each naming one search mode; the search screens compare an incoming
 * search type against them with equals to choose which request to send.
 */
package com.syderen.drugshop.search;

public class SearchConstant {
    /*
    * 按分类搜索商品
    * */
    public static final String SEARCHTYPE_CATEGOTY = "search_category";
    /*
    * 搜索全局商品
    * */
    public static final String SEARCHTYPE_ALLPRODUCT = "search_product";
    /*
    * 搜索商品库
    * */
    public static final String SEARCHTYPE_STOREPRODUCT = "search_storeproduct";
    /*
    * 搜索订单
    * */
    public static final String SEARCHTYPE_ORDER = "search_order";

}
