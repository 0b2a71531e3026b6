/*
 * Item decoration for a grid that offsets each item by its column so every column gives up the
 * same width, and adds top spacing from the second row on.
 */
package com.app.baseframe.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.tool.DensityUtil;

/**
 * 网格列表的间距：相邻的列之间、行之间各留出给定的间距（dp），四周不留
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int spanCount;

    /**
     * @param space     间距（dp）
     * @param spanCount 列数
     */
    public SpaceItemDecoration(Context context, int space, int spanCount) {
        this.space = DensityUtil.dp2px(context, space);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Assumes every item spans exactly one column.
        int column = position % spanCount;
        // 每列分到的左右偏移之和相同，各列宽度相等
        outRect.left = column * space / spanCount;
        // Example with space 12 px and 3 columns: column 0 gets left 0 and right 8, column 1 left
        // 4 and right 4, column 2 left 8 and right 0. Every column loses 8 px, and each gap is 8 +
        // 4 = 12 px.
        outRect.right = space - (column + 1) * space / spanCount;
        // The first row gets no top offset, so no space appears above the grid.
        if (position >= spanCount) {
            outRect.top = space;
        }
    }
}
