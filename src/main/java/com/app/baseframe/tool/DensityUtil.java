/*
 * Converts dp to px using the display density.
 */
package com.app.baseframe.tool;

import android.content.Context;

/**
 * 类描述：dp 与 px 的转换
 */
public class DensityUtil {

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.75 gives 27.5 + 0.5, which is 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
