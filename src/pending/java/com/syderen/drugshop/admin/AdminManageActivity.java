/*
 * Placeholder for AdminManageActivity, which issue O brings; until then the store entry of the user
 * centre opens this empty screen.
 */
package com.syderen.drugshop.admin;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class AdminManageActivity extends AppCompatActivity {

    public static void actionStart(Activity activity) {
        activity.startActivity(new Intent(activity, AdminManageActivity.class));
    }
}
