/*
 * Placeholder for OrderManageActivity, which issue H brings; until then an order card tapped in
 * the customer-service chat, and a salesman's order list of a customer, open this empty screen.
 */
package com.syderen.drugshop.order;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;

public class OrderManageActivity extends AppCompatActivity {

    public static void actionStartOrderDetail(Activity activity, UserOrderInfoBean order, UserBean user, int bussinessType, String from) {
        activity.startActivity(new Intent(activity, OrderManageActivity.class));
    }

    public static void actionStartOrderList(Activity activity, String orderState, UserBean user, int bussinessType) {
        activity.startActivity(new Intent(activity, OrderManageActivity.class));
    }
}
