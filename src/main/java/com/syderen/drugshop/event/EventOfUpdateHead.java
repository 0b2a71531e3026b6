package com.syderen.drugshop.event;

/**
 * 用户头像换了（新头像已在应用的用户信息里），用户中心重新显示头像
 */
public class EventOfUpdateHead {
}
