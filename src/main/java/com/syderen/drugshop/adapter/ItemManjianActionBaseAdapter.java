/*
 * Supplies grid rows for a list of full-reduction activity products, showing the image, name,
 * price and one of two activity descriptions. Which description shows depends on whether the
 * product's full-reduction details are by amount or by number. Taps on the add-cart icon and on
 * the whole row go to an optional OnManjianAdapterClickListener, together with the product and its
 * position. The adapter itself sends no requests.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.GridViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemManjianActionBaseAdapter extends BaseAdapter {
   /**
    * May be null; getCount then reports 0, so getView is not asked for any row and can index the
    * list without a null check.
    */
   private  List<ProductInfoBean>productList;

    private Context mContext;
    /**
     * Optional; when it is unset, both click handlers do nothing.
     */
    private OnManjianAdapterClickListener manjianAdapterClickListener;

    public ItemManjianActionBaseAdapter(Context mContext, List<ProductInfoBean> productList)
    {
        this.productList = productList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        if(productList!=null)
        {
            return productList.size();
        }
        return 0;
    }

    public void setManjianAdapterClickListener(OnManjianAdapterClickListener manjianAdapterClickListener)
    {
        this.manjianAdapterClickListener = manjianAdapterClickListener;
    }

    @Override
    public Object getItem(int i) {

        if(productList!=null)
        {
            return productList.get(i);
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        // The holder is built from the passed-in view and the item layout, and its convert view is
        // what this method returns.
        GridViewHolder gridViewHolder = GridViewHolder.getViewHolder(view,mContext,R.layout.item_actionmanjian);
        View convertView = gridViewHolder.getConvertView();
        ImageView itemmanjian_proImg = (ImageView) gridViewHolder.getView(R.id.itemmanjian_proImg);
        TextView itemmanjian_proName = (TextView) gridViewHolder.getView(R.id.itemmanjian_proName);
        PriceTextView itemmanjian_proPrice = (PriceTextView) gridViewHolder.getView(R.id.itemmanjian_proPrice);
        ImageView itemmanjian_addcart = (ImageView) gridViewHolder.getView(R.id.itemmanjian_addcart);
        //满减--满金额
        TextView manjianjinedes = (TextView) gridViewHolder.getView(R.id.manjianjinedes);
        // Both descriptions start hidden on each call so a reused row does not keep an earlier
        // product's text.
        manjianjinedes.setVisibility(View.GONE);
        //满减--满数量
        TextView manjiandazhedes = (TextView) gridViewHolder.getView(R.id.manjiandazhedes);
        manjiandazhedes.setVisibility(View.GONE);

        final ProductInfoBean productInfo = productList.get(i);
        ProductInfoBean.glideProductImage(mContext,productInfo.getFirstProductImageName(),itemmanjian_proImg);
        // Company id 15 gets the name built with the flag false; every other company gets it with
        // true.
        if(productInfo.getCompanyid()==15) {
            itemmanjian_proName.setText(productInfo.getSyntheticalName(mContext,false));
        }
        else {
            itemmanjian_proName.setText(productInfo.getSyntheticalName(mContext,true));
        }
        itemmanjian_proPrice.setPriceTextWithCompany(productInfo.getDiscountPrice(),productInfo.getCompany());

        // By-amount fills the amount description and by-number fills the number description. A
        // full-reduction product with no details or another type leaves both hidden, and so does
        // any product that is not a full reduction.
        if(productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)) {
            ActivityFullreduction afs = productInfo.getActivityFullreduction();
            if(afs!=null) {
                if (afs.getAftype().equals(ActivityFullreduction.BYAMOUNT)) {
                    manjianjinedes.setText(productInfo.getActivityTitleDes());
                    manjianjinedes.setVisibility(View.VISIBLE);

                } else if (afs.getAftype().equals(ActivityFullreduction.BYNUMBER)) {
                    manjiandazhedes.setText(productInfo.getActivityTitleDes());
                    manjiandazhedes.setVisibility(View.VISIBLE);
                } else {
                    manjianjinedes.setVisibility(View.GONE);
                    manjiandazhedes.setVisibility(View.GONE);
                }
            }
            else
            {
                manjianjinedes.setVisibility(View.GONE);
                manjiandazhedes.setVisibility(View.GONE);
            }
        }
        else
        {
            manjianjinedes.setVisibility(View.GONE);
            manjiandazhedes.setVisibility(View.GONE);
        }

        // Captures this bind's product and position so the callback reports the row that was
        // shown.
        itemmanjian_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(manjianAdapterClickListener!=null)
                {
                    manjianAdapterClickListener.addCart(productInfo,i);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(manjianAdapterClickListener!=null)
                {
                    manjianAdapterClickListener.onProductClick(productInfo,i);
                }
            }
        });

        return convertView;
    }


    /**
     * Implemented by the host to handle the add-cart icon and a tap on the whole row; both methods
     * receive the product and its position in the list.
     */
    public interface OnManjianAdapterClickListener{
        void addCart(ProductInfoBean product,int position);

        void onProductClick(ProductInfoBean product, int position);
    }
}
