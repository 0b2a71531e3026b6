/*
 * Builds the refund-request form for the order item held by OrderRefundManageActivity. initView
 * fills the product summary, the refund type and the defaults, and chooseReason sets the reason
 * through a dimming popup. submit checks the reason, quantity and amount locally, then sends them
 * with the current user's id. A server state of 1 switches the host to its refund-state fragment;
 * any other state or a network error leaves the form open with a toast.
 */
package com.syderen.drugshop.refund;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.DataUtil;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.popup.SelectCompanyTypePopup;
import com.syderen.ylyt.drugshop.R;

import java.util.Arrays;

import okhttp3.Call;

/**
 * 提交退款申请：要退的商品，选退款原因（DataUtil.refundReasons），填数量、金额和说明后提交，
 * 成功后显示退款状态。退款类型取自 OrderRefundManageActivity.getRefundType
 */
public class OrderRefundSubmitFragment extends BaseFragment {

    OrderRefundManageActivity refundManageActivity;
    View submitView;
    TextView refundSubmit_type;    //退款类型
    TextView refundSubmit_reason;  //退款原因
    EditText refundSubmit_number;  //退款数量
    EditText refundSubmit_money;   //退款金额
    TextView refundSubmit_maxMoney; //最多可退金额
    EditText refundSubmit_remark;  //退款说明

    private OrderItemBean refundOrderItemBean;
    /**
     * This stays empty until a reason is chosen in the popup, and submit refuses to send while it
     * is empty.
     */
    private String reason = "";

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.orderrefundsubmit;
    }

    @Override
    public void initView(View view) {
        refundManageActivity = (OrderRefundManageActivity) getActivity();
        submitView = view;
        refundSubmit_type = view.findViewById(R.id.refundSubmit_type);
        refundSubmit_reason = view.findViewById(R.id.refundSubmit_reason);
        refundSubmit_number = view.findViewById(R.id.refundSubmit_number);
        refundSubmit_money = view.findViewById(R.id.refundSubmit_money);
        refundSubmit_maxMoney = view.findViewById(R.id.refundSubmit_maxMoney);
        refundSubmit_remark = view.findViewById(R.id.refundSubmit_remark);

        // The host must already hold the item, because every later limit comes from its number and
        // promoteprice.
        refundOrderItemBean = refundManageActivity.getOrderItemBean();
        ProductInfoBean proInfo = refundOrderItemBean.getProduct();
        ProductInfoBean.glideProductImage(mContext, proInfo.getFirstProductImageName(), (ImageView) view.findViewById(R.id.refundSubmit_productImg));
        ((TextView) view.findViewById(R.id.refundSubmit_productDes)).setText(proInfo.getSyntheticalName(mContext, proInfo.getCompanyid() != 15));
        ((PriceTextView) view.findViewById(R.id.refundSubmit_itemPrice)).setPriceText(refundOrderItemBean.getPromoteprice());
        ((TextView) view.findViewById(R.id.refundSubmit_itemNumber)).setText("x" + (int) refundOrderItemBean.getNumber());

        // Refund type 0 is shown as return-and-refund and any other value as refund-only. The same
        // value is sent to the server on submit.
        refundSubmit_type.setText(refundManageActivity.getRefundType() == 0 ? "退货退款" : "仅退款");
        // The quantity defaults to the full bought count, and the limit label is computed for that
        // count. The label does not update when the quantity is edited, but submit rechecks the
        // amount against the typed quantity.
        refundSubmit_number.setText(String.valueOf((int) refundOrderItemBean.getNumber()));
        refundSubmit_maxMoney.setText("最多可退¥" + maxMoney((int) refundOrderItemBean.getNumber()));

        refundSubmit_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseReason();
            }
        });
        view.findViewById(R.id.refundSubmit_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /** 退这么多件最多可退的金额（成交价乘数量） */
    private float maxMoney(int number) {
        // Rounds price times quantity to cents: price 3.333 and 3 items give 9.999, times 100 is
        // 999.9, which rounds to 1000, giving 10.0.
        return Math.round(refundOrderItemBean.getPromoteprice() * number * 100) / 100f;
    }

    private void chooseReason() {
        SelectCompanyTypePopup popup = new SelectCompanyTypePopup(mContext, "退款原因", Arrays.asList(DataUtil.refundReasons),
                new SelectCompanyTypePopup.onTypeSelect() {
                    @Override
                    public void onSelect(String companyType, int index) {
                        reason = companyType;
                        refundSubmit_reason.setText(companyType);
                    }
                });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The reason popup dims the window when shown, so this restores full alpha whether
                // or not a reason was picked.
                CommonUtil.bgAlpha(refundManageActivity, 1f);
            }
        });
        // The offset of navigationBarHeight keeps the bottom popup above the navigation bar.
        popup.showAtLocation(submitView, Gravity.BOTTOM, 0, navigationBarHeight);
    }

    private void submit() {
        String number = refundSubmit_number.getText().toString();
        String money = refundSubmit_money.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(mContext, "请选择退款原因", Toast.LENGTH_SHORT).show();
            return;
        }
        // The quantity must be from 1 to the bought count: with 3 bought, 0 and 4 are rejected and
        // 1 to 3 pass.
        if (TextUtils.isEmpty(number) || Integer.parseInt(number) <= 0 || Integer.parseInt(number) > refundOrderItemBean.getNumber()) {
            Toast.makeText(mContext, "退款数量不能超过购买数量", Toast.LENGTH_SHORT).show();
            return;
        }
        // The amount must be above 0 and at most maxMoney of the typed quantity. Price 12.5 with
        // quantity 2 allows up to 25.0, so 25.01 is rejected.
        if (TextUtils.isEmpty(money) || Float.parseFloat(money) <= 0 || Float.parseFloat(money) > maxMoney(Integer.parseInt(number))) {
            Toast.makeText(mContext, "退款金额不能超过¥" + maxMoney(Integer.parseInt(number)), Toast.LENGTH_SHORT).show();
            return;
        }
        HttpDataRequest.submitRefund(refundOrderItemBean.getId(), app.getUserInfo().getId(), refundManageActivity.getRefundType(),
                reason, Integer.parseInt(number), Float.parseFloat(money), refundSubmit_remark.getText().toString(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int id) {
                        JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                        // Only state 1 moves on to the refund-state screen. Other states show the
                        // server's errmsg and keep the form for another try.
                        if (resultData.getState() == 1) {
                            Toast.makeText(mContext, "退款申请已提交", Toast.LENGTH_SHORT).show();
                            refundManageActivity.showRefundStateFragment();
                        } else {
                            Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
