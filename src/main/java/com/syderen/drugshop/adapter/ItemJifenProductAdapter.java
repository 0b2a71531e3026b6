/*
 * Shows each ProductInfoBean as a tile with its first image, its synthetical name and its integral
 * price, and opens the product detail screen when a row is tapped. The detail call needs a user,
 * so taps do nothing until setUser has been called. The adapter's context must be an Activity for
 * the cast in that path.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemJifenProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    public ItemJifenProductAdapter(Context context, List<ProductInfoBean> mData) {
        super(context, mData);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_jifenproduct;
    }

    /**
     * Package-private and null until setUser runs; row taps are ignored while it is null.
     */
    UserBean user ;

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productImg = (ImageView) holder.getView(R.id.jifenproduct_img);
        TextView productName = (TextView) holder.getView(R.id.jifenproduct_name);
        TextView jifenPrice = (TextView) holder.getView(R.id.jifenPriceTv);
        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),productImg);
        // The name comes from getSyntheticalName with the flag true.
        productName.setText(data.getSyntheticalName(mContext,true));
        // Concatenating with an empty string turns the numeric integral price into text for
        // setText.
        jifenPrice.setText(data.getIntegralprice()+"");
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        if (user != null){
            // Passes the user and the tapped bean to the detail-screen starter, using the
            // adapter's context as the Activity.
            ProductManageActivity.actionStartToProductDetail2((Activity) mContext,user,data);
        }
    }
}
