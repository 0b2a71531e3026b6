/*
 * Binds the line items of one order, either as a detailed product row or as a compact text row,
 * chosen by showType. A detailed row shows an image, name, spec, a money or points price, the
 * quantity and a nested list of exchange entries. It can also show an after-sale button whose
 * label follows the item's refund status. A compact row shows name, spec, quantity, price and the
 * exchange list. Its exchange list uses a show type taken from resources. Row taps and after-sale
 * taps go to one IOrderItemClickListener, which is checked for null at click time.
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
import com.syderen.ylyt.drugshop.R;

import java.util.List;

public class ItemOrderItemAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {

    public static final int ORDER_SIMPLE_SHOW = 0;
    public static final int ORDER_NOMAL_SHOW = 1;
    private IOrderItemClickListener orderItemClickListener;
    /**
     * Hidden by default, so a caller must call setShowItemButton(true) for the after-sale button
     * to appear.
     */
    private boolean isShowItemButton = false;//默认订单的按钮不显示
    private int showType = ORDER_NOMAL_SHOW;// 默认为普通展示类型
    /**
     * When true, the detailed view shows the points price instead of the money price and
     * suppresses the after-sale button.
     */
    private boolean isJifenChange = false;//积分兑换商品

    public ItemOrderItemAdapter(Context context, List<OrderItemBean> data) {
        super(context, data);
    }

    public void setOrderItemClickListener(IOrderItemClickListener orderClickListener) {
        this.orderItemClickListener = orderClickListener;
    }

    public void setShowItemButton(boolean showItemButton) {
        isShowItemButton = showItemButton;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setJifenChange(boolean jifenChange) {
        isJifenChange = jifenChange;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row in one instance shares the type given by showType, so the layout is the same
        // throughout the list.
        return showType;
    }

    @Override
    protected int getLayoutResourseId() {
        if (showType == ORDER_SIMPLE_SHOW)
            return R.layout.item_orderdetailsimpleinfo;
        else
            return R.layout.item_orderitemproduct;
    }

    /**
     * 展示类型为 图片,商品名称,商品规格,商品价格,商品数量
     *
     * @param holder
     */
    private void updateNomalOrderItemsView(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, int position) {
        ImageView productImage = holder.getView(R.id.orderproduct_pic);
        TextView productName = holder.getView(R.id.order_pro_name);
        TextView productStd = holder.getView(R.id.order_pro_guige);
        PriceTextView productPrice = holder.getView(R.id.orderproduct_price);
        TextView productJifenPrice = holder.getView(R.id.orderproduct_Jifenprice);
        productPrice.setVisibility(View.GONE);
        productJifenPrice.setVisibility(View.GONE);
        if (isJifenChange) {//积分兑换,不能再展示申请售后按钮
            // This sets the field, not a local, so once a points row is bound the button stays
            // hidden for every later row of this adapter, even after setShowItemButton(true).
            isShowItemButton = false;
            productJifenPrice.setVisibility(View.VISIBLE);
        } else {
            productPrice.setVisibility(View.VISIBLE);
        }
        TextView productBuyNum = holder.getView(R.id.orderproduct_buyNum);
        RecyclerView exchangeList = holder.getView(R.id.orderList_exchangeRv);
        // getProduct() must be non-null, since the image, the name and the spec are all read from
        // it.
        ProductInfoBean productInfoBean = orderItem.getProduct();
        ProductInfoBean.glideProductImage(mContext, productInfoBean.getFirstProductImageName(), productImage);
        // When companyid is 15, the name is built with the flag false; every other company uses
        // true.
        if(productInfoBean.getCompanyid() == 15) {//公司ID为15的商品单独处理名称展示
            productName.setText(productInfoBean.getSyntheticalName(mContext,false));
        }else{
            productName.setText(productInfoBean.getSyntheticalName(mContext,true));
        }
        productStd.setText(productInfoBean.getGuige());//规格信息
        // Both prices are written and only the visible one is seen. The points text truncates
        // promoteprice to an int, so 99.9 shows as "99积分".
        productPrice.setPriceText( orderItem.getOriginalprice());//使用原始价格展示
        productJifenPrice.setText((int) orderItem.getPromoteprice() + "积分");//积分显示
        productBuyNum.setText("x" + orderItem.getNumber());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeList.setLayoutManager(manager);
        // A fresh exchange adapter is created on each bind from this item's exchange list, so a
        // recycled row shows only the current item's entries.
        ItemOrderitemExchangeAdapter mItemExchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, orderItem.getExchangeItemList());
        exchangeList.setAdapter(mItemExchangeAdapter);
        LinearLayout stateLayout = holder.getView(R.id.orderproduct_state);
        if (isShowItemButton) {
            stateLayout.setVisibility(View.VISIBLE);
            TextView stateReturn = holder.getView(R.id.orderproduct_return);
            // getStatus() must be non-null. waitRefund and RefundFinish get their own labels, and
            // any other status gets the apply-for-after-sale label.
            if (orderItem.getStatus().equals("waitRefund")) {
                stateReturn.setText("退款中");
            } else if (orderItem.getStatus().equals("RefundFinish")) {
                stateReturn.setText("退款成功");
            } else {
                stateReturn.setText("申请售后");
            }
            // The status is read when the click happens and passed along with the item, so the
            // listener can decide what to do from the current state.
            stateReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderItemClickListener != null) {
                        orderItemClickListener.onReturnProductClick(orderItem.getStatus(), orderItem);
                    }
                }
            });
        } else {
            stateLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 展示形式为:商品名称,规格信息,兑换信息,全部信息
     *
     * @param holder
     */
    private void updateSimpleOrderView(BaseRecyclerViewHolder holder, final OrderItemBean orderItem, int position) {
        TextView productName = holder.getView(R.id.ordersimple_productname);
        TextView productStd = holder.getView(R.id.ordersimple_guige);
        TextView productBuyNum = holder.getView(R.id.simple_orderNumber);
        PriceTextView productPrice = holder.getView(R.id.simple_itemPrice);
        RecyclerView exchangeList = holder.getView(R.id.simpleorderList_exchangeRv);
        productName.setText(orderItem.getProductname());
        productStd.setText("规格：" + orderItem.getProduct().getGuige());
        productBuyNum.setText("x" + orderItem.getNumber());
        productPrice.setPriceText( orderItem.getOriginalprice());
        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        exchangeList.setLayoutManager(manager);
        ItemOrderitemExchangeAdapter mItemExchangeAdapter = new ItemOrderitemExchangeAdapter(mContext, orderItem.getExchangeItemList());
        // Only the compact mode sets the exchange adapter's show type, taking it from the
        // orderListShowType resource; the detailed mode leaves that adapter at its default.
        mItemExchangeAdapter.setShowType(mContext.getResources().getInteger(R.integer.orderListShowType));
        exchangeList.setAdapter(mItemExchangeAdapter);
        LinearLayout stateLayout = holder.getView(R.id.orderproduct_state);
        // Unlike the detailed view, this path does not check isJifenChange, so the button shows
        // whenever isShowItemButton is true.
        if (isShowItemButton) {
            stateLayout.setVisibility(View.VISIBLE);
            TextView stateReturn = holder.getView(R.id.orderproduct_return);
            if (orderItem.getStatus().equals("waitRefund")) {
                stateReturn.setText("退款中");
            } else if (orderItem.getStatus().equals("RefundFinish")) {
                stateReturn.setText("退款成功");
            } else {
                stateReturn.setText("申请售后");
            }
            stateReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (orderItemClickListener != null) {
                        orderItemClickListener.onReturnProductClick(orderItem.getStatus(), orderItem);
                    }
                }
            });
        } else {
            stateLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, OrderItemBean bean, int position) {
        if (showType == ORDER_SIMPLE_SHOW) {
            updateSimpleOrderView(holder, bean, position);
        } else {
            updateNomalOrderItemsView(holder, bean, position);
        }
    }

    @Override
    public void itemViewClickListener(OrderItemBean bean, int position) {
        // The tapped item and its position are forwarded. ItemOrderAdapter maps this tap to a
        // click on the parent order.
        if (orderItemClickListener != null) {
            orderItemClickListener.onOrderItemClick(bean, position);
        }
    }

    /**
     * Callbacks for a tap on a whole item row and for a tap on its after-sale button.
     */
    public interface IOrderItemClickListener {
        void onOrderItemClick(OrderItemBean itemBean, int position);

        void onReturnProductClick(String status, OrderItemBean itemBean);
    }


}
