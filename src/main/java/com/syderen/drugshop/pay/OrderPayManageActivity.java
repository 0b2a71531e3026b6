/*
 * Hosts the whole order-placing flow in one activity. The static starters pack a fragment id, the
 * buyer, the business type and a fragment Bundle into the Intent, and init reads them back to show
 * either the confirm fragment or the cashier fragment. The confirm fragment later calls
 * showPaySelectFragment once the order is submitted, the cashier calls showPayResultFragment after
 * payment, and fragments read the buyer and business type through the getters. The fragment the
 * activity was started with stays in the Intent and decides, in showPayBackDialog, whether leaving
 * the cashier opens the order detail.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.io.Serializable;
import java.util.List;

/**
 * 下单和支付：确认订单（收货地址、各商家的商品和金额，提交订单），提交后进收银台（OrderPaySelectFragment），
 * 付款成功后显示支付结果
 */
public class OrderPayManageActivity extends BaseActivity {

    /**
     * These are the values of the "fragmentId" extra. The value stays in the Intent rather than a
     * field, so showPayBackDialog can still tell how the activity was started after the first
     * fragment has been replaced.
     */
    public static final int FRAGMENT_CONFIRM = 0;//确认订单
    public static final int FRAGMENT_PAY = 1;//收银台

    /** 买家：当前用户，代客下单时为顾客 */
    private UserBean buyUser;
    /** 1 为业务员代客下单 */
    private int bussinessType;

    /**
     * 确认订单
     * @param type 下单类型，现只有 0
     * @param orderItems 要买的商品：购物车行，或立即购买的商品和数量
     * @param totalPrice 应付金额，服务器算好订单金额前先显示
     * @param fromShopcart 1 为从购物车结算，提交后这些购物车行移出购物车
     */
    public static void actionStart(Activity activity, int type, List<OrderItemBean> orderItems, UserBean user,
                                   int bussinessType, float totalPrice, int fromShopcart) {
        // The confirm fragment reads "orderItems", "totalPrice" and "fromShopcart". The list is
        // cast to Serializable, so the caller's List implementation must be serializable.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderItems", (Serializable) orderItems);
        bundle.putFloat("totalPrice", totalPrice);
        bundle.putInt("fromShopcart", fromShopcart);
        start(activity, FRAGMENT_CONFIRM, user, bussinessType, bundle);
    }

    /**
     * 积分兑换的确认订单
     * @param totalIntegral 需要的积分，服务器算好前先显示
     */
    public static void actionStartToJifen(Activity activity, List<OrderItemBean> orderItems, UserBean user, float totalIntegral) {
        // Points redemption reuses the "totalPrice" key for the points total and marks the Bundle
        // with "jifenChange". No "fromShopcart" is put, and the business type is always 0.
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderItems", (Serializable) orderItems);
        bundle.putFloat("totalPrice", totalIntegral);
        bundle.putBoolean("jifenChange", true);
        start(activity, FRAGMENT_CONFIRM, user, 0, bundle);
    }

    /**
     * 收银台：支付已提交的订单
     * @param showBargain 显示“继续议价”
     */
    public static void actionStart_Pay(Activity activity, List<UserOrderInfoBean> orders, UserBean user, int bussinessType,
                                       float totalPrice, boolean showBargain) {
        start(activity, FRAGMENT_PAY, user, bussinessType, payBundle(orders, showBargain));
    }

    /**
     * Every starter goes through here, so the Intent extra keys always match the ones init reads
     * back.
     */
    private static void start(Activity activity, int fragmentId, UserBean user, int bussinessType, Bundle bundle) {
        Intent intent = new Intent(activity, OrderPayManageActivity.class);
        intent.putExtra("fragmentId", fragmentId);
        intent.putExtra("user", user);
        intent.putExtra("bussinessType", bussinessType);
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * Both actionStart_Pay and showPaySelectFragment use this, so the cashier fragment gets the
     * same "orderInfoBeans" and "showBargain" keys whether it is the first screen or replaces the
     * confirm screen.
     */
    private static Bundle payBundle(List<UserOrderInfoBean> orders, boolean showBargain) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBeans", (Serializable) orders);
        bundle.putBoolean("showBargain", showBargain);
        return bundle;
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        buyUser = (UserBean) intent.getSerializableExtra("user");
        bussinessType = intent.getIntExtra("bussinessType", 0);
        // Only an explicit FRAGMENT_PAY opens the cashier directly. Every other value, including a
        // missing extra, opens the confirm screen.
        if (intent.getIntExtra("fragmentId", FRAGMENT_CONFIRM) == FRAGMENT_PAY) {
            addToFragment(OrderPaySelectFragment.class, intent.getBundleExtra("bundle"));
        } else {
            addToFragment(OrderConfirmFragment.class, intent.getBundleExtra("bundle"));
        }
    }

    public UserBean getBuyUser() {
        return buyUser;
    }

    public int getBussinessType() {
        return bussinessType;
    }

    /**
     * 订单提交了，换成收银台（返回时不再回到确认订单）
     */
    public void showPaySelectFragment(List<UserOrderInfoBean> orders, boolean showBargain) {
        replaceToFragment(new OrderPaySelectFragment(), payBundle(orders, showBargain));
    }

    /**
     * 付款成功
     */
    public void showPayResultFragment(UserOrderInfoBean order) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfoBean", order);
        replaceToFragment(new OrderPayResultFragment(), bundle);
    }

    /**
     * 离开收银台前确认；刚提交的订单离开后看它的详情
     */
    public void showPayBackDialog(final UserOrderInfoBean order) {
        new AlertDialog.Builder(this)
                .setTitle("确认离开收银台？")
                .setMessage("订单在" + getResources().getInteger(R.integer.ordercanceltime) + "分钟内未支付将被取消，请尽快完成支付")
                .setNegativeButton("继续支付", null)
                .setPositiveButton("确认离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This is true when the order was submitted on this screen (started with
                        // FRAGMENT_CONFIRM), so the order detail opens before finishing. When
                        // started straight at the cashier, leaving only finishes and returns to
                        // whatever started it.
                        if (getIntent().getIntExtra("fragmentId", FRAGMENT_CONFIRM) == FRAGMENT_CONFIRM) {
                            OrderManageActivity.actionStartOrderDetail(OrderPayManageActivity.this, order, buyUser,
                                    bussinessType, "离开收银台到详情界面");
                        }
                        finish();
                    }
                })
                .show();
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderpaymanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.payfragmentContainer;
    }
}
