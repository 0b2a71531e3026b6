/*
 * Pager adapter that hands ViewPager the list's own views as pages. instantiateItem adds the view
 * at a position to the container and returns that view as the page key. isViewFromObject matches
 * by identity, and destroyItem removes the view again. The page count always follows the list's
 * current size.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pager adapter whose pages are the given views (RecyclerViews, pictures), one per page, in list
 * order. The list is read live, so pages added to it show after notifyDataSetChanged.
 */
public class RecycleViewPagerAdapter extends PagerAdapter {
    private List<? extends View> viewList;

    public RecycleViewPagerAdapter(List<? extends View> viewList, Context context) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the view itself, so identity is the whole test.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = viewList.get(position);
        // A page still held by another pager is taken from it first. A view can have only one
        // parent.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view; the list still holds it, so the same view can be added again
        // later.
        container.removeView((View) object);
    }
}
