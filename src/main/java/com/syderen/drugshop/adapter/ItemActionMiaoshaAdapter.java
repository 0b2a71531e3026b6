/*
 * Binds each product as one cell of item_actionmiaosha: its first image, its combined name, its
 * original price drawn with a strike-through, and its discount price together with its company.
 * ItemActionViewpageAdapter creates one per pager page, giving it up to nine products. Item clicks
 * do nothing here.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActionMiaoshaAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemActionMiaoshaAdapter(Context context, List<ProductInfoBean> listList) {
        super(context, listList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_actionmiaosha;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean productInfoBean, int itemPosition) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int itemPosition) {
        ImageView itemTejia_PImg = (ImageView) holder.getView(R.id.itemTejia_PImg);
        TextView pName = (TextView) holder.getView(R.id.itemTejia_PName);
        PriceTextView pOriPrice = (PriceTextView) holder.getView(R.id.itemTejia_oriPrice);
        PriceTextView pPrice = (PriceTextView) holder.getView(R.id.itemTejia_PPrice);
        // The image is loaded by the product class's own Glide helper from the first image name.
        ProductInfoBean.glideProductImage(mContext, data.getFirstProductImageName(), itemTejia_PImg);
        pName.setText(data.getSyntheticalName(mContext, false));
        pOriPrice.setPriceText(data.getOriginalprice());
        // The strike-through marks the original price as replaced by the discount price shown next
        // to it.
        pOriPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG );
        pPrice.setPriceTextWithCompany(data.getDiscountPrice(), data.getCompany());
    }
}
