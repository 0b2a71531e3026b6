/*
 * Placeholder for OrderRefundManageActivity, which issue I brings; until then an order item's
 * after-sales button opens this empty screen.
 */
package com.syderen.drugshop.refund;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.UserOrderInfoBean;

public class OrderRefundManageActivity extends AppCompatActivity {

    public static void actionStart(Activity activity, int fragViewId, UserOrderInfoBean orderInfo, OrderItemBean orderItem) {
        activity.startActivity(new Intent(activity, OrderRefundManageActivity.class));
    }
}
