/*
 * Placeholder for login/LoginActivity.java, which stays out of the build until issue B lands;
 * that issue deletes this file and joins the real one.
 */
package com.syderen.drugshop.login;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
