/*
 * Gives each item of a staggered-grid RecyclerView padding that depends on which column the item
 * falls in.
 */
package com.syderen.drugshop.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.app.baseframe.tool.DensityUtil;

/**
 * Spacing for the two-column staggered product grids: 5dp at the outer edges and below each item,
 * and 5dp between the two columns.
 */
public class StaggerDecoration extends RecyclerView.ItemDecoration {
    private static final float SPACE_DP = 5;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Converted from dp on every call, so the gap scales with screen density.
        int space = DensityUtil.dp2px(parent.getContext(), SPACE_DP);
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Span index 0 is the left column and any other index is treated as right, so the two half
        // gaps meet between the columns. For example, a space of 15px gives 15 outer, 7 inner on
        // each side (integer division), and 15 below.
        if (lp.getSpanIndex() == 0) {
            outRect.left = space;
            outRect.right = space / 2;
        } else {
            outRect.left = space / 2;
            outRect.right = space;
        }
        outRect.bottom = space;
    }
}
