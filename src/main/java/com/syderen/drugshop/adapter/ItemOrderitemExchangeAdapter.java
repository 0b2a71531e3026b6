/*
 * Binds order items in one of two layouts chosen by showType: a compact row with name, quantity
 * and promotional price, or a fuller row that also loads the product's first image. The same
 * showType picks the layout, the view type and the binding path, so it should be set through
 * setShowType before rows are bound.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 商品栏的显示
 */
public class ItemOrderitemExchangeAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    public final static int ORDER_SIMPLE_SHOW = 0;
    public final static int ORDER_NOMAL_SHOW = 1;

    /**
     * ORDER_SIMPLE_SHOW selects the compact layout; any other value, including the default
     * ORDER_NOMAL_SHOW, selects the full layout.
     */
    private int showType = ORDER_NOMAL_SHOW;

    public void setShowType(int type){
        showType = type;
    }
    /**
     * Every position returns the current mode, so RecyclerView keeps holders of the two layouts in
     * separate pools and does not rebind a holder built for the other mode.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    public ItemOrderitemExchangeAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType ==  ORDER_SIMPLE_SHOW){
            return  R.layout.item_orderexchangesimple;
        }
        else{
            return  R.layout.item_orderitemexchange;
        }
    }

    private void updateNomalView(BaseRecyclerViewHolder holder, final OrderItemBean data, int position){
        ImageView productPic = (ImageView)holder.getView(R.id.oie_productPic);
        TextView productName = (TextView)holder.getView(R.id.oie_productName);
        PriceTextView productPrice = (PriceTextView) holder.getView(R.id.oie_productPrice);
        TextView productNumber = (TextView)holder.getView(R.id.oie_productNumber);

        ProductInfoBean product = data.getProduct();
        ProductInfoBean.glideProductImage(mContext, product.getFirstProductImageName(), productPic);

        // A company id of 15 passes false as the second argument to getSyntheticalName and any
        // other id passes true; the simple view uses the same rule.
        if(product.getCompanyid() == 15){
            productName.setText(product.getSyntheticalName(mContext,false));
        }
        else
        {
            productName.setText(product.getSyntheticalName(mContext,true));
        }
        productPrice.setPriceText(data.getPromoteprice());
        // Quantity is shown with an x prefix, so 3 becomes "x3".
        productNumber.setText("x"+data.getNumber());
    }
    private void updateSimpleView(BaseRecyclerViewHolder holder, final OrderItemBean data, int position){
        TextView productName = (TextView)holder.getView(R.id.simpleexitem_name);
        TextView productNumber = (TextView)holder.getView(R.id.simpleexitem_number);
        PriceTextView productPrice = (PriceTextView)holder.getView(R.id.simpleexitem_price);
        ProductInfoBean product = data.getProduct();
        if(product.getCompanyid() == 15){
            productName.setText(data.getProduct().getSyntheticalName(mContext,false));
        }
        else
        {
            productName.setText(data.getProduct().getSyntheticalName(mContext,true));
        }
        productNumber.setText("x"+data.getNumber());
        productPrice.setPriceText(data.getPromoteprice());
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        // Both paths show the promotional price, not the original one.
        if(showType == ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,data,position);
        }
        else{
            updateNomalView(holder,data,position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {

    }
}
