/*
 * Placeholder for address/AddressManager_Activity.java, which stays out of the build until issue N
 * lands; until then the address entry of the user centre opens this empty screen. (Placeholders
 * compile before the app's classes, so the user goes in as a Serializable.)
 */
package com.syderen.drugshop.address;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import java.io.Serializable;

public class AddressManager_Activity extends AppCompatActivity {
    public static final int FRAGMENT_ADDRESSLIST = 1;

    public static void actionStart(Activity activity, int fragmentId, boolean isSelectAction, int selectAddressId, Serializable user) {
        activity.startActivity(new Intent(activity, AddressManager_Activity.class));
    }
}
