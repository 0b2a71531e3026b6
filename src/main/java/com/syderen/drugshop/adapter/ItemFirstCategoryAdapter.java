/*
 * Binds first-level category names in a side list. The row whose position equals the base
 * adapter's getSelection() gets a marker, a white background and bold text; all other rows get the
 * window background and normal weight. The highlight moves only when the old and new rows are
 * bound again after the selection changes.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemFirstCategoryAdapter extends BaseRecyclerViewAdapter<CategoryBean> {

    public ItemFirstCategoryAdapter(Context context, List<CategoryBean> data) {
        super(context, data);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_firstcategory;
    }

    @Override
    public void itemViewClickListener(CategoryBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, CategoryBean data, int position) {
        View selectFlag=holder.getView(R.id.selectFlag);
        TextView item_name=holder.getView(R.id.item_name);
        item_name.setText(data.getName());
        // Each branch sets every property it touches, because a recycled holder may still carry
        // the other state. The text color is black in both branches.
        if(position==getSelection()){
            selectFlag.setVisibility(View.VISIBLE);
            item_name.setBackgroundColor(Color.WHITE);
            item_name.setTextColor(mContext.getResources().getColor(R.color.black));
            item_name.setTypeface(Typeface.DEFAULT_BOLD);
        }else {
            selectFlag.setVisibility(View.GONE);
            item_name.setBackgroundColor(mContext.getResources().getColor(R.color.window_bg));
            item_name.setTextColor(mContext.getResources().getColor(R.color.black));
            item_name.setTypeface(Typeface.DEFAULT);
        }
    }
}
