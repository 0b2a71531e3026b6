/*
 * Cycles through a list of strings in a TextSwitcher, animating each one in and out. setResources
 * shows the first entry and stops the cycle. setTextStillTime starts the nextText runnable on a
 * main-thread Handler; it shows the next entry and reposts itself with the same delay, wrapping to
 * the start after the last entry.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行循环轮播（粗体大字）
 */
public class TextSwitchViewBoldBig extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private final List<String> resources = new ArrayList<>(); //待轮播的数据源
    private int index = 0; //当前显示文字的下标
    private final int color;
    private final int textSize;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long stillTime;

    public TextSwitchViewBoldBig(Context context, AttributeSet attrs) {
        super(context, attrs);
        // color and textSize must be set before setFactory, because setFactory immediately calls
        // makeView to create the switcher's views.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextSwitchView);
        color = typedArray.getColor(R.styleable.TextSwitchView_tsv_textColor, Color.RED);
        textSize = typedArray.getInteger(R.styleable.TextSwitchView_tsv_textSize, 18);
        typedArray.recycle();
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.text_inanimation));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.text_outanimation));
    }

    /**
     * 设置轮播的文字，从第一条开始显示；原来的轮播停止，由 setTextStillTime 重新开始
     */
    public void setResources(List<String> resources) {
        // Removing pending runs first keeps the cycle from advancing an index that is being reset.
        handler.removeCallbacks(nextText);
        this.resources.clear();
        this.resources.addAll(resources);
        index = 0;
        // The list must not be empty, since get(0) throws otherwise.
        setText(this.resources.get(index));
    }

    /**
     * 每条文字停留的时间（毫秒），之后换下一条；再次调用时替换原来的轮播
     */
    public void setTextStillTime(long time) {
        stillTime = time;
        // Cancelling the earlier post ensures only one chain of nextText runs, however often this
        // is called.
        handler.removeCallbacks(nextText);
        handler.postDelayed(nextText, stillTime);
    }

    private final Runnable nextText = new Runnable() {
        @Override
        public void run() {
            // Example with three entries: index goes 0, 1, 2, 0. resources must be set before the
            // first run, or the modulo divides by zero.
            index = (index + 1) % resources.size();
            setText(resources.get(index));
            handler.postDelayed(this, stillTime);
        }
    };

    @Override
    public View makeView() {
        TextView tView = new TextView(getContext());
        tView.setTextColor(color);
        // setTextSize treats the attribute value as sp.
        tView.setTextSize(textSize);
        tView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tView.setLayoutParams(params);
        return tView;
    }
}
