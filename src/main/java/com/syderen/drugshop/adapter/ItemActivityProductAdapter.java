/*
 * Binds each product of an activity as one image cell, with a price line shown only for discount
 * products. The image comes from the product's first image name through the product class's Glide
 * helper. A product in a full-reduction activity shows no price even when it is also discounted,
 * and one in neither activity shows none. Item clicks do nothing here.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActivityProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemActivityProductAdapter(Context context, List<ProductInfoBean> productList) {
        super(context, productList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_activityproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int itemPosition) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean productInfoBean, int itemPosition) {
        ImageView productSingle = (ImageView) holder.getView(R.id.productSingle);
        TextView activityProductPrice = (TextView) holder.getView(R.id.activityProductPrice);
        ProductInfoBean.glideProductImage(mContext,productInfoBean.getFirstProductImageName(),productSingle);
        // Full reduction takes precedence, so a product in both activities shows no price. When
        // neither is set, no price shows either.
        if(productInfoBean.getActivityFullreduction()!=null){
            // Visibility is set in every branch because a recycled cell keeps whatever the
            // previous product left.
            activityProductPrice.setVisibility(View.GONE);
        } else if(productInfoBean.getActivityDiscount()!=null) {
            // The price text is the yuan sign followed by the discount price as the bean returns
            // it.
            activityProductPrice.setText("¥"+productInfoBean.getDiscountPrice());
            activityProductPrice.setVisibility(View.VISIBLE);
        } else {
            activityProductPrice.setVisibility(View.GONE);
        }
    }
}
