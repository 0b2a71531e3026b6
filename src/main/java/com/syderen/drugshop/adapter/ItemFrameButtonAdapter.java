/*
 * Binds a list of strings to a RecyclerView: each row inflates item_framebutton and shows its
 * string as the button label.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 一排带边框的按钮，每个按钮就是它的文字；点击由 setRecycleViewCliclListener 得到按钮文字
 */
public class ItemFrameButtonAdapter extends BaseRecyclerViewAdapter<String> {

    public ItemFrameButtonAdapter(Context context, List<String> buttons) {
        super(context, buttons);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_framebutton;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, String text, int position) {
        // The label is looked up in the recycled row and set on every bind, which overwrites
        // whatever text an earlier item left there.
        TextView button = holder.getView(R.id.frameButton_text);
        button.setText(text);
    }

    @Override
    public void itemViewClickListener(String text, int position) {

    }
}
