/*
 * Shows one order in full: receiver, items, price breakdown, pay type, logistics, and a row of
 * action buttons chosen by the order's status. initData reads the order, bussinessType and
 * showUser from the fragment arguments and builds the item list. Each onResume fetches a fresh
 * copy of the order from the server, then its bargain state, and only then calls updateView, which
 * redraws every widget and refills orderDetailButtons in place. Button clicks are matched by label
 * text against the button enum. Cancelling, confirming receipt and invoice events change the held
 * order, redraw, and in the first two cases post EventOfUpdateOrderList.
 */
package com.syderen.drugshop.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.adapter.ItemFrameButtonAdapter;
import com.syderen.drugshop.adapter.ItemOrderItemAdapter;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.event.EventOfUpdateOrder;
import com.syderen.drugshop.event.EventOfUpdateOrderList;
import com.syderen.drugshop.fapiao.InvoiceViewManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.refund.OrderRefundManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单详情
 */
public class OrderDetailFragment extends BaseFragment {


    /**
     * Read from the "bussinessType" argument, defaulting to 0. It is passed on to the product,
     * pay, cart and invoice screens. In buyAgain, 0 selects the branch that opens the shopping
     * cart.
     */
    private int bussinessType = 0;
    /** 当前登录的用户或者带单的是哪个顾客 */
    private UserBean showUser;

    /**
     * The host activity, cast in initView, so this fragment must live inside OrderManageActivity
     * or the cast throws ClassCastException. It is the context for every screen this fragment
     * starts.
     */
    private OrderManageActivity orderManageActivity;
    private EnjoyshopToolBar orderDetail_toolBar;
    private TextView orderdetail_state;
    private ImageView state_pic;
    private TextView waitPayFinishTime;  //倒计时
    /**
     * Non-null only after updateView has started a waitPay countdown. It is cancelled and replaced
     * on each redraw, paused and restarted in onHiddenChanged, and cancelled in onDestroy.
     */
    CountDownTimerView countDownTimer;
    private TextView orderdeatil_recivername;
    private TextView orderdeatil_phone;
    private TextView orderdetail_address;
    LinearLayout orderDetail_serviceLy;
    private TextView orderdetail_officeName;
    private RecyclerView orderItemsRv;
    private LinearLayout orderDetail_activityLy; //如果有活动，
    private PriceTextView orderdetail_activityprice;
    private PriceTextView orderdetail_totalprice;
    private PriceTextView orderdetail_money;
    private LinearLayout orderDetail_couponLy;   //如果使用了优惠券，显示此控件
    private PriceTextView orderdetail_couponPrice;
    /**
     * Hidden at the start of every updateView and shown again only for waitConfirm or finish
     * orders that carry a non-empty express company.
     */
    private LinearLayout transLy ;//物流信息 是否有物流信息
    private TextView orderdetail_transName;
    private TextView orderdetail_transNum;
    private TextView orderdetail_ordercode;
    private TextView orderdetail_ordercreat;
    private TextView orderdetail_payType;
    private RecyclerView orderDetail_buttonRv;
    private LinearLayout payTypeLy;
    /**
     * Visible for every pay type except "jifen". For "jifen" orders, orderdetail_jifenTotal takes
     * its place.
     */
    private LinearLayout oriTotalPriceLy; //原价订单金额
    private TextView orderdetail_jifenTotal;  //积分总额

    /**
     * Hidden in initView and made visible only in the waitPay branch of updateView, and only when
     * R.bool.showPayTip is true.
     */
    private TextView payTipTv;

    /**
     * Created in initItemsRv and bound to orderItemList. It must exist before updateView runs,
     * because updateView toggles its item buttons and notifies it.
     */
    private ItemOrderItemAdapter orderItemAdapter;
    /**
     * The adapter holds this exact list instance. updateView clears and refills it in place, so
     * assigning a new list to this field would leave the adapter showing stale items.
     */
    private List<OrderItemBean> orderItemList = new ArrayList<>();
    /**
     * Starts as the "orderInfoBean" argument. Each successful onResume fetch replaces it with a
     * newly parsed object, so any code that captured the old reference keeps the old object.
     */
    private UserOrderInfoBean orderDetailInfoBean;

    /**
     * Reset to false at the start of each onResume refresh. updateView sets it back to true when
     * the pay type is "jifen". The item click handler reads it to choose the product screen.
     */
    private boolean isJifenOrder = false;


    /**
     * Each constant pairs an id with a button label. The label is what goes into
     * orderDetailButtons and what the click handler compares against, so the labels must stay
     * distinct from one another.
     */
    public enum button{
        WAITPAY(1, "\u4ed8\u6b3e"),         //立即付款
        BARGAINORDER(2, "\u53bb\u8bae\u4ef7"),      //去议价
        CANCELORDER(3,"\u53d6\u6d88\u8ba2\u5355"),    //取消订单
        BUYAGAIN(4,"\u518d\u6765\u4e00\u5355"),       //再来一单
        CONFIRMORDER(5,"\u786e\u8ba4\u6536\u8d27"),   //确认收货
        LOOKBARGAINORDER(6,"\u67e5\u770b\u8bae\u4ef7\u5355"), //查看议价单
        APPLYFAPIAO(7, "\u7533\u8bf7\u53d1\u7968"),
        LOOKFAPIAO(8, "\u67e5\u770b\u53d1\u7968");

        private int id;
        private String btnText;

        button(int id, String btnText){
            this.id = id;
            this.btnText = btnText;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBtnText() {
            return btnText;
        }

        public void setBtnText(String btnText) {
            this.btnText = btnText;
        }
    }
    /**
     * Handed to ItemFrameButtonAdapter in initOrderButtonRv. updateView clears and refills it,
     * then notifies that adapter, so this list must never be replaced.
     */
    private List<String> orderDetailButtons = new ArrayList<>();

    /**
     * Looks up the widgets, hides the optional sections until updateView decides on them, and
     * wires the button row and the click listeners. The EventBus registration is guarded because
     * EventBus throws if the same subscriber registers twice, which could happen if the view is
     * built again.
     */
    @Override
    public void initView(View view) {
        // The ClassCastException for a different host comes from this cast.
        orderManageActivity = (OrderManageActivity) getActivity();
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        orderDetail_toolBar = (EnjoyshopToolBar) view.findViewById(R.id.orderDetail_toolBar);
        orderDetail_toolBar.setTitle("\u8ba2\u5355\u8be6\u60c5");
        orderdetail_state = (TextView) view.findViewById(R.id.orderdetail_state);
        state_pic = (ImageView) view.findViewById(R.id.state_pic);
        waitPayFinishTime = (TextView) view.findViewById(R.id.waitPayFinishTime);
        waitPayFinishTime.setVisibility(View.GONE);

        orderdeatil_recivername = (TextView) view.findViewById(R.id.orderdeatil_recivername);
        orderdeatil_phone = (TextView) view.findViewById(R.id.orderdeatil_phone);
        orderdetail_address = (TextView) view.findViewById(R.id.orderdetail_address);
        orderDetail_serviceLy = (LinearLayout) view.findViewById(R.id.orderDetail_serviceLy);
        orderdetail_officeName = (TextView) view.findViewById(R.id.orderdetail_officeName);

        orderItemsRv = (RecyclerView) view.findViewById(R.id.orderItemsRv);
        // Stays hidden until the first updateView finishes, so an empty list is never shown.
        orderItemsRv.setVisibility(View.GONE);

        orderDetail_activityLy = (LinearLayout) view.findViewById(R.id.orderDetail_activityLy);
        orderDetail_activityLy.setVisibility(View.GONE);
        orderdetail_activityprice = (PriceTextView) view.findViewById(R.id.orderdetail_activityprice);

        orderdetail_totalprice = (PriceTextView) view.findViewById(R.id.orderdetail_totalprice);
        orderdetail_money = (PriceTextView) view.findViewById(R.id.orderdetail_money);

        orderDetail_couponLy = (LinearLayout) view.findViewById(R.id.orderDetail_couponLy);
        orderDetail_couponLy.setVisibility(View.GONE);
        orderdetail_couponPrice = (PriceTextView) view.findViewById(R.id.orderdetail_couponPrice);

        orderdetail_transName = (TextView) view.findViewById(R.id.orderdetail_transName);
        orderdetail_transNum = (TextView) view.findViewById(R.id.orderdetail_transNum);

        orderdetail_ordercode = (TextView) view.findViewById(R.id.orderdetail_ordercode);
        orderdetail_ordercreat = (TextView) view.findViewById(R.id.orderdetail_ordercreat);
        orderdetail_payType = (TextView) view.findViewById(R.id.orderdetail_payType);
        orderDetail_buttonRv = (RecyclerView) view.findViewById(R.id.orderDetail_buttonRv);
        payTypeLy = (LinearLayout) view.findViewById(R.id.payTypeLy);
        oriTotalPriceLy = (LinearLayout) view.findViewById(R.id.oriTotalPriceLy);
        orderdetail_jifenTotal = (TextView) view.findViewById(R.id.orderdetail_jifenTotal);

        payTipTv = (TextView) view.findViewById(R.id.payTipTv);
        payTipTv.setVisibility(View.GONE);

        payTypeLy.setVisibility(View.GONE);
        transLy = (LinearLayout) view.findViewById(R.id.transLy);
        transLy.setVisibility(View.GONE);

        // Only view-based setup happens here. initItemsRv is not called from this method because
        // it reads orderDetailInfoBean, which only initData fills in.
        initOrderButtonRv();
        initBtnListener();
    }

    /**
     * Precondition: orderDetailInfoBean is already set, since the pay type is read immediately.
     * initData calls this method only after reading the arguments.
     */
    private void initItemsRv(){

        orderItemAdapter = new ItemOrderItemAdapter(mContext, orderItemList);

        // The condition reduces to "pay type is not jifen". An empty or missing pay type gives
        // false, "bill" gives false, and "jifen" gives true.
        if(TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) || (!TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) && !orderDetailInfoBean.getPaytype().equals("jifen"))) {
            orderItemAdapter.setJifenChange(false);
        }else{
            orderItemAdapter.setJifenChange(true);
        }
        //item点击监听
        orderItemAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean item, int position) {
                ProductInfoBean product = item.getProduct();
                if(product != null){
                    // The visible stock decides below whether the normal product detail can open.
                    float visStock = product.getVisStock(mContext);

                    // Three branches. "jifen" orders always open detail2 with the app's logged-in
                    // user, whatever the stock. Otherwise the product must have visible stock
                    // above 0 and a state other than 0 to open for showUser. For example, stock 0
                    // or state 0 opens the FRAGMENT_NONEPRODUCT screen instead.
                    if(isJifenOrder){//积分兑换类型订单
                        ProductManageActivity.actionStartToProductDetail2(orderManageActivity, app.getUserInfo(), item.getProduct());
                    }else if(visStock > 0 && product.getState() != 0){
                        ProductManageActivity.actionStartToProductDetail(orderManageActivity, showUser, bussinessType, item.getProduct() );
                    }else{
                        ProductManageActivity.actionStartNull(orderManageActivity, ProductManageActivity.FRAGMENT_NONEPRODUCT);
                    }
                }else{
                    Toast.makeText(mContext, "\u5546\u54c1\u4e0d\u5b58\u5728", Toast.LENGTH_SHORT).show();
                }
            }

            /**
             * 退货
             */
            @Override
            public void onReturnProductClick(String id, final OrderItemBean orderItem) {

                //先验证是否超过了可退款时间范围
                HttpDataRequest.checkRefundEffective(orderItem.getOid(), app.getAdminBean().getId(), new HttpRequestManage.httpCallback() {

                    @Override
                    public void success(String result, int id) {

                        // The refund-window check passes only when the response data is the exact
                        // string "true". Any other value shows a toast and stops here.
                        String isEffective = JSON.parseObject(result, JsonResultData.class).getData();
                        if(isEffective.equals("true")){
                            //先查询这个订单项，有可能改订单取消了或完成了
                            HttpDataRequest.getOrderitemData(orderItem.getId(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String result, int id) {

                                    // The item is fetched again so the routing below uses its
                                    // current status rather than the one held in the list.
                                    JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                                    if(returnData.getState() == 1){
                                        // Routing by the item's fresh status. "Buying" and
                                        // "RefundRefuse" open the submit screen when the held
                                        // order is waitDelivery, and the launch screen otherwise.
                                        // "waitRefund" and "RefundFinish" open the refund-state
                                        // screen. Any other status does nothing.
                                        String orderStatus = JSON.parseObject(returnData.getData(), OrderItemBean.class).getStatus();

                                        if(orderStatus.equals("Buying") || orderStatus.equals("RefundRefuse")){
                                            if(orderDetailInfoBean.getStatus().equals("waitDelivery")){  //等待发货
                                                OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDSUBMIT,
                                                        orderDetailInfoBean, orderItem);
                                            }else{

                                                OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDLAUNCH,
                                                        orderDetailInfoBean, orderItem);
                                            }
                                        }else if(orderStatus.equals("waitRefund") || orderStatus.equals("RefundFinish")){
                                            OrderRefundManageActivity.actionStart(orderManageActivity, OrderRefundManageActivity.FRAGMENT_REFUNDSTATE,
                                                    orderDetailInfoBean, orderItem);
                                        }
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {

                                }
                            });

                        }else{
                            Toast.makeText(mContext, "\u8be5\u8ba2\u5355\u5df2\u8d85\u8fc7\u53ef\u9000\u6b3e\u7684\u65f6\u9650\uff0c\u5982\u6709\u9700\u8981\u8bf7\u8054\u7cfb\u5546\u5bb6", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {

                    }
                });


            }
        });

        // Returning false from canScrollVertically means the item list never scrolls on its own
        // and lays out all of its rows.
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                //禁止滚动
                return false;
            }
        };

        orderItemsRv.setLayoutManager(manager);
        orderItemsRv.setAdapter(orderItemAdapter);

    }

    /**
     * 初始化订单操作按钮
     */
    private void initOrderButtonRv(){
        // Buttons are laid out in one horizontal row. Their order is the order in which updateView
        // adds them.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderDetail_buttonRv.setLayoutManager(manager);
        // The adapter keeps the orderDetailButtons field, which is why updateView only notifies it
        // and never passes in a new list.
        final ItemFrameButtonAdapter adapter = new ItemFrameButtonAdapter(mContext, orderDetailButtons);
        orderDetail_buttonRv.setAdapter(adapter);

        adapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int position) {
                // Each item is a label string from the button enum. The if-chain below compares it
                // by text, so a label with no match is ignored.
                String itemName = (String)item;

                if(itemName.equals(button.WAITPAY.getBtnText())){   //立即付款
                   if(orderDetailInfoBean == null){
                       return;
                   }
                    // Pay first asks the server for the bargain state. Data "0" opens a
                    // confirmation dialog before paying. Any other value goes straight to payment.
                    HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String result, int id) {
                            String isBargain = JSON.parseObject(result, JsonResultData.class).getData();
                            // Both branches pay the same way: a one-element order list and the
                            // order's total, with false as the final flag. "Close" only dismisses
                            // the dialog.
                            if(isBargain.equals("0")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                builder.setTitle("\u8bae\u4ef7\u8ba2\u5355\u63d0\u9192");
                                builder.setMessage("\u60a8\u7684\u8ba2\u5355\u5df2\u63d0\u4ea4\u4e86\u8bae\u4ef7\uff0c\u9700\u7b49\u5f85\u5546\u5bb6\u5ba1\u6838\uff0c\u786e\u5b9a\u8981\u73b0\u5728\u6309\u539f\u4ef7\u652f\u4ed8\u5417\uff1f");
                                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        List<UserOrderInfoBean> orderInfoList = new ArrayList<UserOrderInfoBean>();
                                        orderInfoList.add(orderDetailInfoBean);
                                        OrderPayManageActivity.actionStart_Pay(orderManageActivity, orderInfoList, showUser, bussinessType, orderDetailInfoBean.getTotal(), false);
                                    }
                                });
                                builder.setNegativeButton("\u5173\u95ed", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                builder.show();
                            }else{
                                List<UserOrderInfoBean> orderInfoList = new ArrayList<UserOrderInfoBean>();
                                orderInfoList.add(orderDetailInfoBean);
                                OrderPayManageActivity.actionStart_Pay(orderManageActivity, orderInfoList, showUser, bussinessType, orderDetailInfoBean.getTotal(), false);

                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int id) {
                            Toast.makeText(mContext, "\u670d\u52a1\u5668\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
                        }
                    });

                }else if(itemName.equals(button.BARGAINORDER.getBtnText()) || itemName.equals(button.LOOKBARGAINORDER.getBtnText())){   //去议价
                    // Both bargain labels open the same screen, passing the order and
                    // orderDetailShow=true. overridePendingTransition(0,0) removes the transition
                    // animation.
                    if(orderDetailInfoBean == null){
                        return;
                    }

                    Intent intent = new Intent(orderManageActivity, OrderBargainActivity.class);
                    intent.putExtra("userOrderInfo", orderDetailInfoBean);
                    intent.putExtra("orderDetailShow", true);
                    startActivity(intent);
                    orderManageActivity.overridePendingTransition(0,0);
                }else if(itemName.equals(button.CANCELORDER.getBtnText())){    //取消订单

                    cancelOrder();

                }else if(itemName.equals(button.BUYAGAIN.getBtnText())){  //再来一单
                    buyAgain();

                }else if(itemName.equals(button.CONFIRMORDER.getBtnText())){  //确认收货
                    if(orderDetailInfoBean == null){
                        return;
                    }

                    confirmReciverGoods(orderDetailInfoBean);

                }else if(itemName.equals(button.APPLYFAPIAO.getBtnText())){  //申请发票
                    // APPLYFAPIAO passes null as the second argument. LOOKFAPIAO passes only the
                    // order.
                    InvoiceViewManageActivity.actionStartApply(orderManageActivity, null, orderDetailInfoBean, showUser, bussinessType);

                }else if(itemName.equals(button.LOOKFAPIAO.getBtnText())){  //查看发票
                    InvoiceViewManageActivity.actionStartSee(orderManageActivity, orderDetailInfoBean);
                }
            }
        });
    }

    /**
     * Wires the toolbar back button, the office name, and the customer-service row.
     */
    private void initBtnListener(){
        orderDetail_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        orderdetail_officeName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(orderDetailInfoBean == null){
                    return;
                }
            }
        });

        //客服
        orderDetail_serviceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens customer service with the order's admin and the order itself, with null as
                // the third argument.
                CustomerActivity.actionStart(orderManageActivity, orderDetailInfoBean.getTbAdmin(), null, orderDetailInfoBean);
            }
        });
    }

    /**
     * If there are no arguments, nothing is set: orderDetailInfoBean stays null, onResume skips
     * its fetch, and the item adapter is never created.
     */
    @Override
    public void initData() {
        super.initData();

        Bundle args = getArguments();
        if(args != null){
            orderDetailInfoBean = (UserOrderInfoBean)args.getSerializable("orderInfoBean");
            bussinessType = args.getInt("bussinessType", 0);
            showUser = (UserBean)args.getSerializable("showUser");

            // initItemsRv must come first. updateView, reached later from onResume, uses
            // orderItemAdapter, and the adapter's jifen flag is taken from the order as it arrived
            // in the arguments.
            initItemsRv();
            updateOrderBargain();
        }
    }

    //查询订单的议价情况
    private void updateOrderBargain(){

        //查询订单的议价信息
        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
            // The bargain type is stored on the held order but nothing is redrawn here. The value
            // only matters to whichever updateView uses this same object.
            @Override
            public void success(String result, int id) {
                JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                if(!TextUtils.isEmpty(returnData.getData())){
                    int bargainType = Integer.parseInt(returnData.getData());
                    orderDetailInfoBean.setBargainType(bargainType);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                Toast.makeText(mContext, "\u670d\u52a1\u5668\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //回来更新订单
    @Override
    public void onResume() {
        super.onResume();

        // Each return to this fragment refetches the order, so changes made on the pay, refund or
        // bargain screens appear. The chain is: order fetch, replace the bean, bargain check,
        // updateView, close the loading dialog.
        if(orderDetailInfoBean != null){
            // Cleared before the fetch so that updateView recomputes it from the new pay type.
            isJifenOrder = false;
            HttpDataRequest.getOrderInfo(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {

                @Override
                public void success(String result, int id) {
                    JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                    if(returnData.getState() == 1){
                        // Replaces the field with a new object. updateView, cancelOrder and the
                        // button handlers all read the field, so from here on they see this copy.
                        orderDetailInfoBean = JSON.parseObject(returnData.getData(), UserOrderInfoBean.class);

                        //查询订单的议价信息
                        HttpDataRequest.checkOrderBargain(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String result, int id) {
                                JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);

                                // updateView and the dialog close run only when the bargain data
                                // is non-empty. The value is parsed as an int; for example, "1"
                                // stores 1, which later shows the look-bargain button.
                                if(!TextUtils.isEmpty(returnData.getData())){
                                    int bargainType = Integer.parseInt(returnData.getData());
                                    orderDetailInfoBean.setBargainType(bargainType);
                                    updateView(orderDetailInfoBean);
                                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                                }
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "\u670d\u52a1\u5668\u7ef4\u62a4\u4e2d\uff0c\u8bf7\u7a0d\u540e", Toast.LENGTH_SHORT).show();
                                LoadingDialogUtil.getInstance().closeLoadingDialog();
                            }
                        });


                    }else{
                        Toast.makeText(mContext, "\u7f51\u7edc\u8bbf\u95ee\u9519\u8bef", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    Toast.makeText(mContext, "\u7f51\u7edc\u8bbf\u95ee\u9519\u8bef", Toast.LENGTH_SHORT).show();
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }

    }

    /**
     * 再来一单
     */
    private void buyAgain() {
       // Repeat-order sends every item of the order to the cart of showUser under bussinessType,
       // with a loading dialog shown while the request runs.
       if(orderDetailInfoBean == null){
           return;
       }

       // This local list hides the field of the same name. It is a shallow copy of the order's
       // items, so the request gets a list separate from the one the adapter shows.
       List<OrderItemBean> orderItemList = new ArrayList<>();
       for(OrderItemBean orderItem : orderDetailInfoBean.getOrderItems()){
           orderItemList.add(orderItem);
       }

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.addOitemListToCart(orderItemList, showUser.getId(), bussinessType,
        new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                if(returnData.getState() == 1){
                    if(returnData.getData() != null){
                        // The server returns the cart entries it actually added. With a non-empty
                        // result and bussinessType 0, a toast shows and the cart opens with those
                        // entries. With any other bussinessType, only a toast shows. An empty
                        // result gets a different toast, and null data shows nothing.
                        List<OrderItemBean> shopcartlist = JSON.parseArray(returnData.getData(), OrderItemBean.class);
                        if(shopcartlist.size() > 0){
                            if(bussinessType == 0){
                                Toast.makeText(mContext, "\u5546\u54c1\u5df2\u5168\u90e8\u52a0\u5165\u8d2d\u7269\u8f66", Toast.LENGTH_SHORT).show();
                                ProductManageActivity.actionStartToShopcart(orderManageActivity, shopcartlist);
                            }else{
                                Toast.makeText(mContext, "\u5546\u54c1\u5df2\u5168\u90e8\u52a0\u5165\u987e\u5ba2\u8d2d\u7269\u8f66", Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mContext, "\u60a8\u9700\u8981\u7684\u5546\u54c1\u90fd\u6ca1\u5e93\u5b58\u6216\u8005\u4e0b\u67b6\u4e86", Toast.LENGTH_SHORT).show();
                        }
                    }
                }else{
                    Toast.makeText(mContext, "\u8ba2\u5355\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
                }
                // The loading dialog is closed after every success branch, and also in error.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                Toast.makeText(mContext, "\u8ba2\u5355\u64cd\u4f5c\u5931\u8d25", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 更新订单详情
     */
    private void updateView(UserOrderInfoBean orderDetailInfoBean){
        // updateView is reached from network callbacks and the countdown, which can fire after the
        // fragment is detached. Without this check, getResources and mContext use below could fail
        // once it is no longer added.
        if(!isAdded()){
            return;
        }
        // Yijia starts from R.bool.yijia and is forced to false when businessbuytype is 1. It only
        // decides whether a bargain button appears for waitPay orders.
        boolean Yijia = this.getResources().getBoolean(R.bool.yijia);
        if(orderDetailInfoBean.getBusinessbuytype() == 1){ //客户自己购物
            Yijia = false;
        }
        // Both rows are reset on every redraw. This way, a move from waitConfirm to another state
        // hides the logistics row, and the countdown text disappears once the order leaves
        // waitPay.
        transLy.setVisibility(View.GONE);
        waitPayFinishTime.setVisibility(View.GONE);
        // Each redraw replaces the countdown of the previous one.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }

        // Item-level buttons default to shown. The waitPay, payCancel, refunding and refunded
        // branches turn them off again.
        orderItemAdapter.setShowItemButton(true);

        orderdetail_officeName.setText(orderDetailInfoBean.getTbAdmin().getFullname());

        // Exactly one status branch runs. Each one clears and refills orderDetailButtons. A status
        // matching none of them keeps the previous button list and text.
        if(orderDetailInfoBean.getStatus().equals("waitPay")){
            orderItemAdapter.setShowItemButton(false);

            orderdetail_state.setText(R.string.orderdetail_state1);
            state_pic.setImageResource(R.drawable.order_waitpay);

            String createTime = orderDetailInfoBean.getCreatedate();
            if(!TextUtils.isEmpty(createTime)){

                // The config value is in minutes. For example, 30 gives 30·60·1000 = 1,800,000 ms.
                // The product is computed in int before widening to long, so it stays exact only
                // up to 35791 minutes.
                long t = mContext.getResources().getInteger(R.integer.ordercanceltime) * 60 * 1000;  //倒计时时长

                String pattern = "yyyy-MM-dd HH:mm:ss";
                // The creation time must match "yyyy-MM-dd HH:mm:ss". The deadline is creation
                // time plus t, in epoch milliseconds.
                long finishdatetime = TimeUtil.getStringToDate(createTime, pattern);

                Date date = new Date();
                long nowTime = date.getTime();

                // The countdown text shows only minute and second fields with literal text between
                // them, so a remaining time of an hour or more is not shown in full.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm\u5206\u949fss\u79d2");
                // Example: created at 10:00:00 with t = 30 min. At 10:20:00, time = 600,000 ms and
                // a 10-minute countdown starts. At 10:31:00, time is negative and the order is
                // cancelled at once.
                long futureTime = finishdatetime+t;
                long time = futureTime - nowTime;

                if(time > 0){
                    //倒计时类对象
                    countDownTimer = new CountDownTimerView(time, 1000, simpleDateFormat, waitPayFinishTime);
                    // The countdown ticks every 1000 ms into waitPayFinishTime. When it finishes,
                    // it cancels the order, whose success path redraws the view as payCancel.
                    countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            //自动取消订单
                            cancelOrder();
                        }
                    });
                    countDownTimer.start();
                    // The prefix is added to whatever text waitPayFinishTime holds right after
                    // start(). Later ticks write through CountDownTimerView.
                    String payTime = waitPayFinishTime.getText().toString();
                    waitPayFinishTime.setText("\u5269\u4f59\uff1a" + payTime);
                    waitPayFinishTime.setVisibility(View.VISIBLE);
                }else{
                    // The deadline has already passed, so cancel at once. The payCancel redraw
                    // that follows does not start a new countdown, so this cannot loop.
                    cancelOrder();
                    waitPayFinishTime.setVisibility(View.GONE);
                }
            }

            orderDetailButtons.clear();
            // Bargain type 0 or 1 shows the look-bargain label. Any other value shows the
            // go-bargain label. Cancel and pay always follow, with pay last.
            if(Yijia){
                if(orderDetailInfoBean.getBargainType() == 0 || orderDetailInfoBean.getBargainType() == 1) {
                    orderDetailButtons.add(button.LOOKBARGAINORDER.getBtnText());     //查看议价
                }else{
                    orderDetailButtons.add(button.BARGAINORDER.getBtnText());       //去议价
                }
            }
            orderDetailButtons.add(button.CANCELORDER.getBtnText());        //取消订单
            orderDetailButtons.add(button.WAITPAY.getBtnText());       //立即付款

            if(mContext.getResources().getBoolean(R.bool.showPayTip)){
                payTipTv.setVisibility(View.VISIBLE);
            }
        }else if(orderDetailInfoBean.getStatus().equals("waitDelivery")){
            // The invoice rule below is the same for waitDelivery, waitConfirm and finish.
            // Invoicetype 0 adds apply, 1 or 2 adds view, and any other value adds no invoice
            // button. Repeat-order is always added.
            orderdetail_state.setText(R.string.orderdetail_state2);
            state_pic.setImageResource(R.drawable.order_pack);

            orderDetailButtons.clear();
            if(orderDetailInfoBean.getInvoicetype() == 0){
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());    //申请发票
            }else if(orderDetailInfoBean.getInvoicetype() == 1 || orderDetailInfoBean.getInvoicetype() == 2){
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());     //查看发票
            }
            orderDetailButtons.add(button.BUYAGAIN.getBtnText()); //再来一单
        }else if(orderDetailInfoBean.getStatus().equals("waitConfirm")){
            orderdetail_state.setText(R.string.orderdetail_state3);
            state_pic.setImageResource(R.drawable.order_waitconfirm);

            // The logistics row appears only when the express company is non-empty. The tracking
            // number is set along with it.
            String expressName = orderDetailInfoBean.getExpresscompany();

            if(expressName != null && !TextUtils.isEmpty(expressName)){
                orderdetail_transName.setText(expressName);
                orderdetail_transNum.setText(orderDetailInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }

            orderDetailButtons.clear();
            if(orderDetailInfoBean.getInvoicetype() == 0){
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());    //申请发票
            }else if(orderDetailInfoBean.getInvoicetype() == 1 || orderDetailInfoBean.getInvoicetype() == 2){
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());     //查看发票
            }
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());       //再来一单
            orderDetailButtons.add(button.CONFIRMORDER.getBtnText());   //确认收货
        }else if(orderDetailInfoBean.getStatus().equals("finish")){
            orderdetail_state.setText(R.string.orderdetail_state4);
            state_pic.setImageResource(R.drawable.order_finish);

            String expressName = orderDetailInfoBean.getExpresscompany();

            if(expressName != null && !TextUtils.isEmpty(expressName)){
                orderdetail_transName.setText(expressName);
                orderdetail_transNum.setText(orderDetailInfoBean.getExpressordercode());
                transLy.setVisibility(View.VISIBLE);
            }

            orderDetailButtons.clear();

            if(orderDetailInfoBean.getInvoicetype() == 0){
                orderDetailButtons.add(button.APPLYFAPIAO.getBtnText());    //申请发票
            }else if(orderDetailInfoBean.getInvoicetype() == 1 || orderDetailInfoBean.getInvoicetype() == 2){
                orderDetailButtons.add(button.LOOKFAPIAO.getBtnText());     //查看发票
            }
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());
        }else if(orderDetailInfoBean.getStatus().equals("payCancel")){
            // Cancelled and refund orders share one pattern: item buttons off, the cancel icon,
            // and only the repeat-order button.
            orderItemAdapter.setShowItemButton(false);

            orderdetail_state.setText(R.string.orderdetail_state5);
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());       //再来一单
        }else if(orderDetailInfoBean.getStatus().equals("refunding")){
            orderItemAdapter.setShowItemButton(false);
            orderdetail_state.setText("\u9000\u6b3e\u4e2d");
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());       //再来一单
        }else if(orderDetailInfoBean.getStatus().equals("refunded")){
            orderItemAdapter.setShowItemButton(false);

            orderdetail_state.setText("\u5df2\u9000\u6b3e");
            state_pic.setImageResource(R.drawable.order_cancel);

            orderDetailButtons.clear();
            orderDetailButtons.add(button.BUYAGAIN.getBtnText());       //再来一单
        }


        // This must run after the status branch. A "jifen" pay type clears the buttons chosen
        // above, so those orders show no action buttons. The pay-type row hides when the pay type
        // is empty, and pay types not listed here leave the label text as it was.
        if(!TextUtils.isEmpty(orderDetailInfoBean.getPaytype())){
            if(orderDetailInfoBean.getPaytype().equals("alipay")){
                orderdetail_payType.setText("\u652f\u4ed8\u5b9d");
            }else if(orderDetailInfoBean.getPaytype().equals("wx")){
                orderdetail_payType.setText("\u5fae\u4fe1");
            }else if(orderDetailInfoBean.getPaytype().equals("bill")){
                orderdetail_payType.setText("\u7ebf\u4e0b\u8d26\u671f\u652f\u4ed8");
            }else if(orderDetailInfoBean.getPaytype().equals("jifen")){
                // Marks the order as "jifen" for the item click handler until the next onResume
                // resets it.
                isJifenOrder = true;
                orderdetail_payType.setText("\u79ef\u5206\u5151\u6362");  //积分兑换类型订单，修改按钮属性
                orderDetailButtons.clear();
            }
            payTypeLy.setVisibility(View.VISIBLE);
        }else{
            payTypeLy.setVisibility(View.GONE);
        }

        orderdeatil_recivername.setText(orderDetailInfoBean.getReceiver());
        orderdeatil_phone.setText(orderDetailInfoBean.getMobile());
        orderdetail_address.setText(orderDetailInfoBean.getAddress());

        //OrderItems
        orderItemList.clear();
        // The adapter's list is refilled in place before both adapters are notified. The button
        // adapter is the one made in initOrderButtonRv.
        orderItemList.addAll(orderDetailInfoBean.getOrderItems());

        //通知订单项adapter刷新
        orderItemAdapter.notifyDataSetChanged();
        //通知订单按钮adapter刷新
        orderDetail_buttonRv.getAdapter().notifyDataSetChanged();

        if(!TextUtils.isEmpty(orderDetailInfoBean.getPaytype()) && orderDetailInfoBean.getPaytype().equals("jifen")){
            orderdetail_jifenTotal.setVisibility(View.VISIBLE);
            oriTotalPriceLy.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.GONE);
        }else{
            oriTotalPriceLy.setVisibility(View.VISIBLE);

            orderdetail_jifenTotal.setVisibility(View.GONE);
            orderdetail_money.setVisibility(View.VISIBLE);
        }
        float originTotal = 0;

        for(OrderItemBean orderItem : orderItemList) {
            originTotal += (orderItem.getOriginalprice() * orderItem.getNumber());

            //处理捆绑产品订单项
            List<OrderItemBean> exchangeItemList = orderItem.getExchangeItemList();
            // originTotal adds originalprice × number for each item, plus promoteprice × number
            // for each bound item. For example, 20.0×2 plus a bound 5.0×1 gives 45.0.
            if(exchangeItemList != null && exchangeItemList.size() > 0){
                for(OrderItemBean boundProductItem : exchangeItemList) {
                    originTotal += (boundProductItem.getPromoteprice() * boundProductItem.getNumber());
                }
            }
        }

        // getTotal is what is paid. The activity discount and coupon amount come from the server
        // as separate fields.
        float orderTotalPrice = orderDetailInfoBean.getTotal();    //订单总金额
        float activityTotalPrice = orderDetailInfoBean.getActivitytotal();   //活动优惠
        float couponPrice = orderDetailInfoBean.getCouponprice();

        // The derived discount is the original sum minus the paid total. For example, 45.0 − 38.0
        // = 7.0.
        float jiaoyiTotal = originTotal - orderTotalPrice;

        // The activity row shows only when the server's activitytotal is above 0. It shows the
        // derived discount whenever that differs, by exact float comparison, from activitytotal.
        // For example, activitytotal 5 with derived 7 shows −7.
        if(activityTotalPrice > 0){   //如果有活动优惠
            if(jiaoyiTotal != activityTotalPrice){
                orderdetail_activityprice.setPriceTextWithDes("-", jiaoyiTotal);
            }else{
                orderdetail_activityprice.setPriceTextWithDes("-", activityTotalPrice);
            }
            orderDetail_activityLy.setVisibility(View.VISIBLE);
        }else{
            orderDetail_activityLy.setVisibility(View.GONE);
        }

        // The original-total row shows the sum computed above, not the server total.
        orderdetail_totalprice.setPriceText(originTotal);


        if(couponPrice > 0){
            orderdetail_couponPrice.setPriceText(couponPrice);
            orderDetail_couponLy.setVisibility(View.VISIBLE);
        }else{
            orderDetail_couponLy.setVisibility(View.GONE);
        }

        // Both totals are always written. The visibility set earlier decides whether the money row
        // or the jifen row is seen.
        orderdetail_money.setPriceText(orderTotalPrice);
        orderdetail_jifenTotal.setText(orderTotalPrice + "\u79ef\u5206"); //积分兑换类型订单，修改订单总金额显示 积分


        orderdetail_ordercode.setText(orderDetailInfoBean.getOrdercode());
        orderdetail_ordercreat.setText(orderDetailInfoBean.getCreatedate());

        // This is the first point at which the item list becomes visible.
        orderItemsRv.setVisibility(View.VISIBLE);
    }


    /**
     * Called from the cancel button, from the countdown finishing, and from an already expired
     * deadline. On success, the status is set to payCancel locally and the view is redrawn without
     * a refetch. EventOfUpdateOrderList lets other subscribers refresh. On failure, the server's
     * errmsg is shown, and errors are ignored.
     */
    private void cancelOrder(){
        if(orderDetailInfoBean == null){
            return;
        }
        HttpDataRequest.orderCancel(orderDetailInfoBean, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int id) {
                JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                if(returnData.getState() == 1){
                    orderDetailInfoBean.setStatus("payCancel");
                    updateView(orderDetailInfoBean);

                    EventBus.getDefault().post(new EventOfUpdateOrderList());
                }else{
                    Toast.makeText(mContext, returnData.getErrmsg(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });
    }


    //确认收货
    private void confirmReciverGoods(final UserOrderInfoBean orderDetailInfoBean){

        // The negative button only closes the dialog, since AlertDialog buttons dismiss it by
        // default.
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        alertDialog.setMessage("\u60a8\u786e\u5b9a\u6536\u5230\u5546\u54c1\u4e86\u5417\uff1f");
        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "\u53d6\u6d88", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses the id of the parameter, which the button handler passes as the field's
                // value at click time.
                HttpDataRequest.orderConfirmReceipt(orderDetailInfoBean.getId(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {
                        JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                        if(returnData.getState() == 1){
                            // Writes to the field explicitly, because the parameter hides it and
                            // onResume may have replaced the field with a newer object. Then it
                            // redraws as finish, notifies list subscribers, and reloads the order
                            // owner's user data.
                            OrderDetailFragment.this.orderDetailInfoBean.setStatus("finish");
                            updateView(OrderDetailFragment.this.orderDetailInfoBean);

                            EventBus.getDefault().post(new EventOfUpdateOrderList());

                            //更新用户信息
                            HttpDataRequest.getUser(orderDetailInfoBean.getUid(), new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String result, int id) {

                                    // On success, the app-wide user info is replaced with the
                                    // fresh copy. Failures leave it unchanged.
                                    JsonResultData returnData = JSON.parseObject(result, JsonResultData.class);
                                    if(returnData.getState() == 1){
                                        UserBean userInfo = JSON.parseObject(returnData.getData(), UserBean.class);
                                        app.setUserInfo(userInfo);
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {

                                }
                            });
                        }else{
                            Toast.makeText(mContext, "\u786e\u8ba4\u6536\u8d27\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {

                    }
                });
            }
        });
        alertDialog.show();
    }


    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderdetail_layout;
    }

    /**
     * Pauses the countdown while the fragment is hidden and calls start() again on the same object
     * when it is shown. That object was built with the remaining time as of the last redraw.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            if(countDownTimer != null){
                countDownTimer.start();
            }
        }else{
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
        }
    }

    //更新订单详情，填入发票信息
    @Subscribe(threadMode= ThreadMode.MAIN)
    public void updateOrder(EventOfUpdateOrder event){
        // An invoice was just filed elsewhere. Setting invoicetype to 1 makes the redraw show the
        // view-invoice button instead of apply. The invoice from the event is stored on the order.
        orderDetailInfoBean.setInvoicetype(1);
        orderDetailInfoBean.setInvoice(event.invoice);

        updateView(orderDetailInfoBean);
    }

    /**
     * Cancelling the timer stops its finish callback from calling cancelOrder after the fragment
     * is gone. The unregister mirrors the guarded register in initView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
