/*
 * Lists home-page products with name, origin, package, spec and discount price, plus a
 * struck-through cost price with an up or down icon when the cost price differs from the promote
 * price. The cart button checks the product state and the stock in the user's region, then opens a
 * ProductConfirmPopup. On confirm it repeats both checks and sends an add-to-cart request. A
 * successful reply posts EventOfUpdateCartNum, stores the returned cart count on the bean and
 * rebinds that row. setUser has to be called first, because the cart button returns at once while
 * the user is null.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ItemHomeProductListAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    public ItemHomeProductListAdapter(Context mContext, List<ProductInfoBean> mData) {
        super(mContext,mData);
    }

    public interface ItemProductClickListener {
        void OnItemClick (ProductInfoBean productInfoBean);
    }

    /**
     * Receives row taps; while it is null, taps are not forwarded.
     */
    private ItemProductClickListener itemProductClickListener;

    public void setItemProductClickListener(ItemProductClickListener itemProductClickListener) {
        this.itemProductClickListener = itemProductClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_homeproductlist;
    }

    /**
     * 用户信息
     */
    private UserBean user;

    /**
     * Supplies the user whose stock region and id the cart flow reads. The cart button returns
     * early until this is set.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        TextView productName = (TextView) holder.getView(R.id.pList_name);
        TextView productArea = (TextView) holder.getView(R.id.pList_area);
        TextView productPackage = (TextView) holder.getView(R.id.pList_package);
        TextView productNorm = (TextView) holder.getView(R.id.pList_norm);
        PriceTextView productPrice = (PriceTextView) holder.getView(R.id.pList_price);
        ImageView priceIcon = (ImageView) holder.getView(R.id.pList_priceIcon);
        PriceTextView costPrice = (PriceTextView) holder.getView(R.id.pList_costPrice);
        ImageView addCart = (ImageView) holder.getView(R.id.pList_addCart);

        productName.setText(data.getName());
        productArea.setText(data.getProductionarea());
        productPackage.setText(data.getVisPacknorms(mContext));
        productNorm.setText(data.getGuige());
        productPrice.setPriceTextWithCompany(data.getDiscountPrice(),data.getCompany());

        // The cost line is hidden when the cost price is 0 or equal to the promote price.
        // Otherwise a cost above the promote price shows simpricedown and a cost below shows
        // simpriceup. For example, cost 12 and promote 10 show the down icon with 12 struck
        // through.
        if (data.getCostprice() == 0 || data.getCostprice() == data.getPromoteprice()) {
            priceIcon.setVisibility(View.GONE);
            costPrice.setVisibility(View.GONE);
        }else {
            if (data.getCostprice() > data.getPromoteprice()){
                priceIcon.setImageResource(R.drawable.simpricedown);
            }else {
                priceIcon.setImageResource(R.drawable.simpriceup);
            }
            costPrice.setPriceTextWithCompany(data.getCostprice(),data.getCompany());
            // Visibility is set in both branches because row views are reused by RecyclerView. A
            // row that hid these views for one product must show them again for another.
            priceIcon.setVisibility(View.VISIBLE);
            costPrice.setVisibility(View.VISIBLE);
            costPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // A fresh listener is attached on each bind, capturing this row's data and position for
        // the request callback.
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (user == null) {
                    return;
                }
                // Stock is read for the region from user.getUseStockRegion(). State 0 is tested
                // first, so an off-shelf product shows that message even if it also has no stock.
                float regionStock = data.getRegionStock(mContext,user.getUseStockRegion());
                if (data.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                } else if (regionStock <= 0) {
                    Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext, data,user);
                // The popup is anchored to the bottom of the window and raised by the navigation
                // bar height.
                buyPopup.showAtLocation(productName, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfoBean, float quantity) {
                        // Both checks are repeated on the bean the popup hands back, so no request
                        // is sent for an off-shelf or out-of-stock product.
                        if (productInfoBean.getState() == 0) {
                            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            float regionStock = productInfoBean.getRegionStock(mContext,user.getUseStockRegion());
                            if (regionStock <= 0) {
                                Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            HttpDataRequest.addProductToCart(productInfoBean.getId(), user.getId(), quantity,
                                    0, new HttpRequestManage.httpCallback() {
                                        @Override
                                        public void success(String result, int flag) {
                                            JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                                            // State 1 counts as success: the cart-count event is
                                            // posted, the returned order item number becomes the
                                            // row's cart number, and notifyItemChanged(position)
                                            // rebinds only this row. Any other state shows the
                                            // server's errmsg.
                                            if (resultData.getState() == 1) {
                                                Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                                EventBus.getDefault().post(new EventOfUpdateCartNum());
                                                AddCartData addCartData = JSON.parseObject(resultData.getData(), AddCartData.class);
                                                data.setCartNumber(addCartData.getOrderitemNumber());
                                                notifyItemChanged(position);
                                            } else {
                                                Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                            }
                                            // The popup is dismissed and the background alpha is
                                            // restored to 1 after any parsed reply. This needs the
                                            // adapter's context to be an Activity, because it is
                                            // cast here.
                                            buyPopup.dismiss();
                                            CommonUtil.bgAlpha((Activity) mContext, 1f);
                                        }

                                        @Override
                                        public void error(Call call, Exception e, int flag) {
                                            // The network-error path only shows a toast and leaves
                                            // the popup and background as they are.
                                            Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    }
                });
            }
        });
    }

    /**
     * Forwards a row tap to the registered listener with the row's bean; the position is not
     * passed on.
     */
    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        if (itemProductClickListener != null){
            itemProductClickListener.OnItemClick(data);
        }
    }
}
