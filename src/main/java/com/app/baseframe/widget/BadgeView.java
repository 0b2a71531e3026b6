/*
 * Draws a count badge over an existing view. The constructor moves that view into a new
 * FrameLayout at its old index, with its old layout params, and stacks this TextView on top.
 * applyLayoutParams turns the position and margins into FrameLayout gravity and margins, and every
 * setter calls it again. onMeasure keeps the badge at least as wide as it is tall, and onDraw
 * paints a fully rounded background behind the text. The badge starts hidden and is toggled with
 * show and hide.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.baseframe.tool.DensityUtil;

/**
 * 角标：把目标控件包进一个 FrameLayout，在它上面画出带底色的数字（如购物车数量）
 */
public class BadgeView extends AppCompatTextView {
    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    /**
     * 目标中心；水平边距向右、垂直边距向上偏移
     */
    public static final int POSITION_CENTER = 5;

    /**
     * Fill for the badge background; the text color is set separately on the TextView.
     */
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF badgeRect = new RectF();
    /**
     * One of the POSITION_ constants; defaults to top right.
     */
    private int badgePosition = POSITION_TOP_RIGHT;
    /**
     * Pixel margins, applied from whichever edges the chosen position anchors to.
     */
    private int badgeMarginH;
    private int badgeMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        badgePaint.setColor(Color.RED);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setGravity(Gravity.CENTER);
        int padding = DensityUtil.dp2px(context, 4);
        setPadding(padding, 0, padding, 0);
        // 按钮自带按下抬起的阴影高度，角标要画在它的上面
        setElevation(DensityUtil.dp2px(context, 8));
        // Hidden until show is called.
        setVisibility(View.GONE);

        // 目标原来的位置和布局参数交给容器，目标和角标叠放在容器里
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(context);
        container.setClipChildren(false);
        // Reusing the index and the target's params puts the container exactly where the target
        // was, so sibling order and the parent's layout rules are unchanged.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added last so it draws above the target.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Must run after this view is added to the container, because applyLayoutParams casts
        // getLayoutParams to FrameLayout.LayoutParams.
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        badgePaint.setColor(color);
        invalidate();
    }

    /**
     * @param position POSITION_TOP_LEFT … POSITION_CENTER
     */
    public void setBadgePosition(int position) {
        badgePosition = position;
        applyLayoutParams();
    }

    /**
     * @param horizontal 水平边距（px）
     * @param vertical   垂直边距（px）
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        badgeMarginH = horizontal;
        badgeMarginV = vertical;
        applyLayoutParams();
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // An unknown value matches no case and leaves the previous gravity and margins, but the
        // params are still reapplied.
        switch (badgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(badgeMarginH, badgeMarginV, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, badgeMarginV, badgeMarginH, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, badgeMarginH, badgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(badgeMarginH, 0, 0, badgeMarginV);
                break;
        }
        // Reassigning the params requests a new layout, so the change shows immediately.
        setLayoutParams(lp);
    }

    /**
     * 宽度不小于高度，一位数时画成圆
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a single digit measured 20 px wide and 30 px tall is remeasured at an exact 30
        // px width, giving a 30 by 30 badge that onDraw turns into a circle.
        if (getMeasuredWidth() < getMeasuredHeight()) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        badgeRect.set(0, 0, getWidth(), getHeight());
        // A corner radius of half the height rounds the short sides fully, so wider text gives a
        // pill shape.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(badgeRect, radius, radius, badgePaint);
        // The background is painted first, so super draws the text on top of it.
        super.onDraw(canvas);
    }
}
