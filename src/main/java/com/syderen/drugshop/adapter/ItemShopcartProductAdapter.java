/*
 * Binds each cart item of one store: image, composed name, price with pack norms, quantity,
 * selection checkbox, an optional stock line, activity label and history price, an exchange entry,
 * and a nested list of the item's exchange products. Every control reports through one listener
 * using the item's position, and the adapter never changes the OrderItemBean itself, so the host
 * must update the data and refresh. Views that are optional are hidden first and then shown only
 * when their condition holds, which keeps reused holders from showing stale state. setUser must be
 * called before binding because the stock lookup reads the user's stock region. Tapping the
 * quantity opens a dialog that parses the input and enforces the product's minimum before
 * reporting it.
 */
package com.syderen.drugshop.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

@SuppressWarnings("JavaDoc")
public class ItemShopcartProductAdapter extends BaseRecyclerViewAdapter<OrderItemBean> {


    /**
     * Read in convert for its stock region; if it is still null when a row binds, convert throws.
     */
    private UserBean user;
    private ItemShopcartProductClickListener  itemShopcartProductClickListener;
    /**
     * When false, the history price stays hidden even if the product has one.
     */
    private boolean showHistoryPrice;
    /**
     * When true, the exchange entry stays hidden even for products that have exchanges.
     */
    private boolean hideExchange;

    public void setHideExchange(boolean hideExchange) {
        this.hideExchange = hideExchange;
    }

    public void setItemShopcartProductClickListener(ItemShopcartProductClickListener itemShopcartProductClickListener) {
        this.itemShopcartProductClickListener = itemShopcartProductClickListener;
    }

    public void setShowHistoryPrice(boolean showHistoryPrice) {
        this.showHistoryPrice = showHistoryPrice;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public ItemShopcartProductAdapter(Context context, List<OrderItemBean> beanList) {
        super(context, beanList);
    }

    /**
     * Whole-row taps are forwarded with the item position only.
     */
    @Override
    public void itemViewClickListener(OrderItemBean data, int viewposition) {
        if(itemShopcartProductClickListener!=null){
            itemShopcartProductClickListener.OnClickItemViewListener(viewposition);
        }
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_shopcartproduct;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, final OrderItemBean instance, final int pos) {

        // Read from resources on each bind; it decides whether the remaining-stock line is shown
        // at all.
        final boolean checkStock=mContext.getResources().getBoolean(R.bool.checkStock);
        LinearLayout exchangeLy= holder.getView(R.id.shopcartPro_exchangeLy);



        exchangeLy.setVisibility(View.GONE);
        ImageView product_pic = holder.getView(R.id.product_pic);
        ImageView productState_pic = holder.getView(R.id.productState_pic);
        TextView product_name = holder.getView(R.id.pro_name);
        LinearLayout cartNumEdit = holder.getView(R.id.cartNumEdit);
        ImageView pro_sub = holder.getView(R.id.pro_sub);
        ImageView pro_add = holder.getView(R.id.pro_add);
        PriceTextView pro_price = holder.getView(R.id.pro_price);
        final EditText pro_num = holder.getView(R.id.pro_num);
        final CheckBox prochose = holder.getView(R.id.prochose);
        TextView shopcartActivityDesTv=holder.getView(R.id.shopcartActivityDes);
        shopcartActivityDesTv.setVisibility(View.GONE);
        TextView shopcartKucunTv=holder.getView(R.id.shopcartKucunTv);
        View bottomLine=holder.getView(R.id.bottomLine);
        // The divider is hidden under the last item only; with four items, position 3 hides it and
        // positions 0 to 2 show it.
        if(pos==getItemCount()-1){
            bottomLine.setVisibility(View.GONE);
        }else {
            bottomLine.setVisibility(View.VISIBLE);
        }
        LinearLayout shopcart_historyPriceLy=holder.getView(R.id.shopcart_historyPriceLy);
        PriceTextView shopcart_historyPrice= holder.getView(R.id.shopcart_historyPrice);
        shopcart_historyPriceLy.setVisibility(View.GONE);
        final ProductInfoBean productInfo = instance.getProduct();
        // The exchange entry needs both a product that has exchanges and hideExchange left false.
        if (productInfo.isHasExchange()&&!hideExchange) {
            exchangeLy.setVisibility(View.VISIBLE);
        }

        ProductInfoBean.glideProductImage(mContext,productInfo.getFirstProductImageName(),product_pic);

        // Both a positive history price and the showHistoryPrice flag are required; a price of
        // zero keeps the row hidden.
        if(productInfo.getHistoryPrice()>0&&showHistoryPrice){
            shopcart_historyPrice.setPriceText(productInfo.getHistoryPrice());
            shopcart_historyPriceLy.setVisibility(View.VISIBLE);
        }
        if (productInfo.getCompanyid() == 15) {
            product_name.setText(productInfo.getSyntheticalName(mContext, false));
        } else {
            product_name.setText(productInfo.getSyntheticalName(mContext, true));
        }
        // A label is shown only when the activity type is set and the activity id is nonzero;
        // DISCOUNT gets fixed text, FULLREDUCTION shows its description only when that object
        // exists, and any other type shows nothing.
        if(productInfo.getActivitytype()!=null&&productInfo.getActivityid()!=0){

            if(productInfo.getActivitytype().equals(ActivityData.DISCOUNT)){
                shopcartActivityDesTv.setText("限时特价");
                shopcartActivityDesTv.setVisibility(View.VISIBLE);}
            else if(productInfo.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if(productInfo.getActivityFullreduction()!=null) {
                    shopcartActivityDesTv.setText(productInfo.getActivityFullreduction().getFullDesContent());
                    shopcartActivityDesTv.setVisibility(View.VISIBLE);
                }
            }

         }
        pro_price.setPriceTextWithCompany(instance.getPromoteprice(),instance.getPacknorms());

        pro_num.setText("" + instance.getNumber());//商品数量显示
         /*
         * 如果商品已经下架或者缺货那么就不显示数量编辑虚拟键盘
         * */
        cartNumEdit.setVisibility(View.VISIBLE);
        productState_pic.setVisibility(View.GONE);
        // State 0 is tested first, so a product that is off the shelf and also out of stock shows
        // the outstate badge, not outstock; in both cases the quantity editor is hidden.
        if (productInfo.getState() == 0) {
            cartNumEdit.setVisibility(View.GONE);
            productState_pic.setImageResource(R.drawable.outstate);
            productState_pic.setVisibility(View.VISIBLE);
        } else if (productInfo.getVisStock(mContext) <= 0) {
            cartNumEdit.setVisibility(View.GONE);
            productState_pic.setImageResource(R.drawable.outstock);
            productState_pic.setVisibility(View.VISIBLE);
        }
        // Set before the click listener is attached, and a click listener is used, so restoring
        // the state never reports a user selection.
        prochose.setChecked(instance.getChosed());

        // Stock for the user's region, kept separate from the getVisStock value used above for the
        // badge.
        float stock=productInfo.getRegionStock(mContext,user.getUseStockRegion());

        if(checkStock){
            // The threshold is strict: a stock of 10 uses the price color and 11 uses black3.
            if(stock>10){
                shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.black3));}
            else{shopcartKucunTv.setTextColor(mContext.getResources().getColor(R.color.pricecolor));}
            // stock is a float, so the text reads the prefix followed by, for example, 5.0 and
            // then the product's unit.
            shopcartKucunTv.setText("库存剩余"+stock+productInfo.getCompany());
            shopcartKucunTv.setVisibility(View.VISIBLE);
        }
        else{
            shopcartKucunTv.setVisibility(View.GONE);

        }

        RecyclerView exchangeOrderitemsRv = holder.getView(R.id.exchangeOrderitemsRv);
        // The nested list appears only for a non-null, non-empty exchange list; a new adapter is
        // built on each bind and keeps its default normal layout.
        if(instance.getExchangeItemList()!=null&&instance.getExchangeItemList().size()>0){
            LinearLayoutManager manager=new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            exchangeOrderitemsRv.setLayoutManager(manager);
            ItemShopcartExchangeProductAdapter exchangeProductAdapter = new ItemShopcartExchangeProductAdapter(mContext, instance.getExchangeItemList());
            exchangeOrderitemsRv.setAdapter(exchangeProductAdapter);
            // Taps on exchange rows arrive as Object and are cast back to OrderItemBean before
            // they are forwarded.
            exchangeProductAdapter.setRecycleViewCliclListener(new onRecycleViewCliclListener() {
                @Override
                public void onItemViewClick(Object data, int viewposition) {
                    OrderItemBean orderItemBean= (OrderItemBean) data;
                    if(itemShopcartProductClickListener!=null){
                        itemShopcartProductClickListener.OnClickExchangeProduct(orderItemBean);
                    }
                }
            });
            exchangeOrderitemsRv.setVisibility(View.VISIBLE);
        }else {
            exchangeOrderitemsRv.setVisibility(View.GONE);
        }
        // Reports the item together with its position so the host can choose exchanges for it.
        exchangeLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemShopcartProductClickListener!=null){
                    itemShopcartProductClickListener.onClickToExchange(instance,pos);
                }
            }
        });
        prochose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox tv = (CheckBox) view;
                // Read after the toggle, so this is the new state; the bean's chosen flag is not
                // updated here.
                boolean ischecked=tv.isChecked();

                if(itemShopcartProductClickListener!=null){
                    itemShopcartProductClickListener.OnCheckListener(ischecked,pos);
                }
            }
        });
        // Add and subtract only notify the host with the position; the host changes the number and
        // rebinds.
        pro_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemShopcartProductClickListener!=null){
                    itemShopcartProductClickListener.OnAddProductNum(pos);
                }
            }
        });
        pro_sub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemShopcartProductClickListener!=null){
                    itemShopcartProductClickListener.OnDecreaseProductNum(pos);
                }

            }
        });
        pro_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is prefilled with the current number, and TYPE_CLASS_NUMBER gives a
                // digits-only keyboard.
                final EditText inputServer = new EditText(mContext);
                inputServer.setFocusable(true);
                inputServer.setText(""+instance.getNumber());
                inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("修改购买数量").setView(inputServer).setNegativeButton("取消", null);
                // The minimum is read when the dialog opens and is used by the confirm button's
                // check.
                final float minBuyNumber=productInfo.getMinnumber();
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                float number;
                                try {
                                    // Empty or non-numeric text throws NumberFormatException, so
                                    // the dialog closes without reporting any change.
                                    number = Float.valueOf(inputServer.getText().toString());
                                } catch (NumberFormatException e) {
                                    // empty or invalid input: ignore
                                    return;
                                }
                                // For a minimum of 2, entering 1 shows a toast and reports
                                // nothing, while entering 2 is passed on.
                                if (number < minBuyNumber) {
                                    Toast.makeText(mContext, "商品数量不能小于"+minBuyNumber, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                if(itemShopcartProductClickListener!=null){
                                    itemShopcartProductClickListener.OnModifyProductNum(number,pos);
                                }
                            }
                        });
                builder.show();
            }
        });

    }

    /**
     * Product-level callbacks; each position is the item's index within this store's list.
     */
    public interface ItemShopcartProductClickListener {
        void OnCheckListener(boolean ischecked, int pos);

        void OnAddProductNum(int pos);

        void OnDecreaseProductNum(int pos);

        void OnModifyProductNum(float number, int pos);

        void onClickToExchange(OrderItemBean instance, int pos);

        void OnClickItemViewListener(int pos);
        void OnClickExchangeProduct(OrderItemBean orderItemBean);

    }
}
