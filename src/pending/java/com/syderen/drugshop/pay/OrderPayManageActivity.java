/*
 * Placeholder for OrderPayManageActivity, which issue H brings; until then "buy now", the cart's settle and the
 * points exchange of a product's detail open this empty screen.
 */
package com.syderen.drugshop.pay;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;
import java.util.List;

public class OrderPayManageActivity extends AppCompatActivity {

    public static void actionStart(Activity activity, int type, List<?> orderItems, Serializable user,
                                   int bussinessType, float totalPrice, int fromShopcart) {
        activity.startActivity(new Intent(activity, OrderPayManageActivity.class));
    }

    public static void actionStartToJifen(Activity activity, List<?> orderItems, Serializable user, float totalIntegral) {
        activity.startActivity(new Intent(activity, OrderPayManageActivity.class));
    }
}
