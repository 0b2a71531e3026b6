/*
 * Groups browsing history by day, so the history screen is a list of these, each holding one date
 * and that day's entries.
 */
package com.syderen.drugshop.data;

import java.io.Serializable;
import java.util.List;

/**
 * 一天的浏览记录：time 为日期（yyyy-MM-dd），browseLogList 为当天看过的商品
 */
public class BrowseTimeData implements Serializable {

	private String time;
	private List<BrowseLog> browseLogList;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<BrowseLog> getBrowseLogList() {
		return browseLogList;
	}

	public void setBrowseLogList(List<BrowseLog> browseLogList) {
		this.browseLogList = browseLogList;
	}
}
