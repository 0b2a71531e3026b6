/*
 * Binds the order items of a bargaining screen. Each row shows the name, spec, price and quantity,
 * and then either an exchange label or an editable bargain-price field. convert fills a row from
 * an OrderItemBean and attaches a TextWatcher to the field. On each edit, the watcher parses the
 * text into a float, stores it with setBargainPrice and passes it to the OrderItemListener. The
 * watcher is kept in the EditText's tag so that a recycled row can detach it before it binds
 * another item. The listener field is read when text changes, so one set after binding still
 * receives edits.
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

public class ItemBargainOrderitemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {
    private OrderItemListener orderItemListener;

    public ItemBargainOrderitemAdapter(Context mContext, List<OrderItemBean> mList) {
        super(mContext, mList);
    }

    public void setOrderItemListener(OrderItemListener orderItemListener) {
        this.orderItemListener = orderItemListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_bargainorderitem;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean data, int position) {
        TextView exchangeLabel = (TextView) holder.getView(R.id.exchangeLabel);
        TextView itemName = (TextView) holder.getView(R.id.bargain_itemName);
        TextView itemNorm = (TextView) holder.getView(R.id.bargain_itemNorm);
        PriceTextView itemPrice = (PriceTextView) holder.getView(R.id.bargain_itemPrice);
        EditText priceEdit = (EditText) holder.getView(R.id.bargain_price);
        TextView itemNumber = (TextView) holder.getView(R.id.bargain_itemNumber);

        // Any nonzero exchange state hides the price field and shows the label. Only zero keeps
        // the field editable.
        if (data.getExchangestate()!=0){
            exchangeLabel.setVisibility(View.VISIBLE);
            priceEdit.setVisibility(View.GONE);
        }else {
            exchangeLabel.setVisibility(View.GONE);
            priceEdit.setVisibility(View.VISIBLE);
        }

        itemName.setText(data.getProductname());
        itemNorm.setText(data.getProduct().getGuige());
        // Only a positive exchange state shows the promote price. Zero or a negative state shows
        // the original price.
        if (data.getExchangestate()>0){
            itemPrice.setPriceTextWithCompany(data.getPromoteprice(),data.getPacknorms());
        }else {
            itemPrice.setPriceTextWithCompany(data.getOriginalprice(),data.getPacknorms());
        }
        // Concatenating with an empty string turns the number into text, so setText gets a string.
        itemNumber.setText(""+data.getNumber());

        // A reused row first drops the watcher of the item it showed before, so its text goes
        // only into this item.
        if (priceEdit.getTag() instanceof TextWatcher){
            priceEdit.removeTextChangedListener((TextWatcher) priceEdit.getTag());
        }
        // Only a positive bargain price is put into the field. Zero stands for no price entered
        // yet and empties the field.
        if (data.getBargainPrice()>0){
            priceEdit.setText(""+data.getBargainPrice());
        }else {
            priceEdit.setText("");
        }
        // The watcher captures this call's data, so its edits go to the bean bound at this moment.
        TextWatcher priceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String priceStr = editable.toString();
                try {
                    // An empty field gives 0, which matches the "no price" meaning used when
                    // binding.
                    float price = 0;
                    if (!TextUtils.isEmpty(priceStr)){
                        // Text that Float.valueOf cannot parse throws here. The catch then leaves
                        // the bean unchanged and skips the listener.
                        price = Float.valueOf(priceStr);
                    }
                    data.setBargainPrice(price);
                    if (orderItemListener!=null){
                        orderItemListener.orderItemBargainPriceChange(data, price);
                    }
                }catch (Exception e){

                }

            }
        };
        // The watcher is added only after the setText calls above, so loading the bound value does
        // not fire it or overwrite the bean.
        priceEdit.addTextChangedListener(priceWatcher);
        // The tag holds the watcher so that the next bind of this view can remove it.
        priceEdit.setTag(priceWatcher);
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {

    }

    /**
     * Called on each edit that parses, with the edited item and its new price. An emptied field
     * reports 0.
     */
    public interface OrderItemListener{
        void orderItemBargainPriceChange(OrderItemBean orderItemBean, float bargainPrice);
    }

}
