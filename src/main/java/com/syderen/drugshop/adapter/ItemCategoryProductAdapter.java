/*
 * Lists the products of a category. Each row shows image, name with origin, spec, pack spec,
 * producer or origin, price, a promotion badge and an add-to-cart button. The cart button opens a
 * ProductConfirmPopup. On confirm, the product's listing state and regional stock are checked, and
 * it is then sent to the server through HttpDataRequest.addProductToCart. A successful reply
 * updates the row's cart number, redraws the row and posts two EventBus events so other screens
 * can refresh the cart count and the product. The user and price-visibility settings are read at
 * bind and click time.
 */
package com.syderen.drugshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ItemCategoryProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    private IItemProductClickListener iItemProductClickListener;
    /**
     * Defaults to true. When false, each row swaps its price block for the price-hidden text.
     */
    boolean isshowPrice = true;
    private UserBean user;
    public ItemCategoryProductAdapter(Context mContext, List<ProductInfoBean> mList) {
        super(mContext, mList);
    }


    /**
     * The user is passed to the popup, used for the regional stock check and supplies the id sent
     * with the cart request.
     */
    public void setUser(UserBean user) {
        this.user = user;
    }

    public void setIsshowPrice(boolean isshowPrice) {
        this.isshowPrice = isshowPrice;
    }

    public void setiItemProductClickListener(IItemProductClickListener iItemProductClickListener) {
        this.iItemProductClickListener = iItemProductClickListener;
    }

    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_categoryproductlist;
    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView productImg = (ImageView) holder.getView(R.id.ca_productPic);
        TextView productName = (TextView) holder.getView(R.id.ca_productTitle);
        TextView productNorm = (TextView) holder.getView(R.id.ca_productNorm);
        TextView productPack = (TextView) holder.getView(R.id.ca_productPack);
        TextView productscqy = (TextView) holder.getView(R.id.ca_productscqy);
        PriceTextView productMoney = (PriceTextView) holder.getView(R.id.ca_productMoney);
        ImageView addCart = (ImageView) holder.getView(R.id.category_addCart);
        TextView priceGoneTv= (TextView) holder.getView(R.id.category_PriceGone);
        LinearLayout category_priceLy = (LinearLayout) holder.getView(R.id.category_priceLy);
        TextView manjianTv = (TextView) holder.getView(R.id.ca_manjianTv);
        TextView discountLabel = (TextView) holder.getView(R.id.ca_discountLabel);

        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),productImg);

        productName.setText(data.getName()+"  "+data.getProductionarea());
        productNorm.setText("规格："+data.getGuige());
        productPack.setText("包装规格："+data.getVisPacknorms(mContext));
        String productioncompany = data.getProductioncompany();
        // A producer that is empty or the literal text "null" falls back to showing the production
        // area.
        if (TextUtils.isEmpty(productioncompany) || productioncompany.equals("null")){
            productscqy.setText("产地："+data.getProductionarea());
        }else{
            productscqy.setText("生产企业："+data.getProductioncompany());
        }

        float discountPrice = data.getDiscountPrice();
        // A badge needs both an activity type and a nonzero activity id. A discount shows its
        // label. A full reduction shows its description only when details are present. Any other
        // type changes neither badge.
        if (data.getActivitytype()!=null && data.getActivityid()!=0){
            if (data.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                manjianTv.setVisibility(View.GONE);
            }else if (data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if (data.getActivityFullreduction()!=null){
                    manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    manjianTv.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }else {
                    discountLabel.setVisibility(View.GONE);
                    manjianTv.setVisibility(View.GONE);
                }
            }
        }else {
            discountLabel.setVisibility(View.GONE);
            manjianTv.setVisibility(View.GONE);
        }
        productMoney.setPriceTextWithCompany(discountPrice,data.getCompany());
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap with the row's current product and the
                // adapter's user.
                ProductConfirmPopup buyPopup = new ProductConfirmPopup(mContext,data, user);
                // The popup sits at the bottom, raised by the navigation bar height so that the
                // bar does not cover it.
                buyPopup.showAtLocation(productImg, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(mContext));
                buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean product, float buyNum) {
                        // A state of 0 stops here with a toast, sends no request and leaves the
                        // popup open.
                        if (product.getState() == 0){
                            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                            return;
                        }else {
                            // The regional stock check runs only when a user is set. It reads the
                            // stock of the user's stock region, and zero or less stops before any
                            // request.
                            if (user!=null){
                                float vis = product.getRegionStock(mContext, user.getUseStockRegion());
                                if (vis <= 0){
                                    Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                        }
                        HttpDataRequest.addProductToCart(product.getId(), user.getId(), buyNum, 0, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String response, int id) {
                                JsonResultData addResultData = JSON.parseObject(response, JsonResultData.class);
                                // A state of 1 marks success. The reply's data then parses into
                                // AddCartData, which holds the product id and its new cart
                                // quantity.
                                if (addResultData.getState() == 1) {
                                    EventBus.getDefault().post(new EventOfUpdateCartNum());
                                    AddCartData addCartData = JSON.parseObject(addResultData.getData(), AddCartData.class);
                                    // The row's bean takes the server's cart quantity, and
                                    // notifyItemChanged redraws the row at the position captured
                                    // when it was bound.
                                    data.setCartNumber(addCartData.getOrderitemNumber());
                                    notifyItemChanged(position);
                                    // The event carries a fresh bean holding only the product id
                                    // and cart number, tagged "cartnum", so that subscribers can
                                    // update their matching products.
                                    List<ProductInfoBean> mList = new ArrayList<>();
                                    ProductInfoBean product = new ProductInfoBean();
                                    product.setId(addCartData.getPid());
                                    product.setCartNumber(addCartData.getOrderitemNumber());
                                    mList.add(product);
                                    EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                    eventOfUpdateProduct.products = mList;
                                    eventOfUpdateProduct.updateType = "cartnum";
                                    EventBus.getDefault().post(eventOfUpdateProduct);

                                } else {
                                    Toast.makeText(mContext, addResultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                }
                                // After any parsed reply, success or error message, the popup
                                // closes and the background alpha returns to 1. The cast requires
                                // the context to be an Activity.
                                buyPopup.dismiss();
                                CommonUtil.bgAlpha((Activity) mContext, 1f);
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        });
        // Price visibility is applied on every bind, so a change through setIsshowPrice shows once
        // the rows are rebound.
        if (isshowPrice){
            category_priceLy.setVisibility(View.VISIBLE);
            priceGoneTv.setVisibility(View.GONE);
        }else {
            category_priceLy.setVisibility(View.GONE);
            priceGoneTv.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {
        // A row tap only forwards the product, and does nothing when no listener is set.
        if (iItemProductClickListener!=null){
            iItemProductClickListener.OnItemClick(data);
        }
    }

    public interface IItemProductClickListener{
        void OnItemClick(ProductInfoBean product);
    }
}
