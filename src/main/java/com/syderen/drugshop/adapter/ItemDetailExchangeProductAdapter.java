/*
 * Binds the exchange and gift products on a product detail page: image, combined name, promotion
 * price with unit, and a plus icon. Two flags set by the owner apply to all rows alike. isSatisfy
 * decides whether the plus icon shows, and isShowPrice decides whether the price block or its
 * placeholder text shows. Both are read during convert, so changes appear only once rows are bound
 * again.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 产品详情中的兑换赠送商品
 */
public class ItemDetailExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * When false, the price layout is hidden and the detailEx_priceGone text is shown in its
     * place.
     */
    boolean isShowPrice;
    private boolean isSatisfy;//满足活动条件，可以点击加号
    public ItemDetailExchangeProductAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    public void setSatisfy(boolean satisfy) {
        isSatisfy = satisfy;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailexchangeproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        LinearLayout priceLayout=holder.getView(R.id.detailEx_priceLy);
        TextView detailEx_priceGone=holder.getView(R.id.detailEx_priceGone);
        ImageView exchangePImg=holder.getView(R.id.exchange_PImg);
        TextView exchangePName=holder.getView(R.id.exchange_PName);
        PriceTextView exchangePPrice=holder.getView(R.id.exchange_PPrice);
        ImageView exchangePAdd=holder.getView(R.id.exchange_PAdd);

        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),exchangePImg);
        exchangePName.setText(data.getSyntheticalName(mContext,true));
        // These rows show the promotion price, not the discount price used by the other product
        // adapters.
        exchangePPrice.setPriceTextWithCompany(data.getPromoteprice(),data.getCompany());
        // Visibility is set in both branches, because a recycled holder may carry the state of the
        // item it showed before.
        if(isSatisfy){
            exchangePAdd.setVisibility(View.VISIBLE);
        }else {
            exchangePAdd.setVisibility(View.GONE);
        }

        // Exactly one of the price block and its placeholder is visible after each bind.
        if(isShowPrice){
            priceLayout.setVisibility(View.VISIBLE);
            detailEx_priceGone.setVisibility(View.GONE);
        }else {
            priceLayout.setVisibility(View.GONE);
            detailEx_priceGone.setVisibility(View.VISIBLE);
        }
        exchangePAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
