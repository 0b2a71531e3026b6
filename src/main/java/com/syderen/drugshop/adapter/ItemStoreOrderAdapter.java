/*
 * Fills one row of an order-confirmation list for each store in the order. Each row shows the
 * store name, the order's invoice title, the shipping note, a buyer-message box, the item count
 * and the total price. The row's products are drawn by a nested ItemConfirmProductAdapter, which
 * receives this adapter's jifen flag. Text typed into the message box is written back into the
 * row's UserOrderInfoBean, so the caller reads messages from its own data list. Clicks on the
 * store name and the invoice area go to an optional storeOrderClickListener.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.LogisticsBean;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each item is one store's order. The layout holds a nested product list, so every bind builds a
 * new inner adapter for that row.
 */
public class ItemStoreOrderAdapter extends BaseRecyclerViewAdapter<UserOrderInfoBean> {
    private storeOrderClickListener storeClickListener;
    private Map<Integer,String> orderUserMessage=new HashMap<>();
    /**
     * Passed to each nested product adapter when a row is bound. Set it before the list binds, or
     * call notifyDataSetChanged afterwards, so that rows already on screen pick up the change.
     */
    private boolean isJifenChange;
    public ItemStoreOrderAdapter(Context mContext, List<UserOrderInfoBean> mDatas) {
        super(mContext, mDatas);
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_confirmorder_store;
    }

    public storeOrderClickListener getStoreClickListener() {
        return storeClickListener;
    }

    public void setStoreClickListener(storeOrderClickListener storeClickListener) {
        this.storeClickListener = storeClickListener;
    }

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    @Override
    public void itemViewClickListener(UserOrderInfoBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, UserOrderInfoBean data, int position) {
        LinearLayout storeNameLy=(LinearLayout)holder.getView(R.id.confirmOrder_storeLy);
        TextView storeName=(TextView)holder.getView(R.id.confirmOrder_storeName);
        RecyclerView productRv=(RecyclerView)holder.getView(R.id.confirmOrder_productsRV);
        LinearLayout storeFapiao=(LinearLayout)holder.getView(R.id.storeFapiaoLy);
        TextView fapiao=(TextView)holder.getView(R.id.fapiao);
        LinearLayout storeLog=(LinearLayout)holder.getView(R.id.storeLogisticsLy);
        EditText beizhuContent=(EditText)holder.getView(R.id.beizhuContent);
        TextView yunfei=(TextView)holder.getView(R.id.yunfei);
        TextView productSum=(TextView)holder.getView(R.id.productSum);
        PriceTextView priceTextView=(PriceTextView)holder.getView(R.id.store_orderPrice);

        // The invoice is optional. With one present, the text reads as header type and header name
        // joined by " - ".
        if (data.getInvoice()!=null){
            fapiao.setText(data.getInvoice().getHeadertype()+" - "+data.getInvoice().getHeadername());
        }


        // getTbAdmin() is dereferenced without a null check, so every order here must carry its
        // store record.
        storeName.setText(data.getTbAdmin().getFullname());
        List<OrderItemBean> orderItemBeans=data.getOrderItems();
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        productRv.setLayoutManager(layoutManager);
        ItemConfirmProductAdapter adapter=new ItemConfirmProductAdapter(mContext,orderItemBeans);
        // The show type comes from an integer resource, so the product rows take the order-list
        // style set in configuration.
        adapter.setShowType(mContext.getResources().getInteger(R.integer.orderListShowType));
        adapter.setJifenChange(isJifenChange);
        productRv.setAdapter(adapter);

        // The store's order total drives both the shipping note and the price shown at the bottom
        // of the row.
        float total = data.getTotal();
        //物流
        LogisticsBean logisticsBean=data.getTbAdmin().getLogisticsData();
        if (logisticsBean!=null){
            float defaultamount = logisticsBean.getDefaultamount();
            storeLog.setVisibility(View.VISIBLE);
            float freeShippingThreshold=defaultamount;
            // During an active promotion the free-shipping threshold switches from the default
            // amount to the interval amount.
            if (logisticsBean.isActionDate()){
                //包含活动
                freeShippingThreshold = logisticsBean.getIntervalamount();
            }

            // Example: a threshold of 99 with a total of 80 shows the store's own remarks. A total
            // of 99 or more shows the fixed remote-area note instead.
            if (total < freeShippingThreshold) {
                //不包邮
                yunfei.setText(logisticsBean.getRemarks());
            } else {
                //包邮
                yunfei.setText("西藏，新疆，内蒙古等偏远地区不包邮");
            }
        }else {
            storeLog.setVisibility(View.GONE);
        }
        //用户留言
        // A reused row first drops the watcher of the store it showed before, then shows this
        // store's message, so the text goes only into this store's order.
        if (beizhuContent.getTag() instanceof TextWatcher){
            beizhuContent.removeTextChangedListener((TextWatcher) beizhuContent.getTag());
        }
        // The text is set after the old watcher is removed and before the new one is added.
        // Binding the row therefore writes no message back into any order.
        beizhuContent.setText(data.getUsermessage());
        TextWatcher messageWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit replaces the order's whole message with the box's current text.
                data.setUsermessage(s.toString());
            }
        };
        beizhuContent.addTextChangedListener(messageWatcher);
        // The watcher is stored in the view's tag so the next bind of this row can find it and
        // remove it.
        beizhuContent.setTag(messageWatcher);
        //商品总数
        int productSumNum=0;
        // The count adds up quantities, not lines. For example, two lines of 3 and 2 show 共5件.
        for (OrderItemBean bean:orderItemBeans){
            productSumNum+=bean.getNumber();
        }
        productSum.setText("共"+productSumNum+"件");
        //价格
        priceTextView.setPriceText(total);

        //点击店铺名称跳转
        storeNameLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeClickListener!=null){
                    // The listener field is read when the click happens, so a listener set after
                    // binding still receives clicks.
                    storeClickListener.onStoreNameClick(data.getTbAdmin());
                }
            }
        });

        //点击发票
        storeFapiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (storeClickListener!=null){
                    // The position is the one captured when the row was bound.
                    storeClickListener.onClickSubmitFapiao(data,position);
                }
            }
        });
    }

    /**
     * Callbacks for the store-name and invoice taps of a row. Both are optional; if the listener
     * is null, taps do nothing.
     */
    public interface storeOrderClickListener{
        void onStoreNameClick(TbAdminBean tbAdminBean);
        void onClickSubmitFapiao(UserOrderInfoBean userOrderInfoBean,int position);
    }
}
