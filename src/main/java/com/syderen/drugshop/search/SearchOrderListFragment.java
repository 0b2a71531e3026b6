/*
 * Shows the orders that match a search text inside SearchViewManageActivity and lets the user act
 * on each one. initData reads the search text, user and business type from the fragment arguments
 * and calls searchOrder, which refills userOrderInfoBeanList, the list the ItemOrderAdapter is
 * built on. The adapter callbacks set up in initView send one HttpDataRequest call per action
 * (cancel, pay, confirm receipt, buy again). On success they either change the state of orders in
 * that same list and redraw it, or open another activity. initData writes to views and the adapter
 * that initView creates, so initView has to run first.
 */
package com.syderen.drugshop.search;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.adapter.ItemOrderAdapter;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
* 搜索订单列表页
* */
public class SearchOrderListFragment extends BaseFragment {
    private ImageView searchorder_back;
    private SearchViewManageActivity mainActivity;
    private ImageView delsearchorder;
    private TextView searchOrder_searchcontent;
    private LinearLayout searchorder_Ly;
    private LinearLayout order_emptyLy;
    private RecyclerView orderListRv;
    private ItemOrderAdapter orderAdapter;
    /**
     * The adapter is given this list when it is created. Refreshes clear it and add to it in place
     * and then call notifyDataSetChanged, and the action callbacks change the status of its items
     * directly, so replace its contents rather than assigning a new list to the field.
     */
    List<UserOrderInfoBean> userOrderInfoBeanList = new ArrayList<>();
    /**
     * Both are only set in initData from the fragment arguments. Until then user is null and
     * bussinessType is 0. searchOrder, goBuyAgain and the search bar use them.
     */
    UserBean user;
    /**
     * In goBuyAgain, 0 sends the items to the user's own cart and opens the shopping cart. Any
     * other value only reports that they went to the customer's cart.
     */
    int bussinessType;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchorderlist_layout;
    }

    private void initListener() {
        searchorder_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Tapping the search bar reopens SearchTitleActivity with the current text and the order
        // search type. It passes the same user and business type back, so the next search runs for
        // the same account. overridePendingTransition(0,0) turns off the switch animation.
        searchorder_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchTitleActivity.actionStart(mainActivity,searchOrder_searchcontent.getText().toString(),  SearchConstant.SEARCHTYPE_ORDER,
                        user,bussinessType);
                mainActivity.overridePendingTransition(0,0);
            }
        });
    }

    @Override
    public void initView(View view) {
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        // mainActivity is used for every launch and dialog context here.
        mainActivity = (SearchViewManageActivity)getActivity();
        searchorder_back = (ImageView) view.findViewById(R.id.searchorder_back);
        delsearchorder = (ImageView) view.findViewById(R.id.delsearchorder);
        searchOrder_searchcontent = (TextView) view.findViewById(R.id.searchOrder_searchcontent);
        searchorder_Ly = (LinearLayout) view.findViewById(R.id.searchorder_Ly);
        orderListRv = (RecyclerView) view.findViewById(R.id.search_orderListRV);
        order_emptyLy = (LinearLayout) view.findViewById(R.id.order_emptyLy);
        order_emptyLy.setVisibility(View.GONE);
        orderAdapter = new ItemOrderAdapter(mContext,userOrderInfoBeanList);
        // The list layout mode comes from an integer resource, so it can be changed per build
        // without touching this code.
        orderAdapter.setShowType(mainActivity.getResources().getInteger(R.integer.orderListShowType));
        orderAdapter.setOrderClickListener(new ItemOrderAdapter.IOrderClickListener() {
            @Override
            public void itemOrderItemClick(UserOrderInfoBean bean) {
                // The detail screen receives the application's current user info, not the user
                // passed in the arguments.
                OrderManageActivity.actionStartOrderDetail(mainActivity,bean,app.getUserInfo(),0,"搜索订单页面点击订单到详情界面");
            }

            @Override
            public void orderBargain(UserOrderInfoBean bean) {
                Intent intent = new Intent(mainActivity, OrderBargainActivity.class);
                intent.putExtra("userOrderInfo",bean);
                intent.putExtra("orderDetailShow",false);
                startActivity(intent);
                mainActivity.overridePendingTransition(0,0);
            }

            @Override
            public void buyAgain(UserOrderInfoBean bean) {
                goBuyAgain(bean);
            }

            @Override
            public void orderCancel(UserOrderInfoBean orderInfo) {
                // Cancelling shows no loading dialog or confirmation. When the state is 1, the
                // tapped bean is marked "payCancel" in place and the list is redrawn. Any other
                // state shows the server's error message, and a network error is ignored without
                // any message.
                HttpDataRequest.orderCancel(orderInfo, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData result = JSON.parseObject(response,JsonResultData.class);
                        if (result.getState() == 1){
                            orderInfo.setStatus("payCancel");
                            orderAdapter.notifyDataSetChanged();
                        }
                        else {
                            Toast.makeText(mContext,result.getErrmsg(),Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {

                    }
                });
            }

            @Override
            public void orderPay(UserOrderInfoBean orderInfo) {
                // Before paying, the server is asked whether this order has a bargain request. The
                // answer decides, in the branch below, whether a confirmation dialog comes first.
                HttpDataRequest.checkOrderBargain(orderInfo.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData result = JSON.parseObject(response,JsonResultData.class);
                        // Per the dialog text, "0" means a bargain request is still waiting for
                        // the seller. The user is asked before paying the original price. Any
                        // other value, or none when the check fails, goes straight to payment.
                        if ("0".equals(result.getData())) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("议价订单提醒");
                            builder.setMessage("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The payment screen takes a list, so the single order is
                                    // wrapped in one, with its own total as the amount. The same
                                    // arguments are used in the direct path below.
                                    List<UserOrderInfoBean> userOrderList = new ArrayList<>();
                                    userOrderList.add(orderInfo);
                                    OrderPayManageActivity.actionStart_Pay(mainActivity, userOrderList,app.getUserInfo(), 0, orderInfo.getTotal(),false);
                                }
                            });
                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            builder.show();
                        } else {
                            List<UserOrderInfoBean> userOrderList = new ArrayList<>();
                            userOrderList.add(orderInfo);
                            OrderPayManageActivity.actionStart_Pay(mainActivity, userOrderList, app.getUserInfo(),0, orderInfo.getTotal(),false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // On a network error the user sees only a toast, and the payment screen is
                        // not opened.
                        Toast.makeText(mContext,"服务器维护中，请稍后",Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void orderConfirm(UserOrderInfoBean bean) {
                confirmReciverGoods(bean);
            }

            @Override
            public void orderCompanyNameClick(TbAdminBean bean) {

            }

            @Override
            public void orderItemRefundClick(OrderItemBean bean) {

            }
        });
        // Turns on the adapter's order button flag, so the action callbacks above can be triggered
        // from each row.
        orderAdapter.setShowOrderBtn(true);
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(RecyclerView.VERTICAL);
        orderListRv.setLayoutManager(manager);
        orderListRv.setAdapter(orderAdapter);

        initListener();
    }

    /**
     * Reorders by posting every item of the old order to the cart for user.getId() and
     * bussinessType. The server returns the items it actually added. A non-empty list confirms the
     * add, and with business type 0 it also opens the shopping cart with those items. An empty
     * list means none could be added because they are out of stock or delisted. If the state is 1
     * but the data is null, the dialog closes and nothing is shown.
     */
    private void goBuyAgain(UserOrderInfoBean bean) {
        if (bean == null){
            return;
        }
        List<OrderItemBean> orderItemList = new ArrayList<>();
        for (OrderItemBean orderItem:bean.getOrderItems()){//重新购买，就是把订单里的商品列表加入购物车
            orderItemList.add(orderItem);
        }
        // The loading dialog is closed on every success path and on error, so every branch below
        // must reach closeLoadingDialog.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);//显示dialog
        HttpDataRequest.addOitemListToCart(orderItemList,user.getId(),bussinessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response,JsonResultData.class);
                if (result.getState() == 1){
                    if (result.getData() != null) {
                        // Example: an order with 3 items where 1 is out of stock may return 2
                        // items. The list is non-empty, so the success toast is shown and, with
                        // business type 0, the cart opens with those 2.
                        List<OrderItemBean> orderItemBeanList = JSON.parseArray(result.getData(), OrderItemBean.class);
                        if (orderItemBeanList.size() > 0) {
                            if (bussinessType == 0) {
                                Toast.makeText(mContext, "商品已全部加入购物车", Toast.LENGTH_SHORT).show();
                                ProductManageActivity.actionStartToShopcart(mainActivity, orderItemBeanList);
                            }
                            else{
                                Toast.makeText(mContext, "商品已全部加入顾客购物车", Toast.LENGTH_SHORT).show();
                            }
                        }
                        else{
                            Toast.makeText(mContext, "您需要的商品都没库存或者下架了", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                else {
                    Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "订单操作失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void initData() {
        // With no arguments nothing is loaded, user stays null, and the list stays empty.
        Bundle bundle = getArguments();
        if (bundle != null){
            String searchContent = bundle.getString("searchContent");
            user = (UserBean) bundle.getSerializable("user");
            bussinessType = bundle.getInt("bussinessType");
            searchOrder_searchcontent.setText(searchContent);
            searchOrder(user,bussinessType,searchContent);
        }
    }

    /**
     * Searches orders for the given text, scoped by the user's id and company id and by the
     * business type. If the state is 1, the shared list is cleared and refilled from the parsed
     * data. For example, 3 matching orders make the list 3 long, show the RecyclerView and hide
     * the empty layout. A null or empty result hides the RecyclerView and shows the empty layout.
     * If the state is not 1, only the dialog closes and the previous results stay on screen
     * without a message.
     */
    private void searchOrder(UserBean userInfo, int businessType, String searchContent) {
        int uid = userInfo.getId();
        int companyId = userInfo.getCompanyid();
        LoadingDialogUtil.getInstance().showLoadingDialog(mainActivity, R.drawable.loading);//显示dialog
        HttpDataRequest.searchOrder(searchContent, uid, companyId, businessType, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                if (resultData.getState() == 1){
                    userOrderInfoBeanList.clear();
                    List<UserOrderInfoBean> userOrderListItem = JSON.parseArray(resultData.getData(),UserOrderInfoBean.class);
                    // The dialog is closed in each outcome, because the state 1 path and the other
                    // state path close it separately here.
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                    if ( userOrderListItem!= null && userOrderListItem.size() > 0){
                        orderListRv.setVisibility(View.VISIBLE);
                        order_emptyLy.setVisibility(View.GONE);
                        userOrderInfoBeanList.addAll( userOrderListItem);
                        orderAdapter.notifyDataSetChanged();
                    }
                    else {
                        orderListRv.setVisibility(View.GONE);
                        order_emptyLy.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mainActivity,"链接服务器出错",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /*
     * 确认收货
     * */
    private void confirmReciverGoods(UserOrderInfoBean bean) {
        // Asks for confirmation first. Only the positive button sends the receipt confirmation for
        // the order's id; the negative button just dismisses the dialog.
        AlertDialog confirmDialog = new AlertDialog.Builder(mContext).create();
        confirmDialog.setMessage("您确定收到商品了吗？");
        confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);//显示dialog
                HttpDataRequest.orderConfirmReceipt(bean.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData resultData = JSON.parseObject(response,JsonResultData.class);
                        if (resultData.getState() == 1){
                            // Orders are matched by id rather than by reference, so every entry in
                            // the list that has the confirmed order's id is marked "finish" before
                            // the list is redrawn.
                            if (userOrderInfoBeanList.size() > 0){
                                for (UserOrderInfoBean order:userOrderInfoBeanList){
                                    if (order.getId() == bean.getId()){
                                        order.setStatus("finish");//标记订单为完成
                                    }
                                }
                                orderAdapter.notifyDataSetChanged();
                            }
                            //刷新一下当前账号信息
                            HttpDataRequest.getUser(bean.getUid(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String response, int id) {
                                    JsonResultData result = JSON.parseObject(response,JsonResultData.class);
                                    if (result.getState() == 1){
                                        UserBean newUser = JSON.parseObject(result.getData(),UserBean.class);
                                        app.setUserInfo(newUser);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {

                                }
                            });
                        }
                        else {
                            Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        Toast.makeText(mContext, "确认收货失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        confirmDialog.show();
    }
}
