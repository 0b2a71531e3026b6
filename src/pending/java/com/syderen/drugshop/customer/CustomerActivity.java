/*
 * Placeholder for CustomerActivity (customer-service chat), which issue O brings; until then the
 * ask button of a product's detail opens this empty screen. The last parameter is the order the
 * chat is about (none from a product's detail).
 */
package com.syderen.drugshop.customer;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;

public class CustomerActivity extends AppCompatActivity {

    public static void actionStart(Activity activity, TbAdminBean admin, ProductInfoBean product, Object order) {
        activity.startActivity(new Intent(activity, CustomerActivity.class));
    }
}
