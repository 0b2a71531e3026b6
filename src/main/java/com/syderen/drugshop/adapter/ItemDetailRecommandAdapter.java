/*
 * Binds the recommended products on a product detail page. Each row shows the discount price, a
 * struck-through original price only when that price is higher, and at most one activity badge: a
 * discount label or a full-reduction description, chosen by activity type. Both badges are hidden
 * first and then re-shown only when the product's activity data supports them. isShowPrice swaps
 * the whole price block for placeholder text.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 产品详情中的推荐商品
 */
public class ItemDetailRecommandAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * Set by the owner through setShowPrice and read on each bind; when false, detailRe_priceGone
     * replaces the price layout.
     */
    boolean isShowPrice;
    public ItemDetailRecommandAdapter(Context context, List<ProductInfoBean> data) {
        super(context, data);
    }

    public void setShowPrice(boolean showPrice) {
        isShowPrice = showPrice;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_detailrecomm_layout;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        LinearLayout priceLayout= (LinearLayout) holder.getView(R.id.detailRe_PriceLy);
        TextView detailRe_priceGone=holder.getView(R.id.detailRe_priceGone);
        ImageView recommImg=holder.getView(R.id.recomm_product_img);
        TextView recommName=holder.getView(R.id.recomm_product_name);
        PriceTextView recommPrice=holder.getView(R.id.recomm_product_price);
        PriceTextView recommOriPrice=holder.getView(R.id.recom_oriPrice);
        TextView recommDiscountLabel=holder.getView(R.id.recomm_discountlabel);
        TextView recomManjianDes=holder.getView(R.id.recom_manjianDes);
        //非活动
        recommDiscountLabel.setVisibility(View.GONE);
        recomManjianDes.setVisibility(View.GONE);
        String imgName=data.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,imgName,recommImg);

        // Read once and used both for the comparison with the original price and for the displayed
        // price.
        float discountPrice =data.getDiscountPrice();
        recommName.setText(data.getName());


        // The original price is shown only when it is nonzero and above the discount price. For
        // example, original 20 with discount 15 shows a struck 20, while original 0, or original
        // 15 with discount 15, hides it.
        if(data.getOriginalprice()!=0&&data.getOriginalprice()>discountPrice){
            recommOriPrice.setPriceTextWithCompany(data.getOriginalprice(),data.getCompany());
            recommOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给文字加一道横线
            recommOriPrice.setVisibility(View.VISIBLE);
        }else {
            recommOriPrice.setVisibility(View.GONE);
        }



        // A badge needs both a non-null activity type and a nonzero activity id. Activity types
        // other than DISCOUNT and FULLREDUCTION leave both badges hidden, as they were reset
        // above.
        if(data.getActivitytype()!=null&&data.getActivityid()!=0){
            if(data.getActivitytype().equals(ActivityData.DISCOUNT)){//折扣
                // Only the label's visibility is set; its text is never assigned in this adapter.
                if(data.getActivityDiscount()!=null){
                    recommDiscountLabel.setVisibility(View.VISIBLE);
                    recomManjianDes.setVisibility(View.GONE);
                }else {
                    recommDiscountLabel.setVisibility(View.GONE);
                }
            }else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){//满减
                // The badge text comes from the full-reduction object's getFullDesContent.
                if(data.getActivityFullreduction()!=null){
                    recommDiscountLabel.setVisibility(View.GONE);
                    recomManjianDes.setText(data.getActivityFullreduction().getFullDesContent());
                    recomManjianDes.setVisibility(View.VISIBLE);
                }else {
                    recomManjianDes.setVisibility(View.GONE);
                }
            }
        }else {
            recommDiscountLabel.setVisibility(View.GONE);
            recomManjianDes.setVisibility(View.GONE);
        }


        // The price is set even when isShowPrice hides the layout that holds it.
        recommPrice.setPriceTextWithCompany(discountPrice,data.getCompany());

        if(isShowPrice){
            priceLayout.setVisibility(View.VISIBLE);
            detailRe_priceGone.setVisibility(View.GONE);
        }else {
            priceLayout.setVisibility(View.GONE);
            detailRe_priceGone.setVisibility(View.VISIBLE);
        }
    }
}
