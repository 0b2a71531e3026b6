/*
 * Binds each ProductInfoBean to a row of the item_homeactiontejia layout: the first product image,
 * the discount price, and the promote price drawn struck through beside it. Both prices go through
 * PriceTextView.setPriceTextWithCompany with the item's company value. A click listener set from
 * outside is stored in the field inherited from the base adapter.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemHomeActionTejiaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemHomeActionTejiaAdapter(Context context, List<ProductInfoBean> mData) {
        super(context, mData);
    }

    @Override
    public void setRecycleViewCliclListener(onRecycleViewCliclListener recycleViewCliclListener) {
        // The override writes straight into the inherited listener field and adds no other
        // behavior.
        this.recycleViewCliclListener = recycleViewCliclListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeactiontejia;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productPImg = (ImageView) holder.getView(R.id.home_tejiaPimg);
        PriceTextView productPrice = (PriceTextView) holder.getView(R.id.home_tejiaPrice);
        PriceTextView productOriPrice = (PriceTextView) holder.getView(R.id.home_tejiaOriPrice);
        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),productPImg);
        // The discount price is the large current price, and the promote price is shown below it
        // as the former price. Both prices take the same company value.
        productPrice.setPriceTextWithCompany(data.getDiscountPrice(),data.getCompany());
        productOriPrice.setPriceTextWithCompany(data.getPromoteprice(),data.getCompany());
        // The strike-through is applied on every bind, so the former price is struck through in
        // any row, new or reused.
        productOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }
}
