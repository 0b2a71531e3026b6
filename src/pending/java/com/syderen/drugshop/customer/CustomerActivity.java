/*
 * Placeholder for CustomerActivity (customer-service chat), which issue O brings; until then the
 * ask button of a product's detail opens this empty screen. The last parameter is the order the
 * chat is about (none from a product's detail). (Placeholders compile before the app's classes,
 * so the store and the product go in as Serializables.)
 */
package com.syderen.drugshop.customer;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public class CustomerActivity extends AppCompatActivity {

    public static void actionStart(Activity activity, Serializable admin, Serializable product, Object order) {
        activity.startActivity(new Intent(activity, CustomerActivity.class));
    }
}
