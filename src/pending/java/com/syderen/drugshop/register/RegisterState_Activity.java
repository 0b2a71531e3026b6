/*
 * Placeholder for register/RegisterState_Activity.java, which stays out of the build until issue C lands;
 * that issue deletes this file and joins the real one.
 */
package com.syderen.drugshop.register;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterState_Activity extends AppCompatActivity {
}
