/*
 * Clips the image to a rounded rectangle covering the whole view. The radius is converted from dp
 * once, and the path is rebuilt on each size change.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.app.baseframe.tool.DensityUtil;

/**
 * 圆角图片：图片按 5dp 的圆角矩形裁剪
 */
public class RoundImageView extends AppCompatImageView {
    private static final float RADIUS_DP = 5;
    private final Path clipPath = new Path();
    private final float radius;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted in the constructor, so the pixel radius follows the screen density at
        // creation.
        radius = DensityUtil.dp2px(context, RADIUS_DP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        // The rectangle spans the full view bounds, so padding does not move the rounded corners
        // inward.
        clipPath.addRoundRect(0, 0, w, h, radius, radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore confine the clip to this view's drawing.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
