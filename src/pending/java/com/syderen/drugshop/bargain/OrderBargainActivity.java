/*
 * Placeholder for OrderBargainActivity, which issue J brings; until then an order's bargain
 * buttons open this empty screen.
 */
package com.syderen.drugshop.bargain;

import androidx.appcompat.app.AppCompatActivity;

public class OrderBargainActivity extends AppCompatActivity {
}
