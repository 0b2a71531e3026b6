/*
 * Static helpers used across the app: version and FileProvider lookups, a reversible character
 * transform, price rounding, window dimming, a notification-permission prompt, navigation bar
 * height, activity liveness and phone number checks.
 */
package com.app.baseframe.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

/**
 * 类描述：通用工具类
 */
public class CommonUtil {

    /** 大陆手机号：1 开头，第二位 3-9，共 11 位 */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 获取清单中的 versionCode
     */
    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Throws NameNotFoundException if the package info cannot be found.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    /**
     * FileProvider 的 authority，与清单中声明的一致
     */
    public static String getFileProviderName(Context context) {
        // The authority is the package name plus a fixed suffix.
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * 密码的可逆转换：每个字符与 't' 异或，转换两次得到原字符串
     */
    public static String convertMD5(String inStr) {
        // The output has the same length as the input; a null input throws NullPointerException.
        char[] a = inStr.toCharArray();
        for (int i = 0; i < a.length; i++) {
            a[i] = (char) (a[i] ^ 't');
        }
        return new String(a);
    }

    /**
     * 金额保留两位小数（四舍五入）
     */
    public static float formatPrice2(float price) {
        // Float.toString gives the short decimal form. For example, 2.675f becomes "2.675" and
        // rounds to 2.68, whereas the float's exact binary value would round to 2.67. The final
        // float may still not be exactly two decimals.
        return new BigDecimal(Float.toString(price)).setScale(2, RoundingMode.HALF_UP).floatValue();
    }

    /**
     * 设置窗口背景透明度，弹窗显示时变暗，1 为恢复
     */
    public static void bgAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        // Only an alpha of exactly 1 removes the dim flag; any other value adds it.
        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        // Changes to the attributes take effect only when they are written back.
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 检查通知权限，未开启时提示去设置页开启
     */
    public static void checkNotification(final Activity activity) {
        // Returns without showing anything when notifications are already enabled.
        if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("通知权限")
                .setMessage("通知权限未开启，将无法收到消息提醒，是否去开启？")
                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent;
                        // From Android O on, this opens the app's notification settings page.
                        // Older versions open the app details page through a package: URI.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                        } else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        }
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 获取底部导航栏高度（px），没有该资源时返回 0
     */
    public static int getNavigationBarHeight(Context context) {
        // getIdentifier returns 0 when the platform has no such dimen.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Activity 是否已销毁（或正在结束）
     */
    public static boolean isDestroy(Activity activity) {
        // A null activity counts as destroyed.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 是否为合法的手机号
     */
    public static boolean isPhoneNumberValid(String phoneNumber) {
        // A null input returns false instead of throwing.
        return phoneNumber != null && PHONE_PATTERN.matcher(phoneNumber).matches();
    }
}
