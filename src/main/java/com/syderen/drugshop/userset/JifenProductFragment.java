/*
 * Loads the points-exchange products of the user's company from the server and shows them in a
 * two-column grid. initView wires the back button and builds the adapter around productList and
 * the current user. initData then requests the products with the user's id and company id, refills
 * that same list and sets the empty layout from the result.
 */
package com.syderen.drugshop.userset;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemJifenProductAdapter;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 积分兑换：商家的积分商品（服务器的），点商品进入积分兑换的商品详情
 */
public class JifenProductFragment extends BaseFragment {
    RecyclerView jifen_Rv;
    View jifen_emptyLy;
    /**
     * Handed to the adapter when it is built, so each load fills this same object in place instead
     * of assigning a new list.
     */
    private List<ProductInfoBean> productList = new ArrayList<>();
    private ItemJifenProductAdapter jifenAdapter;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.jifenproduct_layout;
    }

    @Override
    public void initView(View view) {
        jifen_Rv = view.findViewById(R.id.jifen_Rv);
        jifen_emptyLy = view.findViewById(R.id.jifen_emptyLy);
        ((EnjoyshopToolBar) view.findViewById(R.id.jifen_toolBar)).setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        jifenAdapter = new ItemJifenProductAdapter(mContext, productList);
        jifenAdapter.setUser(app.getUserInfo());
        jifen_Rv.setLayoutManager(new GridLayoutManager(mContext, 2));
        jifen_Rv.setAdapter(jifenAdapter);
    }

    @Override
    public void initData() {
        HttpDataRequest.getJifenProducts(app.getUserInfo().getId(), app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 changes anything; any other state keeps the previous products and
                // empty view and shows no message.
                if (resultData.getState() == 1) {
                    // Clearing first means a repeated load replaces the items instead of appending
                    // them again.
                    productList.clear();
                    productList.addAll(JSON.parseArray(resultData.getData(), ProductInfoBean.class));
                    jifenAdapter.notifyDataSetChanged();
                    // Checked after the refill, so an answer with zero products shows the empty
                    // layout and one or more hides it.
                    jifen_emptyLy.setVisibility(productList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                // A failed request only shows a toast, leaving the grid as it was.
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
