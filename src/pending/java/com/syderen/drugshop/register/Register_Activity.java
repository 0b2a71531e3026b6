/*
 * Placeholder for Register_Activity, which issue C writes; until then the login screen's register
 * link opens this empty screen.
 */
package com.syderen.drugshop.register;

import androidx.appcompat.app.AppCompatActivity;

public class Register_Activity extends AppCompatActivity {
}
