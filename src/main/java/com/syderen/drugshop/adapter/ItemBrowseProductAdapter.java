/*
 * Binds one browsed product per row: image, name, spec, price, an out-of-stock mark, a discount or
 * full-reduction badge, a selection checkbox and an add-to-cart button. In edit mode the checkbox
 * is visible and a row tap reports a toggled selection. Otherwise a row tap reports opening the
 * product. All three kinds of event go to one ItemBrowseProductClickListener. This adapter never
 * writes the checked state onto the log; the listener must do so for a rebind to show it.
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
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.BrowseLog;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemBrowseProductAdapter extends BaseRecyclerViewAdapter<BrowseLog> {
    /**
     * The state last handed to the listener: a checkbox click's new state, or the opposite of the
     * tapped log's own state for a row tap in edit mode.
     */
    private boolean isChose;
    /**
     * Decides whether checkboxes show and whether a row tap toggles selection instead of opening
     * the product. It is read at each bind and at each tap.
     */
    private boolean isEditList;

    private ItemBrowseProductClickListener itemClickListener;

    public void setEditList(boolean editList) {
        isEditList = editList;
    }

    public void setItemClickListener(ItemBrowseProductClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public ItemBrowseProductAdapter(Context mContext, List<BrowseLog> mList) {
        super(mContext, mList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_browseproductview;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, BrowseLog data, int position) {
        CheckBox itembrowse_chose = (CheckBox) holder.getView(R.id.itembrowse_chose);
        // The checked state is always set from the log, because a recycled view keeps the state of
        // the row it showed before.
        if (data.isChose()){
            itembrowse_chose.setChecked(true);
        }else {
            itembrowse_chose.setChecked(false);
        }
        if (isEditList){
            itembrowse_chose.setVisibility(View.VISIBLE);
        }else {
            itembrowse_chose.setVisibility(View.GONE);
        }
        ImageView productImg = (ImageView) holder.getView(R.id.itembrowse_productImg);
        ImageView stockLabel = (ImageView) holder.getView(R.id.itembrowse_productNoStock);
        // The stock mark and both promotion views are first reset to hidden, then shown only where
        // this product qualifies. A recycled row therefore keeps no badge from another product.
        stockLabel.setVisibility(View.GONE);

        TextView productName = (TextView) holder.getView(R.id.itembrowse_productName);
        TextView productNorm = (TextView) holder.getView(R.id.itembrowse_productNorm);
        PriceTextView productPrice = (PriceTextView) holder.getView(R.id.itembrowse_productPrice);
        LinearLayout activityLy = (LinearLayout) holder.getView(R.id.itembrowse_activityLy);
        activityLy.setVisibility(View.GONE);
        TextView discountLabel = (TextView) holder.getView(R.id.discountLabel);
        discountLabel.setVisibility(View.GONE);
        TextView activityTitle = (TextView) holder.getView(R.id.itembrowse_activityTitle);
        ImageView addCart = (ImageView) holder.getView(R.id.itembrowse_Addcart);

        ProductInfoBean product = data.getProduct();

        itembrowse_chose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when a listener is set is isChose updated and the event sent. Without one,
                // the box still toggles on screen but nothing is recorded.
                if (itemClickListener!=null){
                    // Inside the click handler, isChecked already reflects the toggle made by this
                    // click.
                    isChose = itembrowse_chose.isChecked();
                    itemClickListener.onClickCheckBoxListener(data,position,itembrowse_chose.isChecked());
                }

            }
        });

        ProductInfoBean.glideProductImage(mContext,product.getFirstProductImageName(),productImg);

        // A visible stock of zero or less shows the no-stock mark. For example, 0 shows it and 1
        // leaves it hidden.
        float vis = product.getVisStock(mContext);
        if (vis<=0){
            stockLabel.setVisibility(View.VISIBLE);
        }

        // A company id of 15 passes false to getSyntheticalName. Every other id passes true.
        if (product.getCompanyid()==15){
            productName.setText(product.getSyntheticalName(mContext,false));
        }else {
            productName.setText(product.getSyntheticalName(mContext,true));
        }

        productNorm.setText("规格："+product.getGuige());
        productPrice.setPriceTextWithCompany(product.getDiscountPrice(),product.getCompany());
        // A badge needs both an activity type and a nonzero activity id. A discount shows its
        // label. A full reduction shows its description only when its details are present. Any
        // other type leaves both badges hidden by the resets above.
        if (product.getActivitytype()!=null && product.getActivityid()!=0){
            if (product.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                activityLy.setVisibility(View.GONE);
            }else if (product.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if (product.getActivityFullreduction()!=null){
                    activityTitle.setText(product.getActivityFullreduction().getFullDesContent());
                    activityLy.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }else {
                    activityLy.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }
        }else {
            activityLy.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }

        // The product captured at bind time is handed to the listener. The adapter itself does not
        // touch the cart.
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener!=null){
                    itemClickListener.OnClickCartListener(product);
                }
            }
        });
    }

    @Override
    public void itemViewClickListener(BrowseLog data, int position) {
        // Without a listener, a row tap does nothing in either mode.
        if (itemClickListener!=null){
            if (isEditList){
                // Flips the tapped log's own state. The outer adapter then stores the result on
                // the log.
                isChose = !data.isChose();
                itemClickListener.onClickCheckBoxListener(data,position,isChose);
            }else {
                itemClickListener.OnClickItemViewListener(data.getProduct(),position);
            }
        }
    }

    /**
     * One listener takes checkbox or edit-mode row toggles with the log and its position,
     * add-to-cart taps, and taps that open a product.
     */
    public interface ItemBrowseProductClickListener{
        void onClickCheckBoxListener(BrowseLog browseLog,int productPosition, boolean b);
        void OnClickCartListener(ProductInfoBean product);
        void OnClickItemViewListener(ProductInfoBean product, int productPosition);
    }
}
