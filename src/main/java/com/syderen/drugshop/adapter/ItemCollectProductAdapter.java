/*
 * Shows a user's favourite products with image, stock mark, price, price-drop note and promotion
 * label, plus a checkbox that is visible only in edit mode. setEditList switches between browse
 * mode, where a row tap reports the product, and edit mode, where a row tap or a checkbox click
 * reports a chosen state to ItemCollectClickListener. The adapter never changes Favorite.isChose()
 * itself, and the checkbox is redrawn from that value on each bind, so a choice survives a rebind
 * only if isChose() reflects it.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.Favorite;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemCollectProductAdapter extends BaseRecyclerViewAdapter<Favorite> {

    /**
     * Read on every bind and every row tap, so a change affects rows only when they are next bound
     * or tapped.
     */
    private boolean isEditList;
    /**
     * The state last handed to the listener: a checkbox click's new state, or the opposite of the
     * tapped row's Favorite.isChose() for a row tap in edit mode.
     */
    private boolean isChose;
    private ItemCollectClickListener itemClickListener;

    public ItemCollectProductAdapter(Context context, List<Favorite> datas) {
        super(context, datas);
    }

    /**
     * Does not refresh the list; rows already bound keep their checkbox visibility until they are
     * bound again.
     */
    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemCollectClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_collectproductview;
    }

    public interface ItemCollectClickListener {
        void OnClickCartListener(ProductInfoBean data);

        void OnClickItemViewListener(ProductInfoBean data, int adapterPosition);

        void onClickCheckBoxListener(Favorite data, int adapterPosition, boolean isChose);
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final Favorite data, final int position) {
        // The checked state is reset from the data on every bind because holders are reused.
        final CheckBox itemCollect_chose = holder.getView(R.id.itemCollect_chose);
        if (data.isChose()) {
            itemCollect_chose.setChecked(true);
        } else {
            itemCollect_chose.setChecked(false);
        }
        if (isEditList) {
            itemCollect_chose.setVisibility(View.VISIBLE);
        } else {
            itemCollect_chose.setVisibility(View.GONE);
        }
        ImageView productImg = holder.getView(R.id.itemCollect_productImg);
        ImageView productNoStockIv = holder.getView(R.id.itemCollect_productNoStock);
        productNoStockIv.setVisibility(View.GONE);
        TextView productName = holder.getView(R.id.itemCollect_productName);
        TextView productNorm = holder.getView(R.id.itemCollect_productNorm);
        PriceTextView productPrice = holder.getView(R.id.itemCollect_productPrice);
        TextView itemCollectPriceDown = holder.getView(R.id.itemCollect_priceDown);
        itemCollectPriceDown.setVisibility(View.GONE);
        LinearLayout activityLy = holder.getView(R.id.itemCollect_activityLy);
        activityLy.setVisibility(View.GONE);
        TextView discountLabel = holder.getView(R.id.discountLabel);
        TextView activityTitle = holder.getView(R.id.itemCollect_activityTitle);
        ImageView addCartIv = holder.getView(R.id.itemCollect_Addcart);
        final ProductInfoBean productInfoBean = data.getProduct();
        // A CheckBox toggles itself before onClick runs, so isChecked() here is already the new
        // state; the position passed on is the one captured at bind time.
        itemCollect_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    isChose = itemCollect_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data, position, itemCollect_chose.isChecked());
                }
            }
        });

        ProductInfoBean.glideProductImage(mContext, productInfoBean.getFirstProductImageName(), productImg);
        // A stock value of zero or below shows the out-of-stock mark.
        float visStock = productInfoBean.getVisStock(mContext);
        if (visStock <= 0) {
            productNoStockIv.setVisibility(View.VISIBLE);
        }
        // Products with company id 15 get getSyntheticalName with false; all others get true.
        if (productInfoBean.getCompanyid()==15){
            productName.setText(productInfoBean.getSyntheticalName(mContext, false));
        }else {
            productName.setText(productInfoBean.getSyntheticalName(mContext, true));
        }

        productNorm.setText("规格：" + productInfoBean.getGuige());
        // Both prices pass through formatPrice2 before the comparison, and the drop note appears
        // only when the current price is strictly lower: a current 10 against a collected 12.5
        // shows it, while an equal or higher price keeps it hidden.
        float price = CommonUtil.formatPrice2(productInfoBean.getDiscountPrice());
        productPrice.setPriceTextWithCompany(price, productInfoBean.getCompany());
        float collectPrice = CommonUtil.formatPrice2(data.getCollectionprice());
        if (price < collectPrice) {
            itemCollectPriceDown.setText("比收藏时降价" + CommonUtil.formatPrice2(collectPrice - price) + "元");
            itemCollectPriceDown.setVisibility(View.VISIBLE);
        }
        // A promotion shows only when both a type and a nonzero id are set; a discount shows the
        // label, and a full reduction shows its description line when its details are present.
        if (productInfoBean.getActivitytype() != null && productInfoBean.getActivityid() != 0) {
            if (productInfoBean.getActivitytype().equals(ActivityData.DISCOUNT)) {
                discountLabel.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            } else if (productInfoBean.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
                if (productInfoBean.getActivityFullreduction() != null) {
                    activityTitle.setText(productInfoBean.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                } else {
                    activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        } else {
            activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }

        addCartIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnClickCartListener(productInfoBean);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(Favorite data, int position) {
        if (itemClickListener != null) {
            if (isEditList) {
                isChose = !data.isChose();
                itemClickListener.onClickCheckBoxListener(data, position, isChose);
            } else {
                itemClickListener.OnClickItemViewListener(data.getProduct(), position);
            }
        }
    }
}
