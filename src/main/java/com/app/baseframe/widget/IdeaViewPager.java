/*
 * ViewPager subclass that only forwards the XML constructor and changes no paging behavior.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 商品详情页顶部的商品图片ViewPager
 */
public class IdeaViewPager extends ViewPager {

    public IdeaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
