/*
 * Placeholder for RepalceOrderActivity, which issue L brings; until then a salesman's entry for
 * ordering for a customer in the user centre opens this empty screen.
 */
package com.syderen.drugshop.repalceorder;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class RepalceOrderActivity extends AppCompatActivity {

    public static void actionStart(Activity activity) {
        activity.startActivity(new Intent(activity, RepalceOrderActivity.class));
    }
}
