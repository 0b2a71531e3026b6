/*
 * Binds each ProductInfoBean to a row of the item_homeactionmanjian layout by loading the
 * product's first image into the row's ImageView and showing its activity title text.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeActionManjianAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemHomeActionManjianAdapter(Context context, List<ProductInfoBean> mData) {
        super(context, mData);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactionmanjian;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productPImg = (ImageView) holder.getView(R.id.home_manjianPimg);
        TextView productDes = (TextView) holder.getView(R.id.home_manjianActionDes);
        // The image name comes from getFirstProductImageName and is loaded through the static
        // helper on ProductInfoBean, using the adapter's context.
        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),productPImg);
        productDes.setText(data.getActivityTitleDes());
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
