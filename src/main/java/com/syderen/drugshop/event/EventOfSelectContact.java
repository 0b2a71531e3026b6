/*
 * A plain holder: phoneNumber and contactName are public strings, and either one may be null.
 */
package com.syderen.drugshop.event;

/**
 * 从通讯录选了联系人：新增地址页面填入收货人和电话
 */
public class EventOfSelectContact {
    public String phoneNumber;
    public String contactName;
}
