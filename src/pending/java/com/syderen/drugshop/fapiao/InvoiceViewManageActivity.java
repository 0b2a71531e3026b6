/*
 * Placeholder for InvoiceViewManageActivity, which issue J brings; until then the invoice buttons
 * of an order and of the order confirmation open this empty screen.
 */
package com.syderen.drugshop.fapiao;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.syderen.drugshop.data.Invoice;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.data.UserOrderInfoBean;

public class InvoiceViewManageActivity extends AppCompatActivity {

    public static void actionStartApply(Activity activity, Invoice invoice, UserOrderInfoBean order, UserBean user, int bussinessType) {
        activity.startActivity(new Intent(activity, InvoiceViewManageActivity.class));
    }

    public static void actionStartSee(Activity activity, UserOrderInfoBean order) {
        activity.startActivity(new Intent(activity, InvoiceViewManageActivity.class));
    }
}
