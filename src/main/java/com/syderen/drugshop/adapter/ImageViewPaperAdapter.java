/*
 * Shows ImageViews as pager pages through RecycleViewPagerAdapter, and tells the pager which pages
 * survive a data change.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 商品图片的ViewPager adapter：每页是列表中的一个ImageView。列表整个换成新的ImageView后
 * notifyDataSetChanged，旧页全部重建。
 */
public class ImageViewPaperAdapter extends RecycleViewPagerAdapter {
    private List<ImageView> imageViews;

    public ImageViewPaperAdapter(List<ImageView> imageViews, Context context) {
        super(imageViews, context);
        this.imageViews = imageViews;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 页面不在（新的）列表里时重建
        int position = imageViews.indexOf(object);
        // indexOf compares with equals on the page object. A view still in the list returns its
        // index, so the pager keeps it. A view not found returns POSITION_NONE, so the pager
        // destroys that page.
        return position < 0 ? POSITION_NONE : position;
    }
}
