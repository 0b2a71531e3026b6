/*
 * Renders the exchange items attached to one cart product, in one of two layouts chosen by
 * showType: a simple line with name, count and price, or a full row with image, composed name,
 * price, count and an out-of-stock badge. showType is a single value for the whole adapter, and
 * both getLayoutResourseId and convert read it, so the inflated layout and the binding method
 * always match. Row clicks are not handled here; the owning adapter installs its own click
 * listener on this one.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemShopcartExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * Values of showType; any value other than ORDER_SIMPLE_SHOW falls through to the normal
     * layout and binding.
     */
    public static final int ORDER_SIMPLE_SHOW=0;
    public static final int ORDER_NOMAL_SHOW=1;
    private int showType=ORDER_NOMAL_SHOW;

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public ItemShopcartExchangeProductAdapter(Context context, List<OrderItemBean> beanList) {
        super(context, beanList);
    }

    /**
     * Every position reports the same type, so all rows share one layout and change together when
     * showType changes.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if(showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_orderexchangesimple;
        }
        else {
            return R.layout.item_shopcartexchangeproduct;
        }
    }
    private void updateNomalView(BaseRecyclerViewHolder holder,OrderItemBean instance,int pos){

        ImageView pic= holder.getView(R.id.itemExchange_ProductPic);
        ImageView outStockPic=holder.getView(R.id.itemExchange_outstockPic);
        // Reset to hidden first because holders are reused; it is shown again only when visible
        // stock is zero or below.
        outStockPic.setVisibility(View.GONE);
        TextView name=holder.getView(R.id.itemExchange_ProductName);
        PriceTextView price=holder.getView(R.id.itemExchange_ProductPrice);
        TextView number=holder.getView(R.id.itemExchange_ProductNumber);
        ProductInfoBean product = instance.getProduct();
        ProductInfoBean.glideProductImage(mContext,product.getFirstProductImageName(),pic);
        // Company id 15 passes false to getSyntheticalName, and every other company passes true.
        if (product.getCompanyid() == 15) {
            name.setText(product.getSyntheticalName(mContext, false));
        } else {
            name.setText(product.getSyntheticalName(mContext, true));
        }
        price.setPriceText(instance.getPromoteprice());
        // Displays the count with a prefix, for example 3 becomes "x3".
        number.setText("x"+instance.getNumber());
        if(product.getVisStock(mContext)<=0){
            outStockPic.setVisibility(View.VISIBLE);
        }
    }

    private void updateSimpleView(BaseRecyclerViewHolder holder,OrderItemBean instance,int pos){
        TextView exchangeItem_Name=holder.getView(R.id.simpleexitem_name);
        TextView exchangeItem_Number=holder.getView(R.id.simpleexitem_number);
        PriceTextView exchangeItem_Price=holder.getView(R.id.simpleexitem_price);
        exchangeItem_Name.setText(instance.getProductname());
        exchangeItem_Number.setText("x"+instance.getNumber());
        exchangeItem_Price.setPriceText(instance.getPromoteprice());
    }

    /**
     * Empty on purpose: ItemShopcartProductAdapter receives these taps through
     * setRecycleViewCliclListener.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int viewposition) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean instance,  int pos) {
        if(showType==ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,instance,pos);

        }else {
            updateNomalView(holder,instance,pos);

        }
    }
}
