/*
 * Renders views into bitmaps. layoutView measures and positions a view at an exact size, so
 * loadBitmapFromView can then draw it.
 */
package com.app.baseframe.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;

/**
 * 类描述：把布局画成图片（如分享用的海报）
 */
public class ImageUtils {

    /**
     * 按给定宽高测量并布局一个没有加到窗口上的View，之后才能把它画成图片
     */
    public static void layoutView(View view, int width, int height) {
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        // Both specs are EXACTLY, so the view gets exactly this size regardless of its own layout
        // params.
        view.measure(widthSpec, heightSpec);
        // The view is laid out at origin (0,0) with its measured size.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    /**
     * 把View画成图片（白底）；ScrollView取其全部内容的高度
     */
    public static Bitmap loadBitmapFromView(View view) {
        int height = view.getHeight();
        // For a ScrollView, the first child's height is used, so the whole scrolled content is
        // captured instead of only the visible part.
        if (view instanceof ScrollView && ((ScrollView) view).getChildCount() > 0) {
            height = ((ScrollView) view).getChildAt(0).getHeight();
        }
        // A width or height of 0 (for example, a view that was never laid out) makes createBitmap
        // throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Filled white first, so transparent areas of the view come out white.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }
}
