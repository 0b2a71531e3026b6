/*
 * Binds products offered as replacements into rows with image, name, pack size, discount price,
 * stock state, activity markers and an optional history price. Taps on the row and on the
 * add-to-cart icon are forwarded through ItemProductClickListener. Every optional view is hidden
 * at the top of each bind and shown again only when its condition holds, so a reused row carries
 * nothing over from the product it showed before.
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
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemReplaceProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    private ItemProductClickListener itemClickListener;
    /**
     * Row taps pass the product and its position; cart taps pass only the product.
     */
    public interface ItemProductClickListener{
        void OnClickItemViewListener(ProductInfoBean item, int position);
        void OnClickCartListener(ProductInfoBean proInfo);
    }
    public void setItemClickListener(ItemProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
    public ItemReplaceProductAdapter(Context context, List<ProductInfoBean> list) {
        super(context, list);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final ProductInfoBean productInfoBean, int position) {
        ImageView itemImg = (ImageView) holder.getView(R.id.itembrowse_productImg);
        final ImageView noStock = (ImageView) holder.getView(R.id.itembrowse_productNoStock);
        noStock.setVisibility(View.GONE);
        TextView itemName =(TextView) holder.getView(R.id.itembrowse_productName);
        TextView itemNorm = (TextView)holder.getView(R.id.itembrowse_productNorm);
        PriceTextView itemPrice = (PriceTextView)holder.getView(R.id.itembrowse_productPrice);

        final TextView discountLabel = (TextView)holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        final TextView activityTitle = (TextView)holder.getView(R.id.itembrowse_activityTitle);
        activityTitle.setVisibility(View.GONE);
        ImageView itemAddCart = (ImageView)holder.getView(R.id.itembrowse_Addcart);

        LinearLayout historyPriceLayout = (LinearLayout)holder.getView(R.id.historyPriceLy);
        PriceTextView historyPrice = (PriceTextView)holder.getView(R.id.replace_historyPrice);
        historyPriceLayout.setVisibility(View.GONE);

        ProductInfoBean.glideProductImage(mContext,productInfoBean.getFirstProductImageName(),itemImg);

        // A visible stock of 0 or less shows the no-stock mark; positive stock leaves it hidden
        // from the reset above.
        if(productInfoBean.getVisStock(mContext)<=0){
            noStock.setVisibility(View.VISIBLE);
        }
        // A company id of 15 passes false to getSyntheticalName and any other id passes true.
        if(productInfoBean.getCompanyid() == 15){
            itemName.setText(productInfoBean.getSyntheticalName(mContext,false));
        }
        else
        {
            itemName.setText(productInfoBean.getSyntheticalName(mContext,true));
        }
        itemNorm.setText("包装规格："+productInfoBean.getVisPacknorms(mContext));
        itemPrice.setPriceTextWithCompany(productInfoBean.getDiscountPrice(),productInfoBean.getCompany());

        // Activity markers need both a non-null type and a nonzero activity id. A discount
        // activity shows the discount label, and a full-reduction activity shows its description
        // as the title only when its details are present. Any other type leaves both hidden from
        // the reset.
        if(productInfoBean.getActivitytype() != null &&  productInfoBean.getActivityid() != 0){
            if(productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                activityTitle.setVisibility(View.GONE);
            }
            else if(productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if(productInfoBean.getActivityFullreduction() !=null){
                    activityTitle.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityTitle.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }
                else {
                    activityTitle.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }
        else{
            activityTitle.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }
        // Only a positive history price reveals its layout, so 0 or a negative value keeps it
        // hidden.
        if(productInfoBean.getHistoryPrice() > 0){
            historyPrice.setPriceText(productInfoBean.getHistoryPrice());
            historyPriceLayout.setVisibility(View.VISIBLE);
        }

        // The click handler captures this bind's product, so a reused row reports the product it
        // currently shows.
        itemAddCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(itemClickListener!=null){
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });

    }

    /**
     * Whole-row taps go straight to the listener with the bound product and its position.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean bean, int position) {
        itemClickListener.OnClickItemViewListener(bean,position);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_replaceproductview;
    }
}
