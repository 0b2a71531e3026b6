/*
 * Binds refund records into rows showing the store name, refund type, product image and name, the
 * pending refund amount and a status label, plus a nested list of any extra refunds attached to
 * the record. The row's total adds those extra refund amounts to the record's own amount. Taps on
 * the store area, or on the product area and its detail text, are forwarded through
 * ItemRefundorderClickListener with the product or order item captured at bind time.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.RefundBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

public class ItemRefundorderAdapter extends BaseRecyclerViewAdapter<RefundBean> {
    private ItemRefundorderClickListener refundorderClickListener;

    /**
     * Store taps pass the product; both product taps pass this record's own order item, not one of
     * the extra refunds.
     */
    public interface ItemRefundorderClickListener{
        void OnStoreNameClick(ProductInfoBean product);
        void OnProductDetailClick(OrderItemBean orderItem);
    }
    public void setRefundorderClickListener(ItemRefundorderClickListener refundorderClickListener) {
        this.refundorderClickListener = refundorderClickListener;
    }

    public ItemRefundorderAdapter(Context context, List<RefundBean> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_refundorder;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, RefundBean data, int position) {
        final OrderItemBean orderItem = data.getOrderitem();
        final ProductInfoBean product = orderItem.getProduct();
        LinearLayout storeLy = (LinearLayout)holder.getView(R.id.item_refundOrder_storeLy);
        TextView storename = (TextView)holder.getView(R.id.item_refundOrder_storeName);
        final TextView type = (TextView)holder.getView(R.id.item_refundOrder_type);
        LinearLayout product_Ly = (LinearLayout)holder.getView(R.id.item_refundOrder_productLy);
        ImageView proImg = (ImageView) holder.getView(R.id.item_refundOrder_ProImg);
        TextView proName = (TextView) holder.getView(R.id.item_refundOrder_ProName);
        PriceTextView proPrice = (PriceTextView) holder.getView(R.id.item_refundOrder_price);
        TextView proState = (TextView) holder.getView(R.id.item_refundOrder_state);
        TextView proDetail = (TextView)holder.getView(R.id.item_refundOrder_Look);
        RecyclerView exRefundRV = (RecyclerView)holder.getView(R.id.exchangeRefundRv);
        PriceTextView totalRefundPrice = (PriceTextView)holder.getView(R.id.totalRefundPriceTv);

        // Hidden first so a reused row does not keep the nested list of the record it showed
        // before; it is shown again only when this record has extra refunds.
        exRefundRV.setVisibility(View.GONE);

        storename.setText(product.getTbAdmin().getFullname());
        // A type of 0 gets the return-goods label; every other value gets the refund-only label.
        if(data.getType().intValue() == 0){
            type.setText("退货");
        }
        else{
            type.setText("仅退款");
        }
        ProductInfoBean.glideProductImage(mContext,product.getFirstProductImageName(),proImg);
        // This price shows only this record's own amount with a fixed prefix; the total further
        // down also includes the extra refunds.
        proPrice.setPriceTextWithDes("待退款：",data.getRefundamount());
        if(product.getCompanyid() == 15){
            proName.setText(product.getSyntheticalName(mContext,false));
        }
        else
        {
            proName.setText(product.getSyntheticalName(mContext,true));
        }

        float refundPrice = data.getRefundamount();
        // Six status strings map to fixed labels; any other status sets no text here.
        if(data.getStatus().equals("waitHandle")){
            proState.setText("等待商家处理");
        }
        else if(data.getStatus().equals("waitReturnGoods")){
            proState.setText("待退货");
        }
        else if(data.getStatus().equals("waitRefund")){
            proState.setText("待退款");
        }
        else if(data.getStatus().equals("refuse")){
            proState.setText("退款被拒绝");
        }
        else if(data.getStatus().equals("finish")){
            proState.setText("退款已完成");
        }
        else if(data.getStatus().equals("cancel")){
            proState.setText("已取消退款");
        }
        List<RefundBean> exrefundList = data.getExRefundList();
        // For example, an own amount of 10 with extra refunds of 2.5 and 3 gives a total of 15.5,
        // and the nested list shows those two extra order items.
        if(exrefundList!=null && exrefundList.size()>0){
            List<OrderItemBean> exitemList = new ArrayList<>();
            for (RefundBean exRefund:exrefundList) {
                exitemList.add(exRefund.getOrderitem());
                refundPrice = refundPrice + exRefund.getRefundamount();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL); //设置竖直还是水平
            exRefundRV.setLayoutManager(layoutManager);
            // A new nested adapter is built on every bind, with its layout mode read from the
            // orderListShowType integer resource.
            ItemOrderitemExchangeAdapter exchangeAdapter = new ItemOrderitemExchangeAdapter(mContext,exitemList);
            exchangeAdapter.setShowType(mContext.getResources().getInteger(R.integer.orderListShowType));
            exRefundRV.setAdapter(exchangeAdapter);
            exRefundRV.setVisibility(View.VISIBLE);
        }
        // With no extra refunds the total equals the record's own amount.
        totalRefundPrice.setPriceText(refundPrice);
        // The listener field is read at tap time, so a listener set after binding still receives
        // taps, and with none set taps do nothing.
        storeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refundorderClickListener !=null){
                    refundorderClickListener.OnStoreNameClick(product);
                }
            }
        });
        product_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refundorderClickListener !=null){
                    refundorderClickListener.OnProductDetailClick(orderItem);
                }
            }
        });
        proDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(refundorderClickListener !=null){
                    refundorderClickListener.OnProductDetailClick(orderItem);
                }
            }
        });

    }

    @Override
    public void itemViewClickListener(RefundBean bean, int position) {

    }
}
