/*
 * A single host activity for two order screens. The static starters pack their arguments into a
 * Bundle and call start, which puts that bundle and a fragment id into the Intent. init reads both
 * back and adds either the order list or the order detail fragment, handing the same bundle to
 * addToFragment.
 */
package com.syderen.drugshop.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.tool.Logger;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.home.UserOrderListFragment;
import com.syderen.ylyt.drugshop.R;

/**
 * 订单管理页面：订单详情，或某个用户（代客下单时为顾客）的订单列表
 */
public class OrderManageActivity extends BaseActivity {

    public static final int FRAGMENT_ORDERDETAIL = 0;//订单详情
    public static final int FRAGMENT_ORDERLIST = 1;//订单列表

    /**
     * 启动订单详情
     * @param showUser 当前登录的用户或者代客下单的顾客
     * @param from 从哪里打开的，只记日志
     */
    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean order, UserBean showUser, int bussinessType, String from) {
        // order.getId() is read here, so a null order throws before any activity is started.
        Logger.i("order detail " + order.getId() + ": " + from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBean", order);
        bundle.putSerializable("showUser", showUser);
        bundle.putInt("bussinessType", bussinessType);
        start(activity, FRAGMENT_ORDERDETAIL, bundle);
    }

    /**
     * 启动订单列表
     * @param status 订单状态，为空时是全部订单
     */
    public static void actionStartOrderList(Activity activity, String status, UserBean showUser, int bussinessType) {
        Bundle bundle = new Bundle();
        bundle.putString("orderStatus", status);
        bundle.putSerializable("showUser", showUser);
        bundle.putInt("bussinessType", bussinessType);
        start(activity, FRAGMENT_ORDERLIST, bundle);
    }

    private static void start(Activity activity, int fragmentId, Bundle bundle) {
        Intent intent = new Intent(activity, OrderManageActivity.class);
        // init needs both extras: "fragmentId" picks the screen and "bundle" is passed on to the
        // fragment.
        intent.putExtra("fragmentId", fragmentId);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Any id other than FRAGMENT_ORDERLIST, including a missing extra, falls back to the
        // detail fragment.
        if (intent.getIntExtra("fragmentId", FRAGMENT_ORDERDETAIL) == FRAGMENT_ORDERLIST) {
            addToFragment(UserOrderListFragment.class, bundle);
        } else {
            addToFragment(OrderDetailFragment.class, bundle);
        }
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.ordermanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.orderfragmentContainer;
    }
}
