/*
 * Sends debug, info and error logs under one fixed tag.
 */
package com.app.baseframe.tool;

import android.util.Log;

/**
 * 类描述：日志工具类，统一使用同一个 TAG 输出
 */
public class Logger {

    private static final String TAG = "DrugShop";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
