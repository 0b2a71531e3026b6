/*
 * Binds order items into rows that show each item's name, unit price with pack size, quantity, and
 * an editable invoice price field, which is hidden behind an exchange label for exchanged items.
 * Each bind first detaches the watcher left on a reused row, then fills the field from the item,
 * then attaches a fresh watcher kept in the field's tag. Edits are parsed, written back into the
 * item and reported through OrderItemListener, so the caller sees each change as it is typed.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderProductFapiaoAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    /**
     * When true, items whose invoice price is 0 show the unit price in the field; this only
     * prefills the text, because the watcher is attached afterwards and the item keeps 0 until the
     * user edits.
     */
    private  boolean showOriPrice;

    private OrderItemListener orderItemListener;

    /**
     * Called after each parsed edit with the item and its new invoice price, which has already
     * been stored on the item.
     */
    public interface OrderItemListener{
        void orderItemInvoicePriceChange(OrderItemBean oi, float invoicePrice);
    }
    public void setOrderItemListener(OrderItemListener orderItemListener) {
        this.orderItemListener = orderItemListener;
    }
    public void setShowOriPrice(boolean showOriPrice) {
        this.showOriPrice = showOriPrice;
    }

    public ItemOrderProductFapiaoAdapter(Context context, List<OrderItemBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_productfapiao;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean data, int position) {
        final TextView exchangeLabel = (TextView)holder.getView(R.id.exchangeLabel);
        TextView itemname = (TextView)holder.getView(R.id.itemName);
        PriceTextView itemprice =  (PriceTextView)holder.getView(R.id.itemPrice);
        final EditText fapiaoPrice = (EditText) holder.getView(R.id.fapiao_price);
        TextView itemnumber = (TextView)holder.getView(R.id.itemNumber);


        if(data.getExchangestate() != 0){
            exchangeLabel.setVisibility(View.VISIBLE);
            fapiaoPrice.setVisibility(View.GONE);
        }
        else{
            exchangeLabel.setVisibility(View.GONE);
            fapiaoPrice.setVisibility(View.VISIBLE);
        }
        itemname.setText(data.getProductname());
        data.getProduct();
        final float unitPrice;
        // A positive exchange state takes the promotional price and any other value takes the
        // original price; the same value is used for the optional prefill below.
        if(data.getExchangestate()>0){
            unitPrice = data.getPromoteprice();
        }
        else{
            unitPrice = data.getOriginalprice();
        }
        itemprice.setPriceTextWithCompany(unitPrice,data.getPacknorms());

        itemnumber.setText(data.getNumber()+"");
        // A reused row first drops the watcher of the item it showed before, so its text goes
        // only into this item.
        if(fapiaoPrice.getTag() instanceof TextWatcher){
            fapiaoPrice.removeTextChangedListener((TextWatcher) fapiaoPrice.getTag());
        }
        // Precedence: a nonzero current invoice price overwrites this, and so does the unit price
        // when showOriPrice is set. The last invoice price stays visible only if neither applies,
        // and with none of them the field is empty.
        if(data.getLastInvoiceprice()>0){
            fapiaoPrice.setText(data.getLastInvoiceprice()+"");
        }
        else{
            fapiaoPrice.setText("");
        }

        // For example, a last price of 8.0 with a current price of 0 and showOriPrice off leaves
        // "8.0"; a current price of 9.5 shows "9.5" whatever the other two are.
        if(data.getInvoiceprice()!=0){
            fapiaoPrice.setText(data.getInvoiceprice()+"");
        }
        else{
            if (showOriPrice){
                fapiaoPrice.setText(unitPrice+""); //默认发票价格就是原始价格
            }
        }

        // Empty text counts as 0; text that Float.valueOf cannot parse, such as "1..2", throws
        // into the catch, so the item and the listener are left untouched for that edit.
        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String fapiaoPriceStr = s.toString();
                try{
                    float invoicePrice = TextUtils.isEmpty(fapiaoPriceStr)?0:Float.valueOf(fapiaoPriceStr);
                    data.setInvoiceprice(invoicePrice);
                    if(orderItemListener !=null){
                        orderItemListener.orderItemInvoicePriceChange(data,invoicePrice);
                    }
                }
                catch (Exception e){

                }
            }
        };
        // Attached only after the text is set so the prefill above does not fire it, and stored in
        // the tag so the next bind of this row can remove it.
        fapiaoPrice.addTextChangedListener(priceWatcher);
        fapiaoPrice.setTag(priceWatcher);
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {

    }
}
