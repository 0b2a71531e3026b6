/*
 * currentActivity is a public field that the sender fills; receivers read it as given.
 */
package com.syderen.drugshop.event;

import android.app.Activity;

/**
 * 回到主页首页；currentActivity 不是 ShopMainActivity 时同时关闭其他页面
 */
public class EventOfBackHome {
    public Activity currentActivity;
}
