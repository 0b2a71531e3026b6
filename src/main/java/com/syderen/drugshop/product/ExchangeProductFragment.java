/*
 * Shows the items that can be bought in exchange for one cart line and sends the chosen ones to
 * the cart. initData reads productOiid from the arguments, fetches the item list into
 * exchangeProductList and notifies the adapter built in initProductRv. The adapter callbacks then
 * change each item's chosen flag and quantity in place. The confirm button posts productOiid with
 * the whole list, so the server gets every item with the flags and numbers set on screen; an
 * accepted request closes the page.
 */
package com.syderen.drugshop.product;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemExchangeProductAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.OrderItemBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ExchangeProductFragment extends BaseFragment {
    EnjoyshopToolBar exProduct_toolBar;
    RecyclerView exProductListRv;
    /**
     * Given to the adapter in initProductRv and refilled in initData, which then notifies the
     * adapter; the adapter callbacks edit its items, and the confirm request sends it whole.
     */
    List<OrderItemBean> exchangeProductList = new ArrayList<>();

    TextView exProduct_sure;

    /**
     * Stays 0 when the fragment has no arguments; initData then requests nothing, and the confirm
     * button sends 0.
     */
    int productOiid;
    /**
     * Set while an add or decrease click is handled and cleared again on every branch of those
     * handlers, so a click that arrives while it is true is ignored; the manual-entry path does
     * not use it.
     */
    private boolean isModifyNum;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.exchangeproduct_layout;
    }

    @Override
    public void initView(View mainView) {
        exProduct_toolBar = mainView.findViewById(R.id.exProduct_toolBar);
        exProductListRv = mainView.findViewById(R.id.exProductListRv);
        exProduct_sure = mainView.findViewById(R.id.exProduct_sure);
        initProductRv();
        initClickListener();
    }

    private void initClickListener() {
        exProduct_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              onBackPressed();
            }
        });

        exProduct_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog is closed in both callbacks, on success whatever the state,
                // so every path that opens it also closes it.
                LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
                HttpDataRequest.addExchangeProductToShopcart(productOiid, exchangeProductList, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int tag) {
                        JsonResultData resultData=JSON.parseObject(result,JsonResultData.class);
                        // A state of 1 means the items were accepted and returns to the previous
                        // page; any other state keeps the page open and shows the server's errmsg.
                        if (resultData.getState()==1){
                            onBackPressed();
                        }else {
                            Toast.makeText(mContext,resultData.getErrmsg(),Toast.LENGTH_SHORT).show();
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int tag) {
                        Toast.makeText(mContext,"服务器更新中，请稍后再试",Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
            }
        });
    }

    private void initProductRv() {
        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        exProductListRv.setLayoutManager(layoutManager);
        ItemExchangeProductAdapter exchangeProductAdapter=new ItemExchangeProductAdapter(mContext,exchangeProductList);
        exchangeProductAdapter.setUser(app.getUserInfo());
        exProductListRv.setAdapter(exchangeProductAdapter);
        exchangeProductAdapter.setExchangeProductClickListener(new ItemExchangeProductAdapter.ItemExchangeProductClickListener() {
            @Override
            public void OnClickItemViewListener(OrderItemBean orderItem, int position) {
                //点击转到单品详情页
                ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,orderItem.getProduct());
            }

            @Override
            public void OnCheckListener(OrderItemBean orderItem, boolean isCheck, int position) {
                // Only the item's flag changes here; nothing is sent until the confirm button
                // submits the list with these flags.
                orderItem.setChosed(isCheck);
                exchangeProductAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnAddProductNum(OrderItemBean orderItem, int position) {
                if (!isModifyNum){
                    isModifyNum=true;
                    float itemnumber=orderItem.getNumber();
                    float regionstock=orderItem.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
                    int exchangeMaxNum=orderItem.getExchangeMaxNum();
                    // Stock is checked first, then the exchange limit, which applies only when it
                    // is above 0. Example: number 2, regional stock 5, limit 3 gives 3; on the
                    // next click the stock check passes but 3 < 3 fails, so the limit toast shows
                    // and the number stays 3. With limit 0 the same item could climb to 5.
                    if (itemnumber< regionstock){
                        if (exchangeMaxNum>0){
                            if (itemnumber<exchangeMaxNum){
                                orderItem.setNumber(itemnumber+1);
                                exchangeProductAdapter.notifyDataSetChanged();
                                isModifyNum=false;
                            }else {
                                isModifyNum=false;
                                Toast.makeText(mContext,"换购商品，限购"+exchangeMaxNum+orderItem.getProduct().getCompany(),Toast.LENGTH_SHORT).show();
                            }

                        }else {
                            orderItem.setNumber(itemnumber+1);
                            exchangeProductAdapter.notifyDataSetChanged();
                            isModifyNum=false;
                        }
                    }else {
                        isModifyNum=false;
                        Toast.makeText(mContext,"地区库存不足，不能再添加啦",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void OnDecreaseProductNum(OrderItemBean orderItem, int position) {
                float itemnumber=orderItem.getNumber();
                if (!isModifyNum){
                    isModifyNum=true;
                    // This button never takes a quantity below 1; at 1 a toast explains and the
                    // number stays.
                    if (itemnumber>1){
                        orderItem.setNumber(itemnumber-1);
                        exchangeProductAdapter.notifyDataSetChanged();
                        isModifyNum=false;
                    }else {
                        isModifyNum=false;
                        Toast.makeText(mContext,"商品数量不能小于1",Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void OnModifyProductNum(OrderItemBean orderItem, float num, int position) {
                float regionstock=orderItem.getProduct().getRegionStock(mContext,app.getUserInfo().getUseStockRegion());
                int exchangeMaxNum=orderItem.getExchangeMaxNum();
                // A typed value is clamped to the smaller of regional stock and the limit, with
                // the limit used only when above 0. Example: num 10, stock 6, limit 4 takes the
                // else branch; 6 < 4 fails, so the number becomes 4 with the limit toast. With
                // stock 3 it becomes 3 and no toast shows. A num equal to the stock also lands in
                // the else branch and is set to the stock itself.
                if (num<regionstock){
                    if (exchangeMaxNum>0){
                        if (num<exchangeMaxNum){
                            orderItem.setNumber(num);
                        }else {
                            orderItem.setNumber(exchangeMaxNum);
                            Toast.makeText(mContext,"换购商品，限购"+exchangeMaxNum+orderItem.getProduct().getCompany(),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        orderItem.setNumber(num);
                    }
                }else {
                    if (exchangeMaxNum>0){
                        if (regionstock<exchangeMaxNum){
                            orderItem.setNumber(regionstock);
                        }else {
                            orderItem.setNumber(exchangeMaxNum);
                            Toast.makeText(mContext,"换购商品，限购"+exchangeMaxNum+orderItem.getProduct().getCompany(),Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        orderItem.setNumber(regionstock);
                    }
                }
                // One refresh covers every branch above, since each of them only sets the number.
                exchangeProductAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        // The list is emptied before the request, so a repeated initData replaces the exchange
        // items rather than appending to them.
        exchangeProductList.clear();
        if (arguments!=null){
            productOiid = arguments.getInt("productOiid");
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
            HttpDataRequest.getShopcartProductExchangelistData(productOiid, new HttpRequestManage.httpCallback() {
                @Override
                public void success(String result, int tag) {
                    JsonResultData jsonResult= JSON.parseObject(result,JsonResultData.class);
                    if (jsonResult.getState()==1){
                        if (jsonResult.getData()!=null){
                            // Items are added only when the state is 1 and data is present;
                            // otherwise the list stays empty and only the loading dialog is
                            // closed.
                            exchangeProductList.addAll(JSON.parseArray(jsonResult.getData(),OrderItemBean.class));
                            exProductListRv.getAdapter().notifyDataSetChanged();
                        }
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int tag) {
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

}
