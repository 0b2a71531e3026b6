/*
 * The order confirmation screen inside OrderPayManageActivity. initData reads the items, the
 * points-exchange flag and the cart-origin flag from the arguments and shows the passed total at
 * once. It then loads the buyer's addresses and asks the server to split the items into per-store
 * orders, replacing the total with the sum of those orders. Address picks and invoice choices
 * arrive later as EventBus events and update the shared address and storeOrders state. submit
 * sends storeOrders to one of three endpoints. The shared OrdersReply callback then turns the
 * answer into a move to the result page or the pay-method page.
 */
package com.syderen.drugshop.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemStoreOrderAdapter;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.data.AddressBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.event.EventOfAppleFapiao;
import com.syderen.drugshop.fapiao.InvoiceViewManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 确认订单：收货地址（默认地址，可另选），服务器按商家分好的订单（商品、留言、发票、运费说明、金额）和合计；
 * 提交后进收银台，积分兑换提交即用积分付款
 */
public class OrderConfirmFragment extends BaseFragment {

    private OrderPayManageActivity payManageActivity;
    private UserBean buyUser;
    private TextView receiverTv;
    private TextView mobileTv;
    private TextView addressTv;
    private PriceTextView totalTv;
    private TextView jifenTotalTv;
    private TextView submitBtn;
    private ItemStoreOrderAdapter storeAdapter;
    /** 服务器按商家分好的订单（还没有 id），留言由 adapter 写入 */
    private final List<UserOrderInfoBean> storeOrders = new ArrayList<>();
    private List<OrderItemBean> orderItems;
    private boolean jifenChange;
    private boolean fromShopcart;
    private AddressBean address;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderconfirm_layout;
    }

    @Override
    public void initView(View view) {
        // Guarded because EventBus throws if the same subscriber registers twice, which would
        // happen if initView ran again for this instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        payManageActivity = (OrderPayManageActivity) getActivity();
        // Every request on this page is made for this user's id.
        buyUser = payManageActivity.getBuyUser();
        EnjoyshopToolBar toolBar = view.findViewById(R.id.confirm_toolBar);
        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        receiverTv = view.findViewById(R.id.confirm_receiver);
        mobileTv = view.findViewById(R.id.confirm_mobile);
        addressTv = view.findViewById(R.id.confirm_address);
        totalTv = view.findViewById(R.id.confirm_total);
        jifenTotalTv = view.findViewById(R.id.confirm_jifenTotal);
        submitBtn = view.findViewById(R.id.confirm_submit);
        RecyclerView storeRv = view.findViewById(R.id.confirm_storeRv);
        storeRv.setLayoutManager(new LinearLayoutManager(mContext));
        storeAdapter = new ItemStoreOrderAdapter(mContext, storeOrders);
        storeAdapter.setStoreClickListener(new ItemStoreOrderAdapter.storeOrderClickListener() {
            @Override
            public void onStoreNameClick(TbAdminBean tbAdminBean) {
                AdminManageActivity.actionStart(payManageActivity);
            }

            @Override
            public void onClickSubmitFapiao(UserOrderInfoBean userOrderInfoBean, int position) {
                InvoiceViewManageActivity.actionStartApply(payManageActivity, userOrderInfoBean.getInvoice(), userOrderInfoBean,
                        buyUser, payManageActivity.getBussinessType());
            }
        });
        storeRv.setAdapter(storeAdapter);

        view.findViewById(R.id.confirm_addressLy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current address id, or 0 when none is set yet. An AddressBean event
                // posted later is handled by addressSelected.
                AddressManager_Activity.actionStart(payManageActivity, AddressManager_Activity.FRAGMENT_ADDRESSLIST, true,
                        address == null ? 0 : address.getId(), buyUser);
            }
        });
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void initData() {
        Bundle args = getArguments();
        orderItems = (List<OrderItemBean>) args.getSerializable("orderItems");
        jifenChange = args.getBoolean("jifenChange");
        // The argument is an int flag, and only the value 1 counts as coming from the cart.
        fromShopcart = args.getInt("fromShopcart") == 1;
        storeAdapter.setJifenChange(jifenChange);
        totalTv.setVisibility(jifenChange ? View.GONE : View.VISIBLE);
        jifenTotalTv.setVisibility(jifenChange ? View.VISIBLE : View.GONE);
        submitBtn.setText(jifenChange ? "立即兑换" : "提交订单");
        // Shows the caller's total right away so the bar is not blank while the confirm request
        // runs; it is replaced once the server's orders arrive.
        showTotal(args.getFloat("totalPrice"));
        loadAddress();

        // Creating the OrdersReply opens the loading dialog, before the request is sent.
        HttpDataRequest.confirmOrders(buyUser.getId(), orderItems, jifenChange, new OrdersReply("订单获取异常") {
            @Override
            void received(List<UserOrderInfoBean> orders) {
                storeOrders.addAll(orders);
                storeAdapter.notifyDataSetChanged();
                // Sums order.getTotal() over every store order; for example, two stores at 30.5
                // and 12 give 42.5.
                float total = 0;
                for (UserOrderInfoBean order : storeOrders) {
                    total += order.getTotal();
                }
                showTotal(total);
            }
        });
    }

    private void showTotal(float total) {
        totalTv.setPriceText(total);
        // The int cast truncates, so 42.9 is shown as 42积分.
        jifenTotalTv.setText((int) total + "积分");
    }

    /**
     * 买家的默认地址，没有默认地址时为第一个
     */
    private void loadAddress() {
        HttpDataRequest.getAddressList(buyUser.getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                List<AddressBean> addresses = resultData.getState() == 1
                        ? JSON.parseArray(resultData.getData(), AddressBean.class) : new ArrayList<AddressBean>();
                for (AddressBean bean : addresses) {
                    // Takes the first address, then switches once to the first default one; later
                    // defaults are ignored because the held address is already a default. For
                    // example, [A, B(default), C(default)] ends on B, and a list with no default
                    // stays on A.
                    if (address == null || bean.getIsdefault() == 1 && address.getIsdefault() != 1) {
                        address = bean;
                    }
                }
                showAddress();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // On a network error the page still shows either the prompt text or the address
                // already held.
                showAddress();
            }
        });
    }

    private void showAddress() {
        if (address == null) {
            receiverTv.setText("请选择收货地址");
            mobileTv.setText("");
            addressTv.setText("");
        } else {
            receiverTv.setText(address.getName());
            mobileTv.setText(address.getPhone());
            addressTv.setText(address.getRegion() + " " + address.getAddress());
        }
    }

    /**
     * 地址列表里选中的地址
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addressSelected(AddressBean selected) {
        address = selected;
        showAddress();
    }

    /**
     * 申请开票页选好的发票：放到同一商家的订单上，随订单提交
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void invoiceChosen(EventOfAppleFapiao event) {
        for (UserOrderInfoBean order : storeOrders) {
            // Matches by store id, so every order of the store named in the event gets the
            // invoice, while orders of other stores keep theirs.
            if (order.getTbAdmin().getId() == event.invoice.getOrder().getTbAdmin().getId()) {
                order.setInvoice(event.invoice);
            }
        }
        storeAdapter.notifyDataSetChanged();
    }

    private void submit() {
        // Ignores taps until the server's split orders have arrived, since there would be nothing
        // to submit.
        if (storeOrders.isEmpty()) {
            return;
        }
        if (address == null) {
            Toast.makeText(mContext, "请选择收货地址", Toast.LENGTH_SHORT).show();
            return;
        }
        OrdersReply submitted = new OrdersReply("订单提交失败") {
            @Override
            void received(List<UserOrderInfoBean> orders) {
                // Posted before navigating so other screens refresh their order lists; the cart
                // count is refreshed only when the items came from the cart.
                EventBus.getDefault().post(new EventOfUpdateOrderList());
                if (fromShopcart) {
                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                }
                if (jifenChange) {
                    // A points exchange is paid by the submission itself, so only the first
                    // returned order is shown on the result page.
                    payManageActivity.showPayResultFragment(orders.get(0));
                } else {
                    payManageActivity.showPaySelectFragment(orders, true);
                }
            }
        };
        int bussinessType = payManageActivity.getBussinessType();
        // The order of checks matters: the points flag wins over the cart flag, so a points
        // exchange from the cart still goes to requestJifenPay, which takes no business type.
        if (jifenChange) {
            HttpDataRequest.requestJifenPay(buyUser.getId(), address.getId(), storeOrders, submitted);
        } else if (fromShopcart) {
            HttpDataRequest.submitCartOrders(buyUser.getId(), bussinessType, address.getId(), storeOrders, submitted);
        } else {
            HttpDataRequest.submitOrderByProduct(buyUser.getId(), bussinessType, address.getId(), storeOrders, submitted);
        }
    }

    /**
     * 服务器返回的订单：请求时显示加载框，服务器拒绝或请求失败时提示原因
     */
    private abstract class OrdersReply implements HttpRequestManage.httpCallback {
        private final String failed;

        OrdersReply(String failed) {
            this.failed = failed;
            // The dialog opens as soon as the callback is built, so each OrdersReply must be
            // handed to a request that will call back, or the dialog stays up.
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }

        abstract void received(List<UserOrderInfoBean> orders);

        @Override
        public void success(String response, int id) {
            // Closed first so that both the success and the refusal paths leave no dialog behind.
            LoadingDialogUtil.getInstance().closeLoadingDialog();
            JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
            if (resultData.getState() == 1) {
                // The data field is parsed as a list of orders, and received is called only for
                // state 1.
                received(JSON.parseArray(resultData.getData(), UserOrderInfoBean.class));
            } else {
                Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void error(Call call, Exception e, int id) {
            LoadingDialogUtil.getInstance().closeLoadingDialog();
            Toast.makeText(mContext, failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so that events posted after the fragment is gone are not delivered to it.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
