/*
 * Placeholder for home/ShopMainActivity.java, which stays out of the build until issue D lands;
 * that issue deletes this file and joins the real one.
 */
package com.syderen.drugshop.home;

import androidx.appcompat.app.AppCompatActivity;

public class ShopMainActivity extends AppCompatActivity {
}
