/*
 * Binds selectable exchange products, where the user picks items and quantities. Each row shows
 * the product, a struck-through original price, the promotion price, a checkbox mirroring
 * getChosed, and a quantity. Check, plus, minus and quantity-edit actions are not applied here;
 * each is reported, with the item and its position, to ItemExchangeProductClickListener, which
 * owns changing the data and refreshing the list. The stock lookup in convert reads the user's
 * stock region, so setUser has to come before the first bind.
 */
package com.syderen.drugshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

/**
 * 兑换请选择兑换的产品
 */
public class ItemExchangeProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    /**
     * Every callback is skipped while this is null, so the row controls do nothing until a
     * listener is set.
     */
    private ItemExchangeProductClickListener exchangeProductClickListener;
    /**
     * Supplies the stock region passed to getRegionStock for each row.
     */
    private UserBean user;
    public ItemExchangeProductAdapter(Context context, List<OrderItemBean> data) {
        super(context, data);
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setExchangeProductClickListener(ItemExchangeProductClickListener exchangeProductClickListener) {
        this.exchangeProductClickListener = exchangeProductClickListener;
    }

    /**
     * Each callback receives the bound item and the position it was bound at.
     */
    public interface ItemExchangeProductClickListener{
        //点击item
        void OnClickItemViewListener(OrderItemBean orderItemBean, int position);
        //checkbox状态改变
        void OnCheckListener(OrderItemBean orderItemBean, boolean check, int position);
        //添加商品数量
        void OnAddProductNum(OrderItemBean orderItemBean,int postion);
        //edit修改商品数量
        void OnModifyProductNum(OrderItemBean orderItemBean,float newNum,int postion);
        //减少商品数量
        void OnDecreaseProductNum(OrderItemBean orderItemBean,int postion);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_exchangeproduct;
    }

    /**
     * A tap on the row itself is passed on as OnClickItemViewListener.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int position) {
        if(exchangeProductClickListener!=null){
            exchangeProductClickListener.OnClickItemViewListener(data,position);
        }
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, final int position) {

        CheckBox checkBox=holder.getView(R.id.itemex_checkBox);
        ImageView productPic=holder.getView(R.id.itemex_ProductPic);
        ImageView productOutStock=holder.getView(R.id.itemex_ProductOutStock);
        // Reset first because holders are recycled; the mark is shown and the checkbox disabled
        // again below only for empty stock.
        productOutStock.setVisibility(View.GONE);
        checkBox.setEnabled(true);
        TextView productName=holder.getView(R.id.itemex_productName);
        PriceTextView productPrice=holder.getView(R.id.itemex_productPrice);
        PriceTextView productExchangePrice=holder.getView(R.id.itemex_productExchangePrice);
        ImageView subTract=holder.getView(R.id.itemex_sub);
        final EditText productNum=holder.getView(R.id.itemex_numberET);
        ImageView add=holder.getView(R.id.itemex_add);
        TextView productStockNum=holder.getView(R.id.itemex_stock);
        ProductInfoBean product=data.getProduct();
        // Final alias so the dialog's button listener can read this row's minimum number.
        final ProductInfoBean productInfo=product;
        ProductInfoBean.glideProductImage(mContext,product.getFirstProductImageName(),productPic);
        productName.setText(product.getSyntheticalName(mContext,true));
        // The original price uses the order item's packnorms as its unit, while the exchange price
        // below uses the product's company.
        productPrice.setPriceTextWithCompany(data.getOriginalprice(),data.getPacknorms());
        productPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给文字加一道横线
        productExchangePrice.setPriceTextWithCompany(product.getPromoteprice(),product.getCompany());
        // The checkbox is restored from getChosed on every bind, so a click persists only if the
        // listener updates the item.
        checkBox.setChecked(data.getChosed());
        productNum.setText(""+data.getNumber());

        // Stock comes from the product for the user's region and is a float, so a stock of 12 is
        // shown as "库存：12.0".
        float stock=product.getRegionStock(mContext,user.getUseStockRegion());//显示的库存
        // The checkStock bool resource switches stock handling on and off. When it is off, even a
        // stock of 0 leaves the checkbox enabled and shows no stock text.
        if(mContext.getResources().getBoolean(R.bool.checkStock)){
            if(stock<=0){//显示缺货标记
                productOutStock.setVisibility(View.VISIBLE);
                checkBox.setEnabled(false);
            }
            productStockNum.setText("库存："+stock);
            productStockNum.setVisibility(View.VISIBLE);
        }else{
            productStockNum.setVisibility(View.GONE);
        }

        // An OnClickListener, not a checked-change listener, is used so that setChecked during
        // binding does not fire a callback. It reads the state after the user's toggle.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox checkBox=(CheckBox) v;
                boolean checked =checkBox.isChecked();
                if(exchangeProductClickListener!=null){
                    exchangeProductClickListener.OnCheckListener(data,checked,position);
                }
            }
        });
        // The plus tap only reports the item; any limit on the quantity is left to the listener.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exchangeProductClickListener!=null){
                    exchangeProductClickListener.OnAddProductNum(data,position);
                }
            }
        });
        // The minus tap is reported the same way, with no lower bound checked here.
        subTract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exchangeProductClickListener!=null){
                    exchangeProductClickListener.OnDecreaseProductNum(data,position);
                }

            }
        });
        // Tapping the quantity field opens a dialog prefilled with the current number instead of
        // editing in place.
        productNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText inputServer = new EditText(mContext);
                inputServer.setFocusable(true);
                inputServer.setText(""+data.getNumber());
                // This input type limits the dialog's keyboard to digits.
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("修改购买数量").setView(inputServer)
                        .setNegativeButton("取消", null);
                // The minimum is read when the dialog opens, not when the button is pressed.
                final float minBuyNumber=productInfo.getMinnumber();
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String input=inputServer.getText().toString();
                        //未输入数量时不做修改
                        if(TextUtils.isEmpty(input)){
                            return;
                        }
                        float productNum=Float.valueOf(input);
                        // With a minimum of 2, an input of 1 shows a toast and sends no callback,
                        // while 2 or more is passed to OnModifyProductNum.
                        if(productNum<minBuyNumber){
                            Toast.makeText(mContext,"商品数量不能小于"+minBuyNumber,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if(exchangeProductClickListener!=null){
                            exchangeProductClickListener.OnModifyProductNum(data,productNum,position);
                        }

                    }
                });
                // Pressing 取消 dismisses the dialog without changing anything.
                builder.show();
            }
        });
    }
}
