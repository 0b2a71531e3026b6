/*
 * Hosts the invoice application screen in a single fragment container. The static starters pack
 * the user, the business type and either an invoice or an order into a Bundle. init reads that
 * Bundle back and posts it to a main-thread Handler, which adds ApplyInvoiceFragment with it as
 * the argument. Only FRAGMENT_APPLYINVOICE is handled, so any other fragmentId adds no fragment.
 */
package com.syderen.drugshop.fapiao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.app.baseframe.base.BaseActivity;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

/**
 * 发票管理页面：申请开票、查看订单已开的发票
 */
public class InvoiceViewManageActivity extends BaseActivity {
    public static final int FRAGMENT_APPLYINVOICE = 0;//申请开票

    /**
     * Stays 0 when the intent carries no fragmentId.
     */
    private int fragmentIndex = FRAGMENT_APPLYINVOICE;

    /**
     * 申请开票：invoice 不为空时带出这张发票（它的订单即所开的订单），否则为订单 order 开票
     * @param activity
     * @param invoice
     * @param order
     * @param showUser
     * @param bussinessType
     */
    public static void actionStartApply(Activity activity, Invoice invoice, UserOrderInfoBean order, UserBean showUser, int bussinessType) {
        Intent intent = new Intent(activity, InvoiceViewManageActivity.class);
        intent.putExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        Bundle bundle = new Bundle();
        bundle.putSerializable("showUser", showUser);
        bundle.putInt("bussinessType", bussinessType);
        if (invoice != null) {
            // Writes into the caller's own invoice object, so the order becomes part of it and is
            // serialized with it. An order that is already set is kept.
            if (invoice.getOrder() == null) {
                invoice.setOrder(order);
            }
            bundle.putSerializable("invoice", invoice);
        } else {
            // Without an invoice, only the order is sent, under the key orderInfoBean, so the
            // receiving fragment has to check both keys.
            bundle.putSerializable("orderInfoBean", order);
        }
        intent.putExtra("bundle", bundle);
        activity.startActivity(intent);
    }

    /**
     * 查看订单已开的发票（可修改后重新提交）
     * @param activity
     * @param order
     */
    public static void actionStartSee(Activity activity, UserOrderInfoBean order) {
        UserBean showUser = ((MainApplication) activity.getApplication()).getUserInfo();
        // Uses the signed-in user and business type 0. Whether order.getInvoice() is null decides
        // which of the two Bundle shapes is sent.
        actionStartApply(activity, order.getInvoice(), order, showUser, 0);
    }

    @Override
    protected void init() {
        app.addActivity(this);
        Intent intent = getIntent();
        Message message = new Message();
        if (intent.hasExtra("fragmentId")) {
            fragmentIndex = intent.getIntExtra("fragmentId", FRAGMENT_APPLYINVOICE);
        }
        message.what = fragmentIndex;
        if (intent.hasExtra("bundle")) {
            message.obj = intent.getBundleExtra("bundle");
        }
        // The message is sent rather than handled inline, so the fragment is added on a later pass
        // of the main looper, after init has returned.
        handler.sendMessage(message);
    }

    /**
     * Created as a field with the no-argument constructor, so it binds to the looper of the thread
     * that constructs the activity, which is the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bundle = null;
            // With a null obj, bundle stays null and is passed to addToFragment unchanged.
            if (msg.obj != null) {
                bundle = (Bundle) msg.obj;
            }
            switch (msg.what) {
                case FRAGMENT_APPLYINVOICE:
                    addToFragment(ApplyInvoiceFragment.class, bundle);
                    break;
            }
        }
    };

    @Override
    protected int getContentViewResourseId() {
        return R.layout.invoicemanage_layout;
    }

    @Override
    protected int getFragmentLayoutId() {
        return R.id.invoicefragmentContainer;
    }
}
