/*
 * Binds product rows in a RecyclerView, showing the image, name, sales count, price, an
 * out-of-stock marker and activity labels, and wires each row's add-to-cart button. A click passes
 * the product's minimum quantity to addProductCart, which checks the user set through setUser, the
 * product state and the regional stock before sending the cart request. On a successful response
 * the row's cart count is updated from the returned data, the row is redrawn, and an
 * EventOfUpdateCartNum is posted on the default EventBus so other subscribers can refresh their
 * cart count. setUser must be called before any click for a request to go out.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.base.BaseRecyclerViewHolder;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.PriceTextView;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.ylyt.drugshop.R;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ItemMainExchangeProductAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {

    /**
     * User for cart requests; it stays null until setUser is called, and while it is null every
     * add-to-cart click stops with a login toast.
     */
    UserBean user;
    public ItemMainExchangeProductAdapter(Context mContext, List<ProductInfoBean> mData) {
        super(mContext, mData);
    }

    public void setUser(UserBean user)
    {
        this.user  =user;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    /**
     * Called for each bound row; because row views are recycled, the optional views are hidden
     * first and shown only when this product meets their condition.
     */
    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, final int position) {
        ImageView itemTejiaHor_PImg = (ImageView) holder.getView(R.id.itemTejiaHor_PImg);
        ImageView exchange_outstockPic = (ImageView) holder.getView(R.id.exchange_outstockPic);
        // Hidden by default so a recycled row from an out-of-stock product does not keep showing
        // the marker.
        exchange_outstockPic.setVisibility(View.GONE);
        TextView itemTejiaHor_PName = (TextView) holder.getView(R.id.itemTejiaHor_PName);
        TextView itemTejiaHor_PSaleDes = (TextView) holder.getView(R.id.itemTejiaHor_PSaleDes);
        itemTejiaHor_PSaleDes.setVisibility(View.GONE);
        PriceTextView itemTejiaHor_PPrice = (PriceTextView) holder.getView(R.id.itemTejiaHor_PPrice);
        TextView discountLabel = (TextView) holder.getView(R.id.discountLabel);
        TextView ca_manjianTv = (TextView) holder.getView(R.id.ca_manjianTv);
        TextView tejia_addCart = (TextView) holder.getView(R.id.tejia_addCart);


        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),itemTejiaHor_PImg);
        // The marker appears only when the checkStock boolean resource is true and visible stock
        // is zero or below; with the flag false it is never shown.
        float visStock= data.getVisStock(mContext);
        if(mContext.getResources().getBoolean(R.bool.checkStock) &&
                visStock<=0f)
        {
            exchange_outstockPic.setVisibility(View.VISIBLE);
        }
        itemTejiaHor_PName.setText(data.getSyntheticalName(mContext,true));

        // The sales count is shown only above 5: a sale of 5 stays hidden, while 6 shows the sold
        // text followed by the unit from getCompany.
        if(data.getSale()>5) {
            itemTejiaHor_PSaleDes.setVisibility(View.VISIBLE);
            itemTejiaHor_PSaleDes.setText("已售" + data.getSale() + data.getCompany());
        }
        itemTejiaHor_PPrice.setPriceTextWithCompany(data.getDiscountPrice(),data.getCompany());

        // Labels apply only when both an activity type and a non-zero activity id are present. A
        // discount shows the discount label. A full reduction shows its description only when its
        // details exist, and otherwise both labels are hidden.
        if(data.getActivitytype()!=null&&data.getActivityid()!=0){
            if(data.getActivitytype().equals(ActivityData.DISCOUNT)){
                discountLabel.setVisibility(View.VISIBLE);
                ca_manjianTv.setVisibility(View.GONE);
            }else if(data.getActivitytype().equals(ActivityData.FULLREDUCTION)){
                if(data.getActivityFullreduction()!=null) {
                    ca_manjianTv.setText(data.getActivityFullreduction().getFullDesContent());
                    ca_manjianTv.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                }
                else
                {
                    ca_manjianTv.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.GONE);
                }
            }

        }
        else
        {
            ca_manjianTv.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind; it captures this row's data and position and
        // adds the product's minimum order quantity.
        tejia_addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                addProductCart(data,data.getMinnumber(),position);
            }
        });

    }


    /**
     * Checks run in this order: user present, user logged in, product state not 0, then regional
     * stock. Each failed check shows a toast and returns before the loading dialog appears.
     */
    private void addProductCart(final ProductInfoBean productData, float number, final int position) {

        if(user==null)
        {
            Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
            return;
        }
        // audit type -5 marks a user who is not logged in
        if(user.getAudittype()==-5)
        {
            Toast.makeText(mContext,"您还未登录，请先去登录",Toast.LENGTH_SHORT).show();
            return;
        }

        if(productData.getState()==0)
        {
            Toast.makeText(mContext,"商品已下架，去看看其他商品吧！",Toast.LENGTH_SHORT).show();
            return;
        }
        // Stock in the user's stock region must be strictly greater than the requested quantity:
        // stock 10 with quantity 10 is rejected, and 11 passes.
        if(productData.getRegionStock(mContext,user.getUseStockRegion())<=number)
        {
            Toast.makeText(mContext,"此地区无货",Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);

        // The fourth argument is passed as 0; the loading dialog is closed in both the success and
        // error callbacks.
        HttpDataRequest.addProductToCart(productData.getId(), user.getId(), number, 0, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int index) {

                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);


                // State 1 means the server accepted the item; the data field is then parsed as
                // AddCartData to read the new cart quantity for this product.
                if(resultData.getState()==1)
                {

                    Toast.makeText(mContext,"加入购物车成功",Toast.LENGTH_SHORT).show();
                    AddCartData cartData = JSON.parseObject(resultData.getData(), AddCartData.class);
                    int cartNumber = cartData.getOrderitemNumber();
                    // Writes the count into the list item at the bound position and redraws only
                    // that row.
                    getmDatas().get(position).setCartNumber(cartNumber);
                   notifyItemChanged(position);
                    EventBus.getDefault().post(new EventOfUpdateCartNum());

                }
                else
                {
                    // Any other state shows the server's error message instead.
                    Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int index) {
                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }



    /**
     * Layout inflated for each row.
     */
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_mainexchangeproduct;
    }
}
