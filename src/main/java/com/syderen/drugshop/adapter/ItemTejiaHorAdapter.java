/*
 * Shows special-price products in a vertical list. Each row has an image, a name, a struck-through
 * original price, a discounted price and an optional sold count. Its add-to-cart button posts the
 * product's minimum quantity to the cart endpoint, after local checks for a delisted product and
 * for regional stock. On success the row's cart number is updated and an EventOfUpdateCartNum is
 * posted on the default EventBus so other screens can refresh their counts. A loading dialog stays
 * shown from the request until either callback closes it.
 */
package com.syderen.drugshop.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class ItemTejiaHorAdapter extends BaseRecyclerViewAdapter<ProductInfoBean> {
    /**
     * Must be set before any add-to-cart tap, because addProductCart reads its stock region and id
     * without a null check.
     */
    UserBean user;
    public ItemTejiaHorAdapter(Context mContext, List<ProductInfoBean> mDatas) {
        super(mContext, mDatas);

    }
    public void setUser(UserBean user) {
        this.user = user;
    }
    @Override
    protected int getLayoutResourseId() {
        return R.layout.item_tejiaheng;
    }

    @Override
    public void itemViewClickListener(ProductInfoBean data, int position) {

    }

    @Override
    public void convert(BaseRecyclerViewHolder holder, ProductInfoBean data, int position) {
        ImageView pImg=(ImageView)holder.getView(R.id.itemTejiaHor_PImg);
        TextView pName=(TextView)holder.getView(R.id.itemTejiaHor_PName);
        TextView pSaleDes=(TextView)holder.getView(R.id.itemTejiaHor_PSaleDes);
        // Hidden by default so a reused row does not keep the previous product's sold text. It is
        // shown again below only when the sales number qualifies.
        pSaleDes.setVisibility(View.GONE);
        PriceTextView pOriPrice=(PriceTextView)holder.getView(R.id.itemTejiaHor_OriPrice);
        PriceTextView pPrice=(PriceTextView)holder.getView(R.id.itemTejiaHor_PPrice);

        TextView addCart=(TextView)holder.getView(R.id.tejia_addCart);

        ProductInfoBean.glideProductImage(mContext,data.getFirstProductImageName(),pImg);
        if (data.getCompanyid()==15){
            pName.setText(data.getSyntheticalName(mContext,false));
        }else {
            pName.setText(data.getSyntheticalName(mContext,true));
        }
        // The sold count appears only above 5. For example, a sale of 12 with the unit 盒 reads
        // 已售12盒.
        if (data.getSale()>5){
            pSaleDes.setVisibility(View.VISIBLE);
            pSaleDes.setText("已售"+data.getSale()+data.getCompany());
        }

        pOriPrice.setPriceText(data.getOriginalprice());
        // Replaces the paint flags with strike-through alone, so any other flags on that paint are
        // cleared.
        pOriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        pPrice.setPriceTextWithCompany(data.getDiscountPrice(),data.getCompany());
        addCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds the product's minimum order quantity.
                addProductCart(data,data.getMinnumber(),position);
            }
        });
    }

    private void addProductCart(ProductInfoBean data,float number,int position){
        // A state of 0 stops the request before any network call.
        if (data.getState() == 0) {
            Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Stock equal to the quantity also counts as no stock. For example, with stock 2 and a
        // minimum of 2 the toast is shown and nothing is sent.
        if (data.getRegionStock(mContext,user.getUseStockRegion())<=number){
            Toast.makeText(mContext, "此地区无货", Toast.LENGTH_SHORT).show();
            return;
        }

        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);

        // The call is asynchronous, and its callbacks own closing the dialog.
        HttpDataRequest.addProductToCart(data.getId(), user.getId(), number, 0,new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int resultArg) {
                JsonResultData resultData=JSON.parseObject(result, JsonResultData.class);
                // Only state 1 counts as success. Any other state shows the server's errmsg.
                if (resultData.getState()==1){
                    Toast.makeText(mContext,"加入购物车成功",Toast.LENGTH_SHORT).show();

                    AddCartData cartData=JSON.parseObject(resultData.getData(),AddCartData.class);
                    int cartNumber=cartData.getOrderitemNumber();

                    // Writes to the item at the position captured when the row was bound, then
                    // redraws that row with the new cart number.
                    getmDatas().get(position).setCartNumber(cartNumber);
                    notifyItemChanged(position);

                    EventBus.getDefault().post(new EventOfUpdateCartNum());

                }else {
                    Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                }
                // Closes the dialog on both success and failure replies. An exception thrown while
                // parsing would skip this line.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int resultArg) {
                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }
}
