/*
 * Hosts the refund flow for one order item, swapping the service choice, refund submission, refund
 * state and return logistics pages in a single fragment container. Callers launch it through
 * actionStart with a starting page id, the order and the item, which init reads from the intent.
 * The fragments then read those beans and the chosen refund type back through the getters. The
 * first page is chosen by posting a message to the handler rather than by switching directly.
 */
package com.syderen.drugshop.refund;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

public class OrderRefundManageActivity extends BaseActivity {

    public static final int FRAGMENT_REFUNDLAUNCH = 0;  //显示申请退款Fragment tag
    public static final int FRAGMENT_REFUNDSUBMIT = 1;  //显示提交退款Fragment tag
    public static final int FRAGMENT_REFUNDSTATE = 2;  //显示退款状态Fragment tag

    EnjoyshopToolBar refund_toolBar;



    /**
     * Takes one of the three FRAGMENT_ constants; any other value matches no handler case, so no
     * page is shown.
     */
    private int fragmentIndex = FRAGMENT_REFUNDLAUNCH;  //当前显示页

    private UserOrderInfoBean orderInfoBean;    //传递的订单数据

    private OrderItemBean orderItemBean;    //传递的商品数据

    /**
     * Holds 1 or 0, set by showRefundSubmitFragment and read by the submit page through
     * getRefundType.
     */
    private int refundType; //退款类型

    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

                case FRAGMENT_REFUNDLAUNCH:

                    refund_toolBar.setTitle("选择服务");
                    showRefundLaunchFragment();
                    break;
                case FRAGMENT_REFUNDSUBMIT:

                    // For an order opened straight on the submit page, waitDelivery selects type 1
                    // and waitConfirm type 0; any other status shows no page.
                    if(orderInfoBean.getStatus().equals("waitDelivery")){
                        //待发货

                        showRefundSubmitFragment(1);

                    }else if(orderInfoBean.getStatus().equals("waitConfirm")){
                        //待收货

                        showRefundSubmitFragment(0);

                    }
                    break;
                case FRAGMENT_REFUNDSTATE:

                    showRefundStateFragment();
                    break;
            }
        }
    };

    public static void actionStart(Activity activity,int fragViewId,UserOrderInfoBean orderInfo,OrderItemBean orderItem){
        Intent intent = new Intent(activity,OrderRefundManageActivity.class);
        intent.putExtra("fragmentId",fragViewId);
        // The order extra is optional, but the item extra is always written, even when the item is
        // null.
        if(orderInfo != null){
            intent.putExtra("orderInfo",orderInfo);
        }
        intent.putExtra("orderitem",orderItem);
        activity.startActivity(intent);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        refund_toolBar = (EnjoyshopToolBar) findViewById(R.id.refund_toolBar);
        refund_toolBar.setTitleTextColor(Color.BLACK);

        Intent intent = getIntent();
        if(intent.hasExtra("fragmentId")){
            // A missing extra and the default both mean FRAGMENT_REFUNDLAUNCH.
            fragmentIndex = intent.getIntExtra("fragmentId",FRAGMENT_REFUNDLAUNCH);
        }
        // The message is built before the extras are read, but sendMessage queues it on this
        // thread's looper, so it is handled only after init returns. By then both beans and the
        // back listener are in place.
        Message message = new Message();
        message.what = fragmentIndex;
        if(intent.hasExtra("orderitem")){

            orderItemBean = (OrderItemBean) intent.getSerializableExtra("orderitem");
        }
        if(intent.hasExtra("orderInfo")){

            orderInfoBean = (UserOrderInfoBean) intent.getSerializableExtra("orderInfo");
        }
        handler.sendMessage(message);

        refund_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public UserOrderInfoBean getOrderInfoBean() {
        return orderInfoBean;
    }

    public void setOrderItemBean(OrderItemBean orderItemBean) {
        this.orderItemBean = orderItemBean;
    }

    public OrderItemBean getOrderItemBean() {
        return orderItemBean;
    }

    public int getRefundType() {
        return refundType;
    }

    /**
     * 显示申请退款Fragment
     */
    public void showRefundLaunchFragment(){
        addToFragment(OrderRefundLaunchFragment.class);
    }

    /**
     * 显示提交退款Fragment
     */
    public void showRefundSubmitFragment(int refundtype){
        refund_toolBar.setTitle("申请退款");
        this.refundType = refundtype;
        addToFragment(OrderRefundSubmitFragment.class);
    }

    /**
     * 显示退款状态Fragment
     */
    public void showRefundStateFragment(){
        refund_toolBar.setTitle("退款详情");
        addToFragment(OrderRefundStateFragment.class);
    }

    /**
     * 显示录入退货商品物流信息Fragment
     */
    public void showRefundLogisticsFragment(RefundBean refundBean){
        // The refund travels as a fragment argument under "refund", the key the logistics page
        // reads in initData.
        Bundle bundle = new Bundle();
        bundle.putSerializable("refund",refundBean);
        addToFragment(OrderRefundLogisticsFragment.class,bundle);
    }

    @Override
    public void onBackPressed() {
        // On the state page, Back closes the activity outright instead of popping back to earlier
        // pages; the other pages use the default behaviour.
        if(getFragmentTag().equals(OrderRefundStateFragment.class.getName())){
            finish();

        }else {

            super.onBackPressed();
        }
    }

    @Override
    protected int getContentViewResourseId() {
        return R.layout.orderrefund_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.refundfragmentContainer;
    }
}
