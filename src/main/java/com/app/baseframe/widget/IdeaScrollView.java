/*
 * ScrollView subclass that only forwards the XML constructor and adds no behavior of its own.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情页的整页滚动布局（商品图、信息、详情图片一起滚动）
 */
public class IdeaScrollView extends ScrollView {

    public IdeaScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
