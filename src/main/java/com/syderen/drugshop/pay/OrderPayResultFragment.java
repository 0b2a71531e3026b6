/*
 * Shows the paid result of the order passed in the "orderInfoBean" argument. It labels the order
 * as a points redemption when its pay type is "jifen" and as a payment otherwise. The button opens
 * the order detail for the buyer and business type held by the host OrderPayManageActivity, then
 * finishes that activity so the cashier is not returned to.
 */
package com.syderen.drugshop.pay;

import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.ylyt.drugshop.R;

/**
 * 支付结果：订单已付款（积分兑换的已兑换），可去看订单详情
 */
public class OrderPayResultFragment extends BaseFragment {

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderpayresult_layout;
    }

    @Override
    public void initView(View view) {
        // The host must be OrderPayManageActivity, or this cast fails.
        final OrderPayManageActivity payManageActivity = (OrderPayManageActivity) getActivity();
        final UserOrderInfoBean order = (UserOrderInfoBean) getArguments().getSerializable("orderInfoBean");
        EnjoyshopToolBar toolBar = view.findViewById(R.id.payResult_toolBar);
        toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView state = view.findViewById(R.id.payResult_state);
        PriceTextView total = view.findViewById(R.id.payResult_total);
        if ("jifen".equals(order.getPaytype())) {
            state.setText("兑换成功");
            // Points are shown as a whole number by truncation: a total of 120.0 shows "120积分" and
            // 99.9 would show "99积分".
            total.setText((int) order.getTotal() + "积分");
        } else {
            state.setText("支付成功");
            total.setPriceText(order.getTotal());
        }
        view.findViewById(R.id.payResult_orderBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderManageActivity.actionStartOrderDetail(payManageActivity, order, payManageActivity.getBuyUser(),
                        payManageActivity.getBussinessType(), "支付完成到详情界面");
                payManageActivity.finish();
            }
        });
    }
}
