/*
 * Lists one user's orders by status, one tab for each entry of ORDER_STATUS. Selecting a tab calls
 * loadOrders, which fetches either orders or refund requests and puts the matching adapter on the
 * one RecyclerView. A reply is dropped if the fragment has been detached or the tab has changed
 * since the request. Actions on an order go through OrderClickListener, and those that change an
 * order post EventOfUpdateOrderList, which every registered list, this one included, answers by
 * reloading its current tab. showUser and bussinessType are passed to the search, payment, detail
 * and cart calls, so the actions apply to the customer being served.
 */
package com.syderen.drugshop.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.google.android.material.tabs.TabLayout;
import com.syderen.drugshop.adapter.ItemOrderAdapter;
import com.syderen.drugshop.adapter.ItemRefundorderAdapter;
import com.syderen.drugshop.adapter.ItemWaitPayOrderitemAdapter;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.refund.OrderRefundManageActivity;
import com.syderen.drugshop.search.SearchConstant;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.Banner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的订单：按状态（全部、待付款、待发货、待收货、已完成）列出订单，全部订单里待付款的另在顶部轮播；
 * 退款/售后列出用户的退款申请，点开看退款状态。
 * 参数 orderStatus 为先显示的状态；showUser、bussinessType 为代客下单时的顾客，没有时为当前用户；
 * 顶部搜索栏打开这个用户的订单搜索
 */
public class UserOrderListFragment extends BaseFragment {

    /**
     * Parallel to ORDER_STATUS_NAME, with the tab position as the index: "" lists every order, and
     * "refund" is sent to loadRefunds instead of the order request.
     */
    private static final String[] ORDER_STATUS = {"", "waitPay", "waitDelivery", "waitConfirm", "finish", "refund"};
    private static final String[] ORDER_STATUS_NAME = {"全部", "待付款", "待发货", "待收货", "已完成", "退款/售后"};

    private Activity activity;
    private TabLayout statusTab;
    private Banner waitPayBanner;
    private RecyclerView orderListRv;
    private TextView emptyTv;
    private ItemOrderAdapter orderAdapter;
    /**
     * Shared with orderAdapter and refilled in place, so the adapter always reads the latest data.
     */
    private final List<UserOrderInfoBean> orderList = new ArrayList<>();
    private ItemRefundorderAdapter refundAdapter;
    private final List<RefundBean> refundList = new ArrayList<>();
    /**
     * The status of the selected tab; replies are compared with it to drop stale ones.
     */
    private String orderStatus = "";
    private UserBean showUser;
    /**
     * 0 when the arguments give none; buyAgain treats a nonzero value as the customer's cart.
     */
    private int bussinessType;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.userorderlist_layout;
    }

    @Override
    public void initView(View view) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        activity = getActivity();
        EnjoyshopToolBar toolBar = view.findViewById(R.id.orderList_toolBar);
        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        view.findViewById(R.id.orderList_searchBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads showUser and bussinessType when clicked, so it sees the values that
                // initData sets later.
                SearchTitleActivity.actionStart(activity, "", SearchConstant.SEARCHTYPE_ORDER, showUser, bussinessType);
            }
        });
        statusTab = view.findViewById(R.id.orderList_statusTab);
        waitPayBanner = view.findViewById(R.id.orderList_waitPayBanner);
        orderListRv = view.findViewById(R.id.orderList_Rv);
        emptyTv = view.findViewById(R.id.orderList_empty);

        // One listener serves both the order list and the wait-pay banner, so both run the same
        // actions.
        ItemOrderAdapter.IOrderClickListener clickListener = new OrderClickListener();
        orderAdapter = new ItemOrderAdapter(mContext, orderList);
        orderAdapter.setShowType(getResources().getInteger(R.integer.orderListShowType));
        orderAdapter.setShowOrderBtn(true);
        orderAdapter.setOrderClickListener(clickListener);
        orderListRv.setLayoutManager(new LinearLayoutManager(mContext));
        orderListRv.setAdapter(orderAdapter);

        refundAdapter = new ItemRefundorderAdapter(mContext, refundList);
        refundAdapter.setRefundorderClickListener(new ItemRefundorderAdapter.ItemRefundorderClickListener() {
            @Override
            public void OnStoreNameClick(ProductInfoBean product) {
                AdminManageActivity.actionStart(activity);
            }

            @Override
            public void OnProductDetailClick(OrderItemBean orderItem) {
                OrderRefundManageActivity.actionStart(activity, OrderRefundManageActivity.FRAGMENT_REFUNDSTATE, null, orderItem);
            }
        });

        // Starts empty; loadOrders passes the banner's data in through setDatas.
        ItemWaitPayOrderitemAdapter waitPayAdapter = new ItemWaitPayOrderitemAdapter(mContext, new ArrayList<UserOrderInfoBean>());
        waitPayAdapter.setOrderListener(new ItemWaitPayOrderitemAdapter.waitPayOrderListener() {
            @Override
            public void orderCannel(UserOrderInfoBean orderInfoBean) {
                clickListener.orderCancel(orderInfoBean);
            }

            @Override
            public void toPay(UserOrderInfoBean orderInfoBean) {
                clickListener.orderPay(orderInfoBean);
            }
        });
        waitPayBanner.setAdapter(waitPayAdapter);
        // Ties the banner to this fragment's lifecycle.
        waitPayBanner.addBannerLifecycleObserver(this);
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        if (args != null) {
            // "orderStatus" only picks the first tab; "showUser" and "bussinessType" describe the
            // customer for an order placed on their behalf.
            orderStatus = args.getString("orderStatus", "");
            showUser = (UserBean) args.getSerializable("showUser");
            bussinessType = args.getInt("bussinessType", 0);
        }
        if (showUser == null) {
            // Without a customer argument, the logged-in user's orders are shown.
            showUser = app.getUserInfo();
        }
        for (String name : ORDER_STATUS_NAME) {
            // Tabs are added unselected, so the select() below is a real change and fires
            // onTabSelected even for index 0.
            statusTab.addTab(statusTab.newTab().setText(name), false);
        }
        statusTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                orderStatus = ORDER_STATUS[tab.getPosition()];
                loadOrders();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // 选中参数里的状态，由选中事件读取订单
        int index = 0;
        // A status not in the list leaves index 0, the all-orders tab.
        for (int i = 0; i < ORDER_STATUS.length; i++) {
            if (ORDER_STATUS[i].equals(orderStatus)) {
                index = i;
            }
        }
        // Example: "waitDelivery" gives index 2, which selects the 待发货 tab and loads that status
        // through the listener.
        statusTab.getTabAt(index).select();
    }

    private void loadOrders() {
        // Captured at request time so that the reply can be compared with the tab selected when it
        // arrives.
        final String status = orderStatus;
        if ("refund".equals(status)) {
            loadRefunds();
            return;
        }
        HttpDataRequest.getOrderList(showUser.getId(), status, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // 期间又换了状态的，以后来的请求为准
                if (!isAdded() || !status.equals(orderStatus)) {
                    return;
                }
                if (resultData.getState() != 1) {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                orderList.clear();
                orderList.addAll(JSON.parseArray(resultData.getData(), UserOrderInfoBean.class));
                // Setting the adapter again puts the order adapter back if refunds were showing,
                // and rebinds the whole list.
                orderListRv.setAdapter(orderAdapter);
                emptyTv.setVisibility(orderList.isEmpty() ? View.VISIBLE : View.GONE);

                // 全部订单里待付款的在顶部轮播
                List<UserOrderInfoBean> waitPayList = new ArrayList<>();
                for (UserOrderInfoBean order : orderList) {
                    // Example: on the all-orders tab, 5 orders of which 2 are waitPay give a
                    // banner of 2; on any other tab the status is not empty, so the banner is
                    // hidden.
                    if (status.isEmpty() && "waitPay".equals(order.getStatus())) {
                        waitPayList.add(order);
                    }
                }
                waitPayBanner.setDatas(waitPayList);
                waitPayBanner.setVisibility(waitPayList.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // On error the previous list and banner stay as they were.
                Toast.makeText(mContext, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 用户的退款申请，列在订单的位置
     */
    private void loadRefunds() {
        HttpDataRequest.getMyRefundList(showUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // Only the refund tab loads refunds, so a stale reply is detected by comparing
                // with that literal.
                if (!isAdded() || !"refund".equals(orderStatus)) {
                    return;
                }
                if (resultData.getState() != 1) {
                    Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                refundList.clear();
                refundList.addAll(JSON.parseArray(resultData.getData(), RefundBean.class));
                orderListRv.setAdapter(refundAdapter);
                emptyTv.setVisibility(refundList.isEmpty() ? View.VISIBLE : View.GONE);
                // Refunds carry no wait-pay orders, so the banner is hidden.
                waitPayBanner.setVisibility(View.GONE);
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Toast.makeText(mContext, "链接服务器出错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderList(EventOfUpdateOrderList event) {
        // Reloads whichever tab is selected, the refund tab included.
        loadOrders();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 订单上的按钮：取消、付款、议价、确认收货、再来一单，点订单看详情
     */
    private class OrderClickListener implements ItemOrderAdapter.IOrderClickListener {

        @Override
        public void orderCancel(UserOrderInfoBean orderBean) {
            // On success ordersChanged posts the reload event; on failure it shows a toast.
            HttpDataRequest.orderCancel(orderBean, ordersChanged("取消订单失败"));
        }

        @Override
        public void orderPay(final UserOrderInfoBean orderBean) {
            // Asks the server about an open bargain before paying; only a data value of "0" asks
            // the user first, and any other value pays at once.
            HttpDataRequest.checkOrderBargain(orderBean.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    String bargain = JSON.parseObject(response, JsonResultData.class).getData();
                    // "0"：议价还在等商家审核，问过再按原价付款
                    if ("0".equals(bargain)) {
                        new AlertDialog.Builder(mContext)
                                .setTitle("议价订单提醒")
                                .setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        pay(orderBean);
                                    }
                                })
                                .setNegativeButton("关闭", null)
                                .show();
                    } else {
                        pay(orderBean);
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, "服务器维护中，请稍后", Toast.LENGTH_SHORT).show();
                }
            });
        }

        private void pay(UserOrderInfoBean orderBean) {
            List<UserOrderInfoBean> payOrders = new ArrayList<>();
            payOrders.add(orderBean);
            // Wraps the single order in a list, passing its own total and the shown customer.
            OrderPayManageActivity.actionStart_Pay(activity, payOrders, showUser, bussinessType, orderBean.getTotal(), false);
        }

        @Override
        public void orderBargain(UserOrderInfoBean orderBean) {
            Intent intent = new Intent(activity, OrderBargainActivity.class);
            intent.putExtra("userOrderInfo", orderBean);
            intent.putExtra("orderDetailShow", false);
            startActivity(intent);
        }

        @Override
        public void itemOrderItemClick(UserOrderInfoBean orderBean) {
            OrderManageActivity.actionStartOrderDetail(activity, orderBean, showUser, bussinessType, "订单列表点击订单到详情界面");
        }

        @Override
        public void orderConfirm(final UserOrderInfoBean orderBean) {
            new AlertDialog.Builder(mContext)
                    .setMessage("您确定收到商品了吗？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sent only after the user confirms in the dialog.
                            HttpDataRequest.orderConfirmReceipt(orderBean.getId(), ordersChanged("确认收货失败"));
                        }
                    })
                    .show();
        }

        @Override
        public void buyAgain(UserOrderInfoBean orderBean) {
            HttpDataRequest.addOitemListToCart(orderBean.getOrderItems(), showUser.getId(), bussinessType, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    // The items actually added are parsed only on success; an empty list means
                    // nothing could be added.
                    List<OrderItemBean> added = resultData.getState() == 1
                            ? JSON.parseArray(resultData.getData(), OrderItemBean.class) : new ArrayList<OrderItemBean>();
                    if (resultData.getState() != 1) {
                        Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                    } else if (added.isEmpty()) {
                        Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                    } else if (bussinessType == 0) {
                        Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                        ProductManageActivity.actionStartToShopcart(activity, added);
                    } else {
                        Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void orderItemRefundClick(OrderItemBean itemBean) {

        }

        @Override
        public void orderCompanyNameClick(TbAdminBean tbAdmin) {
            AdminManageActivity.actionStart(activity);
        }

        /**
         * 订单状态改了：成功时各订单列表重新读取，失败时提示服务器的原因
         */
        private HttpRequestManage.httpCallback ordersChanged(final String failed) {
            // Shared by cancel and confirm receipt: state 1 posts EventOfUpdateOrderList so every
            // open list reloads, any other state shows the server's errmsg, and a network error
            // shows the given failed text.
            return new HttpRequestManage.httpCallback() {
                @Override
                public void success(String response, int id) {
                    JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                    if (resultData.getState() == 1) {
                        EventBus.getDefault().post(new EventOfUpdateOrderList());
                    } else {
                        Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, failed, Toast.LENGTH_SHORT).show();
                }
            };
        }
    }
}
