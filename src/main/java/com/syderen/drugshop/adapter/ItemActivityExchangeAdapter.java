/*
 * Binds each exchange activity as a row with its name, a horizontal list of exchange products and
 * a vertical list of main products. Every bind creates new child adapters and layout managers for
 * both lists, or sets no adapter when a list is absent. Tapping a product in either list opens its
 * detail screen through ProductManageActivity with the user set on this adapter. setUser must run
 * before a row with exchange products is bound, since that bind reads the user's audit type.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.syderen.drugshop.data.ActivityExchange;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemActivityExchangeAdapter extends BaseRecyclerViewAdapter<ActivityExchange> {
    /**
     * Read on each bind that has exchange products and passed to the main-product adapter and
     * detail screen; null at that point throws.
     */
    private UserBean user;
    public ItemActivityExchangeAdapter(Context context, List<ActivityExchange> exchangeList) {
        super(context, exchangeList);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.itemactivityexchange;
    }

    @Override
    public void itemViewClickListener(ActivityExchange activityExchange, int itemPosition) {

    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ActivityExchange activityExchange, int itemPosition) {
        TextView exchangeName = (TextView) holder.getView(R.id.exchangename);
        exchangeName.setText(activityExchange.getActivityname());
        RecyclerView exchangerv = (RecyclerView) holder.getView(R.id.exchangeItemRv);
        List<ProductInfoBean> exchangeProductList = activityExchange.getExchangeProductList();
        if (exchangeProductList != null) {
            // Exchange products scroll sideways within the row.
            exchangerv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            ItemDetailExchangeProductAdapter adapter = new ItemDetailExchangeProductAdapter(mContext,exchangeProductList);
            adapter.setSatisfy(false);
            exchangerv.setAdapter(adapter);
            if (user.getAudittype()==-5){
                //审核类型为 -5 时不显示价格
                adapter.setShowPrice(false);
            }else{
                adapter.setShowPrice(true);
            }
            adapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object p, int position) {
                    ProductInfoBean productInfoBean = (ProductInfoBean) p;
                    // The adapter's context must be an Activity, or this cast throws when a
                    // product is tapped.
                    ProductManageActivity.actionStartToProductDetail((Activity) mContext, user, 0, productInfoBean);
                }
            });
        } else {
            // Clearing the adapter keeps a recycled row from showing the previous activity's
            // exchange products.
            exchangerv.setAdapter(null);
        }

        RecyclerView mainExchangeRv = (RecyclerView) holder.getView(R.id.exchangeMainRv);
        List<ProductInfoBean> mainProductList = activityExchange.getMainProductList();
        // Unlike the exchange list, an empty main list is handled the same as a missing one.
        if (mainProductList != null && mainProductList.size()>0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mainExchangeRv.setLayoutManager(layoutManager);
            ItemMainExchangeProductAdapter mainAdapter = new ItemMainExchangeProductAdapter(mContext,mainProductList);
            mainAdapter.setUser(user);
            mainAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object p, int position) {
                    ProductInfoBean productInfoBean = (ProductInfoBean) p;
                    ProductManageActivity.actionStartToProductDetail((Activity) mContext, user, 0, productInfoBean);
                }
            });
            mainExchangeRv.setAdapter(mainAdapter);
        } else {
            // Clears a recycled row's main products as for the exchange list.
            mainExchangeRv.setAdapter(null);
        }

    }
}
