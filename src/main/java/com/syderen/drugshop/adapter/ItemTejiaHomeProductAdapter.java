/*
 * Binds a product's display name and discounted price into each cell of the home page's
 * special-price list. The row's image view is looked up here but never loaded.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemTejiaHomeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemTejiaHomeProductAdapter(Context mContext, List<ProductInfoBean> mDatas) {
        super(mContext, mDatas);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaproduct;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView pImg=(ImageView)holder.getView(R.id.hometejia_ProImg);
        TextView pName=(TextView)holder.getView(R.id.hometejia_ProName);
        PriceTextView pPrice=(PriceTextView)holder.getView(R.id.hometejia_ProPrice);
        // Company id 15 passes false as the second argument of getSyntheticalName, and every other
        // company passes true. The name text differs only by that argument.
        if (data.getCompanyid()==15){
            pName.setText(data.getSyntheticalName(mContext,false));
        }else {
            pName.setText(data.getSyntheticalName(mContext, true));
        }

        // The discount price is shown, not the original price.
        pPrice.setPriceText(data.getDiscountPrice());

    }
}
