/*
 * Binds a list of user orders into rows, using either a detailed card or a compact summary
 * depending on showType. For an order waiting for payment, it works out the time left from the
 * creation date plus a configured number of minutes. It then runs a countdown on the row and
 * stores the timer as the itemView tag so onViewRecycled can stop it. When the time runs out, or
 * has already run out at bind time, the order is reported as cancelled. Detailed rows nest an
 * ItemOrderItemAdapter for the products and show status-specific action bars. Every click is
 * forwarded to the one IOrderClickListener, whose field is read at click time, so a listener set
 * after binding still receives later clicks.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Each instance renders all rows in the single mode held by showType, so getItemViewType returns
 * the same value for every position.
 */
public class ItemOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {

    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW = 1;
    private IOrderClickListener orderClickListener;
    /**
     * Read during each bind, so changing it affects only rows bound afterwards; orders paid with
     * points ignore it and never show action bars.
     */
    private boolean isShowOrderBtn;//是否显示订单按钮
    private int showType = ORDER_NOMAL_SHOW;// 默认为普通展示类型

    public ItemOrderAdapter(Context context, List<UserOrderInfoBean> data) {
        super(context, data);
    }

    public void setOrderClickListener(IOrderClickListener orderClickListener) {
        this.orderClickListener = orderClickListener;
    }

    public void setShowOrderBtn(boolean showOrderBtn) {
        isShowOrderBtn = showOrderBtn;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the mode itself (0 or 1), so all rows share one type and one layout.
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // Must agree with convert, which uses the same test to pick which views to look up; a
        // mismatch would make holder.getView look for ids in the wrong layout.
        if (showType == ORDER_SIMPLE_SHOW) {
            return R.layout.item_simpleorder;
        } else {
            return R.layout.item_orderinfo;
        }
    }

    /**
     * 展示为:公司名称(无图标)  订单状态 商品展示   积分支付则展示积分数量,否则展示现金数量
     *
     * @param holder
     * @param orderInfo
     */
    private void updateNomalOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean orderInfo, int position) {
        // Assumes getTbAdmin() is non-null here and again in the company-name click handler.
        TextView companyName = holder.getView(R.id.order_companyName);
        companyName.setText(orderInfo.getTbAdmin().getFullname());
        TextView status = holder.getView(R.id.orderstatus);
        final TextView waitPayTime = holder.getView(R.id.waitTime);//倒计时控件
        // Both the countdown and the pay tip start hidden on every bind, so a recycled row that
        // last showed a waiting order does not keep them for an order in another state.
        waitPayTime.setVisibility(View.GONE);//默认隐藏
        LinearLayout payTipLy = holder.getView(R.id.payTipLy);
        payTipLy.setVisibility(View.GONE);
        // getStatus() must be non-null, because each status test calls equals on it. Statuses
        // outside the six handled here leave the label with whatever text it already had.
        if (orderInfo.getStatus().equals("waitPay")) {
            status.setText("待付款：");
            String needTimeData = orderInfo.getCreatedate();
            if (!TextUtils.isEmpty(needTimeData)) {
                // Example: if the resource is 30, needTime is 1,800,000 ms. An order created at
                // 10:00:00 and bound at 10:25:00 gives diff = 300,000 ms, which the "mm:ss" format
                // shows as 05:00.
                long needTime = mContext.getResources().getInteger(R.integer.ordercanceltime) * 60 * 1000;//需要计时多长时间
                long createTime = TimeUtil.getStringToDate(needTimeData, "yyyy-MM-dd HH:mm:ss");//用户生成订单的时间
                long nowTime = new Date().getTime();
                SimpleDateFormat showFormate = new SimpleDateFormat("mm:ss");
                long diff = createTime + needTime - nowTime;//总共需要执行的毫米数
                // When diff is zero or negative no timer is created, and orderCancel fires right
                // away during binding. The label is still made visible, but no countdown text is
                // written into it.
                if (diff > 0) {//待支付时间还剩下时间
                    // A new timer is started on every bind of a waiting order and runs until the
                    // row is recycled. When it finishes, the order is reported to the listener as
                    // cancelled.
                    CountDownTimerView countDownTimer = new CountDownTimerView(diff, 1000, showFormate, waitPayTime);
                    countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            if (orderClickListener != null) {
                                orderClickListener.orderCancel(orderInfo);
                            }
                        }
                    });
                    countDownTimer.start();
                    // The tag is what onViewRecycled looks for to cancel this timer.
                    holder.itemView.setTag(countDownTimer);
                } else {//时间已经过期
                    if (orderClickListener != null) {
                        orderClickListener.orderCancel(orderInfo);
                    }
                }
                waitPayTime.setVisibility(View.VISIBLE);
            }
            // The pay tip appears only for waiting orders, and only when the showPayTip resource
            // is true.
            if (mContext.getResources().getBoolean(R.bool.showPayTip)) {
                payTipLy.setVisibility(View.VISIBLE);
            }
        } else if (orderInfo.getStatus().equals("waitDelivery")) {
            status.setText("买家已付款");
        } else if (orderInfo.getStatus().equals("waitConfirm")) {
            status.setText("待收货");
        } else if (orderInfo.getStatus().equals("finish")) {
            status.setText("已完成");
        } else if (orderInfo.getStatus().equals("refunded")) {
            status.setText("退款成功");
        }else if(orderInfo.getStatus().equals("payCancel")){
            status.setText("订单已取消");
        }
        RecyclerView productRef = holder.getView(R.id.order_productRV);
        // Each bind creates a new layout manager and a new nested adapter for this order's items,
        // so nothing is carried over from the order the row showed before.
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        productRef.setLayoutManager(manager);
        ItemOrderItemAdapter itemOrderAdapter = new ItemOrderItemAdapter(mContext, orderInfo.getOrderItems());
        itemOrderAdapter.setShowType(ItemOrderItemAdapter.ORDER_NOMAL_SHOW);
        // A paytype of "jifen" means payment by points, and getPaytype() may be empty or null. The
        // same test is repeated below to pick which price view to show and to hide the action
        // bars.
        if (!TextUtils.isEmpty(orderInfo.getPaytype()) && orderInfo.getPaytype().equals("jifen")) {
            itemOrderAdapter.setJifenChange(true);
        } else {
            itemOrderAdapter.setJifenChange(false);
        }
        // Tapping a product inside the nested list is reported as a click on the whole order. The
        // refund click is passed on with just the item.
        itemOrderAdapter.setOrderItemClickListener(new ItemOrderItemAdapter.IOrderItemClickListener() {
            @Override
            public void onOrderItemClick(OrderItemBean itemBean, int itemPosition) {
                if (orderClickListener != null) {
                    orderClickListener.itemOrderItemClick(orderInfo);
                }
            }

            @Override
            public void onReturnProductClick(String status, OrderItemBean itemBean) {
                if (orderClickListener != null) {
                    orderClickListener.orderItemRefundClick(itemBean);
                }

            }
        });
        productRef.setAdapter(itemOrderAdapter);
        //付款金额计算是根据是否为积分支付
        PriceTextView orderPayPrice = holder.getView(R.id.order_payPrice);
        TextView jifenPayPrice = holder.getView(R.id.orderJifenPrice);
        orderPayPrice.setVisibility(View.GONE);
        jifenPayPrice.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(orderInfo.getPaytype()) && orderInfo.getPaytype().equals("jifen")) {//积分支付
            jifenPayPrice.setVisibility(View.VISIBLE);
        } else {
            orderPayPrice.setVisibility(View.VISIBLE);
        }
        // Both views are filled with the same total, and only the one chosen above is visible. For
        // example, a total of 120 shows as "120积分" for a points order and as a formatted price
        // otherwise.
        jifenPayPrice.setText(orderInfo.getTotal() + "积分");
        orderPayPrice.setPriceText(orderInfo.getTotal() );
        LinearLayout itemOrderLayout = holder.getView(R.id.itemOrderWaitPayLy);
        LinearLayout waitConfirmLayout = holder.getView(R.id.waitConfirmLy);
        LinearLayout waitDeliveryLayout = holder.getView(R.id.waitDeliveryLy);
        LinearLayout orderFinishLayout = holder.getView(R.id.orderFinishLy);
        // All four action bars start hidden, and at most one is shown below, so a recycled row
        // does not keep a bar from its previous order.
        waitConfirmLayout.setVisibility(View.GONE);
        itemOrderLayout.setVisibility(View.GONE);
        waitDeliveryLayout.setVisibility(View.GONE);
        orderFinishLayout.setVisibility(View.GONE);
        //计算显示的逻辑,积分支付的订单不显示订单按钮
        boolean showOrderBtn = isShowOrderBtn;
        if (!TextUtils.isEmpty(orderInfo.getPaytype()) && orderInfo.getPaytype().equals("jifen")) {
            showOrderBtn = false;
        }
        // Exactly one bar is chosen by status. Any status other than waitPay, waitDelivery or
        // waitConfirm falls to the last branch, which includes finish, refunded and payCancel.
        if (showOrderBtn) {
            if (orderInfo.getStatus().equals("waitPay")) {
                itemOrderLayout.setVisibility(View.VISIBLE);
                TextView cancelOrder = holder.getView(R.id.itemOrderWait_canelOrder);
                TextView payNow = holder.getView(R.id.itemOrderWait_paynow);
                TextView bargainOrder = holder.getView(R.id.itemOrderWait_bargainOrder);
                // Bargaining is shown only when the yijia resource is true and businessbuytype is
                // not 1. bargainType 0 or 1 gives the view-bargain label, and any other value
                // gives the start-bargain label.
                boolean isBarganinShow = mContext.getResources().getBoolean(R.bool.yijia);
                if (orderInfo.getBusinessbuytype() == 1) {//企业限定用户,不显示议价信息
                    isBarganinShow = false;
                }
                if (isBarganinShow) {
                    if (orderInfo.getBargainType() == 0 || orderInfo.getBargainType() == 1) {
                        bargainOrder.setText("查看议价单");
                    } else {
                        bargainOrder.setText("去议价");
                    }
                    bargainOrder.setVisibility(View.VISIBLE);
                } else {
                    bargainOrder.setVisibility(View.GONE);
                }
                // This listener is attached even when the button is hidden; being hidden is what
                // keeps it from being clicked.
                bargainOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.orderBargain(orderInfo);
                        }
                    }
                });
                cancelOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.orderCancel(orderInfo);
                        }
                    }
                });
                payNow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.orderPay(orderInfo);
                        }
                    }
                });
            } else if (orderInfo.getStatus().equals("waitDelivery")) {
                waitDeliveryLayout.setVisibility(View.VISIBLE);
                TextView waitDeliveryAgain = holder.getView(R.id.waitDelivery_buyagain);
                waitDeliveryAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.buyAgain(orderInfo);
                        }
                    }
                });
            } else if (orderInfo.getStatus().equals("waitConfirm")) {
                waitConfirmLayout.setVisibility(View.VISIBLE);
                TextView confirmOrder = holder.getView(R.id.confirmOrder);
                TextView confirm_buyagain = holder.getView(R.id.itemConfirm_buyagain);
                confirmOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.orderConfirm(orderInfo);
                        }
                    }
                });
                confirm_buyagain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.buyAgain(orderInfo);
                        }
                    }
                });
            } else {
                orderFinishLayout.setVisibility(View.VISIBLE);
                TextView orderFinish_buyAgain = holder.getView(R.id.orderFinish_buyagain);
                orderFinish_buyAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (orderClickListener != null) {
                            orderClickListener.buyAgain(orderInfo);
                        }
                    }
                });
            }
        }
        // Attached in every case, whether or not action bars are shown, so the company name is
        // always clickable in the detailed layout.
        companyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(orderClickListener != null){
                    orderClickListener.orderCompanyNameClick(orderInfo.getTbAdmin());
                }
            }
        });
    }

    /**
     * 简单订单查看
     *
     * @param holder
     * @param info
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, final UserOrderInfoBean info, int position) {
        // Compact layout: order code, status, countdown, a one-line product summary, the creation
        // date and the total. It has no action buttons.
        TextView orderCode = holder.getView(R.id.simpleOrder_ordercode);
        TextView status = holder.getView(R.id.simpleOrder_status);
        final TextView waitPayTime = holder.getView(R.id.simpleOrder_waitTime);
        waitPayTime.setVisibility(View.GONE);//默认隐藏
        TextView productDes = holder.getView(R.id.simpleOrder_productDes);
        TextView createTime = holder.getView(R.id.simpleOrder_time);

        PriceTextView orderAmount = holder.getView(R.id.simpleOrder_OrderAmount);
        orderCode.setText(info.getOrdercode());
        // The countdown logic here matches the detailed view, but there is no pay tip and no
        // action bar.
        if (info.getStatus().equals("waitPay")) {
            status.setText("待付款：");
            String needTimeData = info.getCreatedate();
            if (!TextUtils.isEmpty(needTimeData)) {
                long needTime = mContext.getResources().getInteger(R.integer.ordercanceltime) * 60 * 1000;//需要计时多长时间
                long createTimeDate = TimeUtil.getStringToDate(needTimeData, "yyyy-MM-dd HH:mm:ss");//用户生成订单的时间
                long nowTime = new Date().getTime();
                SimpleDateFormat showFormate = new SimpleDateFormat("mm:ss");
                long diff = createTimeDate + needTime - nowTime;//总共需要执行的毫米数
                if (diff > 0) {//待支付时间还剩下时间
                    CountDownTimerView countDownTimer = new CountDownTimerView(diff, 1000, showFormate, waitPayTime);
                    countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                        @Override
                        public void timeFinish() {
                            if (orderClickListener != null) {
                                orderClickListener.orderCancel(info);
                            }
                        }
                    });
                    countDownTimer.start();
                    holder.itemView.setTag(countDownTimer);
                } else {//时间已经过期
                    if (orderClickListener != null) {
                        orderClickListener.orderCancel(info);
                    }
                }
                waitPayTime.setVisibility(View.VISIBLE);
            }
        } else if (info.getStatus().equals("waitDelivery")) {
            status.setText("买家已付款");
        } else if (info.getStatus().equals("waitConfirm")) {
            status.setText("待收货");
        } else if (info.getStatus().equals("finish")) {
            status.setText("已完成");
        } else if (info.getStatus().equals("refunded")) {
            status.setText("退款成功");
        }else if(info.getStatus().equals("payCancel")){
            status.setText("订单已取消");
        }
        // getOrderItems() must be non-null. At most the first 10 items are listed, and an empty
        // list gives an empty summary.
        List<OrderItemBean> subList = info.getOrderItems();
        int showSubListTemp;
        if (subList.size() > 10){
            showSubListTemp = 10;
        }else {
            showSubListTemp = subList.size();
        }
        String productDesStr = "";
        // The separator is added after every item except the last one listed. For example, [A×2,
        // B×1] gives "Ax2，Bx1", and 12 items list only the first 10.
        for (int i = 0; i < showSubListTemp ; i++) {
            OrderItemBean tempItem =  subList.get(i);
            if(i<showSubListTemp-1) {
                productDesStr += tempItem.getProductname() + "x" + tempItem.getNumber() + "，";
            }else {
                productDesStr += tempItem.getProductname() + "x" + tempItem.getNumber();
            }
        }
        productDes.setText(productDesStr);
        createTime.setText(info.getCreatedate());
        orderAmount.setPriceText( info.getTotal() );
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean bean, int position) {
        // Dispatches on the same showType that chose the layout, so each update method finds only
        // the view ids that exist in its own layout.
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleOrderView(holder, bean, position);
        } else {
            updateNomalOrderView(holder, bean, position);
        }
    }

    /**
     * A recycled row stops its countdown, so the timer neither writes into the row's next order
     * nor cancels an order the row no longer shows.
     */
    @Override
    public void onViewRecycled(@NonNull BaseRecyclerViewHolder holder) {
        super.onViewRecycled(holder);
        // The instanceof check handles rows with no tag, which is the case for any order that was
        // not waiting with time left when it was bound.
        if (holder.itemView.getTag() instanceof CountDownTimerView) {
            ((CountDownTimerView) holder.itemView.getTag()).cancel();
        }
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean bean, int position) {
        // Only compact rows report a tap on the whole row. In the detailed mode the same callback
        // comes instead from a tap on a nested product.
        if (showType == ORDER_SIMPLE_SHOW) {
            if (orderClickListener != null) {
                orderClickListener.itemOrderItemClick(bean);
            }
        }
    }


    /**
     * Callbacks for actions on an order row; each receives the order, item or company that was
     * bound when the click handler was attached.
     */
    public interface IOrderClickListener {
        void orderCancel(UserOrderInfoBean orderBean);  //取消订单

        void orderPay(UserOrderInfoBean orderBean); //立即支付

        void orderBargain(UserOrderInfoBean orderBean);//订单议价

        void itemOrderItemClick(UserOrderInfoBean orderBean);//订单点击

        void orderConfirm(UserOrderInfoBean orderBean);//确认收货

        void buyAgain(UserOrderInfoBean orderBean);//在购一份

        void orderItemRefundClick(OrderItemBean itemBean);//退货点击

        void orderCompanyNameClick(TbAdminBean tbAdmin);//公司名称点击
    }


}
