/*
 * Binds order-confirmation rows, one OrderItemBean each, in one of two layouts chosen by showType:
 * a simple row, or a normal row with a picture and either a price or a points value. convert picks
 * the update method from showType. Each update method fills the main product from
 * data.getProduct() and then builds a nested vertical list of the item's exchange items with
 * ItemShopcartExchangeProductAdapter, passing the same showType down. showType and isJifenChange
 * are read only at bind time, so setting them takes effect on the next bind. Any showType other
 * than ORDER_SIMPLE_SHOW falls through to the normal layout.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 确认订单中，需要兑付和赠送的商品列表
 */
public class ItemConfirmProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    public static final int ORDER_SIMPLE_SHOW=0;//简洁形式
    public static final int ORDER_NOMAL_SHOW=1;//正常显示
    private int showType=ORDER_NOMAL_SHOW;//显示类型
    private boolean isJifenChange;//是否是积分兑换
    public ItemConfirmProductAdapter(Context context, List<OrderItemBean> data) {
        super(context, data);
    }

    /**
     * Only updateNomalView reads this flag; the simple layout shows the discount price whatever
     * its value.
     */
    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }
    public void setShowType(int showType){
        this.showType=showType;
    }
    /**
     * Every position returns the same value, so all rows share one view type. RecyclerView pools
     * holders by view type, so tying the type to showType keeps a holder inflated for one layout
     * from being bound as the other after setShowType.
     */
    @Override
    public int getItemViewType(int position) {
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        // Both layouts must contain confirmorder_exchangeRv, because both update methods look it
        // up.
        if(showType==ORDER_SIMPLE_SHOW){
            return R.layout.item_simpleconfirmproduct;
        }
        return R.layout.item_confirmproduct;
    }

    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {

    }

    private void updateNomalView(BaseRecyclerViewHolder holder, OrderItemBean data, int position){
        ImageView productPic=holder.getView(R.id.confirm_product_pic);
        TextView proName=holder.getView(R.id.confirm_pro_name);
        PriceTextView productPrice=holder.getView(R.id.confirm_product_price);
        TextView productJifen=holder.getView(R.id.confirm_product_Jifen);
        TextView productNum=holder.getView(R.id.confirmNum);
        RecyclerView exchangeRv=holder.getView(R.id.confirmorder_exchangeRv);
        // A new layout manager and nested adapter are created on every bind, so a recycled row
        // shows only the current item's exchange list.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(linearLayoutManager);
        ItemShopcartExchangeProductAdapter exAdapter=new ItemShopcartExchangeProductAdapter(mContext,data.getExchangeItemList());
        exAdapter.setShowType(showType);
        exchangeRv.setAdapter(exAdapter);

        ProductInfoBean product=data.getProduct();
        String pictureName=product.getFirstProductImageName();
        ProductInfoBean.glideProductImage(mContext,pictureName,productPic);
        // Company id 15 asks getSyntheticalName for the false variant; every other id passes true.
        if(product.getCompanyid()==15){
            proName.setText(product.getSyntheticalName(mContext,false));
        }else {
            proName.setText(product.getSyntheticalName(mContext,true));
        }
        // Both views get their visibility set in each branch because holders are recycled. In
        // points mode an integral price of 200 is shown as "200积分"; otherwise the discount price
        // is shown with the product's unit.
        if(isJifenChange){
            productPrice.setVisibility(View.GONE);
            productJifen.setVisibility(View.VISIBLE);
            productJifen.setText(product.getIntegralprice()+"积分");
        }else {
            productPrice.setVisibility(View.VISIBLE);
            productJifen.setVisibility(View.GONE);
            productPrice.setPriceTextWithCompany(product.getDiscountPrice(),product.getCompany());
        }
        // The quantity is prefixed with x, so a number of 3 is shown as "x3".
        productNum.setText("x"+data.getNumber());
    }
    private void updateSimpleView(BaseRecyclerViewHolder holder,OrderItemBean data,int position){
        TextView productName=holder.getView(R.id.simpleconfirm_name);
        TextView productNum=holder.getView(R.id.simpleconfirm_num);
        PriceTextView productPrice=holder.getView(R.id.simpleconfirm_price);
        RecyclerView exchangeRv=holder.getView(R.id.confirmorder_exchangeRv);
        ProductInfoBean product=data.getProduct();
        if(product.getCompanyid()==15){
            productName.setText(product.getSyntheticalName(mContext,false));
        }else {
            productName.setText(product.getSyntheticalName(mContext,true));
        }
        // Unlike the normal layout, this row ignores isJifenChange and always shows the discount
        // price.
        productPrice.setPriceTextWithCompany(product.getDiscountPrice(),product.getCompany());
        productNum.setText("x"+data.getNumber());

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeRv.setLayoutManager(linearLayoutManager);
        ItemShopcartExchangeProductAdapter exAdapter=new ItemShopcartExchangeProductAdapter(mContext,data.getExchangeItemList());
        exAdapter.setShowType(showType);
        exchangeRv.setAdapter(exAdapter);
    }
    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        if(showType==ORDER_SIMPLE_SHOW){
            updateSimpleView(holder,data,position);

        }else {
            updateNomalView(holder,data,position);
        }

    }
}
