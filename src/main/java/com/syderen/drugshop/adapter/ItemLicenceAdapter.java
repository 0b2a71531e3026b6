/*
 * Shows licence photos as Drawables in a RecyclerView and forwards two user actions to one
 * optional listener. Tapping a photo passes its Drawable, and tapping the delete badge passes the
 * row position. With no listener set, both taps do nothing.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 认证证照的照片列表：点击照片查看，点击删除角标移除
 */
public class ItemLicenceAdapter extends BaseRecyclerViewAdapter<Drawable> {

    /**
     * Set through setItemLicenceListener and may stay null, which is why both callbacks check it
     * before calling.
     */
    private ItemLicenceListener itemLicenceListener;

    public ItemLicenceAdapter(Context context, List<Drawable> data) {
        super(context, data);
    }

    public void setItemLicenceListener(ItemLicenceListener itemLicenceListener) {
        this.itemLicenceListener = itemLicenceListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_licence;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, Drawable data, final int position) {
        ImageView itemLicence_img = holder.getView(R.id.itemLicence_img);
        itemLicence_img.setImageDrawable(data);
        // A new listener is attached on each bind and replaces the one left by the row's previous
        // item, so the position it reports is the one captured at this bind.
        holder.getView(R.id.itemLicence_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemLicenceListener != null) {
                    itemLicenceListener.onClickDelete(position);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(Drawable data, int position) {
        if (itemLicenceListener != null) {
            itemLicenceListener.onClickItemView(data);
        }
    }

    public interface ItemLicenceListener {
        void onClickDelete(int position);

        void onClickItemView(Drawable drawable);
    }
}
