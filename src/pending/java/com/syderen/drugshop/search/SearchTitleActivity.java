/*
 * Placeholder for search/SearchTitleActivity.java, which stays out of the build until issue K
 * lands; until then the search button of a category list opens this empty screen.
 */
package com.syderen.drugshop.search;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class SearchTitleActivity extends AppCompatActivity {

    public static void actionStart(Activity activity, String content, String type, int finstCid, int secondCid) {
        activity.startActivity(new Intent(activity, SearchTitleActivity.class));
    }
}
