/*
 * ViewPager whose height is that of its tallest currently attached page plus vertical padding. It
 * can ignore swipe gestures while still allowing setCurrentItem.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随最高的页面变化的ViewPager，可以禁止手指滑动翻页
 */
public class WrapContentHeightViewPager extends ViewPager {
    private boolean noScroll;

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param noScroll true 时不响应手指滑动，只能用 setCurrentItem 翻页
     */
    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 先按原样测量一次，让ViewPager把当前的页面加进来
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each page gets exactly the pager's inner width and an unlimited height, so it reports
        // its natural height.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // Example: pages of 300 and 420 px with 10 px top and bottom padding give an exact height
        // of 440 px.
        height += getPaddingTop() + getPaddingBottom();
        // Measuring again with EXACTLY fixes the final size to the computed height, overriding the
        // parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuiting means super never sees the events while noScroll is set, so no drag
        // starts and the events go on to the pages.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false without calling super leaves the touch unconsumed.
        return !noScroll && super.onTouchEvent(ev);
    }
}
