/*
 * Shows unpaid orders as banner pages. Each page has the first product's image, a countdown to
 * automatic cancellation, the order total and a pay button. The time left is the creation time
 * plus a resource-set number of minutes, minus the current time. Each holder keeps its own
 * CountDownTimerView, which is cancelled on every rebind so an old timer cannot keep running for
 * an order the page no longer shows. When the countdown ends, or the order has already expired,
 * the listener's orderCannel is called; the pay button calls toPay.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.tool.TimeUtil;
import com.app.baseframe.widget.CountDownTimerView;
import com.app.baseframe.widget.PriceTextView;
import com.app.baseframe.widget.RoundImageView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;
import com.youth.banner.adapter.BannerAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The banner library creates and reuses holders through onCreateHolder and onBindView.
 */
public class ItemWaitPayOrderitemAdapter extends BannerAdapter<UserOrderInfoBean, ItemWaitPayOrderitemAdapter.BannerViewHolder> {
    protected Context mContext;
    private waitPayOrderListener orderListener;

    public ItemWaitPayOrderitemAdapter(Context context, List<UserOrderInfoBean> datas){
        super(datas);
        mContext=context;
    }

    public void setOrderListener(waitPayOrderListener orderListener) {
        this.orderListener = orderListener;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_waitpayorderitem, parent, false);
        return new BannerViewHolder(view);
    }

    @Override
    public void onBindView(BannerViewHolder holder, UserOrderInfoBean data, int position, int size) {
        // A reused holder may still be running the previous order's countdown, so it is stopped
        // before a new one starts.
        if (holder.countDownTimer!=null){
            holder.countDownTimer.cancel();
        }
        //用户商品产品图
        OrderItemBean orderItemBean=data.getOrderItems().get(0);
        ProductInfoBean.glideProductImage(mContext,orderItemBean.getProduct().getFirstProductImageName(),holder.waitPayPImg);

        String createDate=data.getCreatedate();
        if (!TextUtils.isEmpty(createDate)){
            //订单自动取消分钟数
            int cancelTime=mContext.getResources().getInteger(R.integer.ordercanceltime);
            // Converts minutes to milliseconds. For example, 30 minutes gives 1,800,000. The
            // multiplication is done in int and then widened to long.
            long leftCancelTime=cancelTime*60*1000;
            //创建时间long
            long creatLong=TimeUtil.getStringToDate(createDate,"yyyy-MM-dd HH:mm:ss");
            //当前时间long
            Date nowDate=new Date();
            long nowLong=nowDate.getTime();
            // The format shows only minutes and seconds of the time left, for example 29:59.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("mm:ss");
            //剩余时间
            long leftTime=creatLong+leftCancelTime-nowLong;
            if (leftTime>0){
                //未超时
                holder.countDownTimer=new CountDownTimerView(leftTime,1000,simpleDateFormat,holder.waitPay_leftTime);
                holder.countDownTimer.setCountDownTimerListener(new CountDownTimerView.countDownTimerListener() {
                    @Override
                    public void timeFinish() {
                        if (orderListener!=null){
                            orderListener.orderCannel(data);
                        }
                    }
                });
                holder.countDownTimer.start();
            }else {
                //已超时
                if (orderListener!=null){
                    orderListener.orderCannel(data);
                }
            }
            //订单价格
            holder.waitPay_money.setPriceText(data.getTotal());
        }
        //前往支付
        holder.waitPay_toPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderListener!=null){
                    // Passes the bound order, so the listener decides how to start payment.
                    orderListener.toPay(data);
                }
            }
        });
    }


    static class BannerViewHolder extends RecyclerView.ViewHolder {
        RoundImageView waitPayPImg;
        TextView waitPay_leftTime;
        PriceTextView waitPay_money;
        TextView waitPay_toPay;
        /**
         * Starts null and is set only when a countdown is created. onBindView checks it before
         * cancelling.
         */
        CountDownTimerView countDownTimer;
        public BannerViewHolder(View itemView) {
            super(itemView);
            waitPayPImg=(RoundImageView)itemView.findViewById(R.id.waitPayPImg);
            waitPay_leftTime=(TextView)itemView.findViewById(R.id.waitPay_leftTime);
            waitPay_money=(PriceTextView)itemView.findViewById(R.id.waitPay_money);
            waitPay_toPay=(TextView)itemView.findViewById(R.id.waitPay_toPay);
        }
    }

    /**
     * orderCannel handles orders whose time ran out, and toPay handles the pay button.
     */
    public interface waitPayOrderListener{
        void orderCannel(UserOrderInfoBean orderInfoBean);
        void toPay(UserOrderInfoBean orderInfoBean);
    }
}
