/*
 * Shows the user's browsing history as day entries, each holding its own BrowseLog items, in a
 * RecyclerView backed by browseList. The list is reloaded from the server on every onResume and
 * after each successful delete. Loads clear and refill the same list object the adapter holds.
 * Edit mode toggles the delete bar and the adapter's checkboxes. Deleting collects the checked
 * record ids from all days into one comma-separated request, and the cart and detail actions reuse
 * shared helpers.
 */
package com.syderen.drugshop.userset;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemBrowseAdapter;
import com.syderen.drugshop.data.BrowseLog;
import com.syderen.drugshop.data.BrowseTimeData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 浏览记录：按天列出看过的商品（服务器在用户看商品详情时记下），点商品看详情，点购物车加入购物车；
 * 编辑时勾选记录删除，或清空全部记录
 */
public class BrowseLogFragment extends BaseFragment {
    EnjoyshopToolBar browse_toolBar;
    RecyclerView browse_Rv;
    View browse_emptyLy;
    View browse_editLy;
    UserManageActivity userActivity;
    /**
     * Must stay the same instance that was handed to the adapter, because notifyDataSetChanged
     * only shows in-place changes.
     */
    private List<BrowseTimeData> browseList = new ArrayList<>();
    private ItemBrowseAdapter browseAdapter;
    private boolean isEdit;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.browselog_layout;
    }

    @Override
    public void initView(View view) {
        // The cast requires UserManageActivity as the host; any other host throws
        // ClassCastException here.
        userActivity = (UserManageActivity) getActivity();
        browse_toolBar = view.findViewById(R.id.browse_toolBar);
        browse_Rv = view.findViewById(R.id.browse_Rv);
        browse_emptyLy = view.findViewById(R.id.browse_emptyLy);
        browse_editLy = view.findViewById(R.id.browse_editLy);
        browse_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        browse_toolBar.setRightButtonText("编辑");
        browse_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One button flips between edit and done. This handler does not reset the checked
                // flags, which last until the next load replaces the records.
                isEdit = !isEdit;
                browse_toolBar.setRightButtonText(isEdit ? "完成" : "编辑");
                browse_editLy.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                browseAdapter.setEdit(isEdit);
                browseAdapter.notifyDataSetChanged();
            }
        });
        browseAdapter = new ItemBrowseAdapter(mContext, browseList);
        browseAdapter.setBrowseClickListener(new ItemBrowseAdapter.ItemBrowseClickListener() {
            @Override
            public void onClickCheckBoxListener(BrowseLog browseLog, int productPosition, boolean b) {
                // 选中状态已记在记录上，重新显示勾选
                browseAdapter.notifyDataSetChanged();
            }

            @Override
            public void OnClickCartListener(ProductInfoBean product) {
                // The off-shelf and stock checks and the quantity popup all happen inside
                // addToCart; the RecyclerView only anchors the popup.
                FavoriteCenterFragment.addToCart(userActivity, browse_Rv, product, app.getUserInfo());
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean product, int productPosition) {
                ProductManageActivity.actionStartToProductDetail(userActivity, app.getUserInfo(), 0, product);
            }
        });
        browse_Rv.setLayoutManager(new LinearLayoutManager(mContext));
        browse_Rv.setAdapter(browseAdapter);
        view.findViewById(R.id.browse_deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChosen();
            }
        });
        view.findViewById(R.id.browse_clearBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mContext).setMessage("确定清空全部浏览记录吗？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("清空", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // A fresh callback is built for each clear. On success it reloads,
                                // and the empty view then appears because the server returns no
                                // days.
                                HttpDataRequest.deleteAllBrowseLog(app.getUserInfo().getId(), reload());
                            }
                        }).show();
            }
        });
    }

    /**
     * 每次回到页面都重新读取（看商品详情会添加记录）
     */
    @Override
    public void onResume() {
        super.onResume();
        loadBrowseLog();
    }

    /**
     * Reads the records for the logged-in user's id. On a state other than 1, the old list and the
     * empty-view state stay as they were.
     */
    private void loadBrowseLog() {
        HttpDataRequest.getBrowseLogData(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    browseList.clear();
                    browseList.addAll(JSON.parseArray(resultData.getData(), BrowseTimeData.class));
                    browseAdapter.notifyDataSetChanged();
                    // Emptiness is judged by day entries, so a day holding no records still counts
                    // as content.
                    browse_emptyLy.setVisibility(browseList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void deleteChosen() {
        StringBuilder ids = new StringBuilder();
        for (BrowseTimeData day : browseList) {
            for (BrowseLog browseLog : day.getBrowseLogList()) {
                if (browseLog.isChose()) {
                    // A comma is added before every id except the first. Example: checked ids 7
                    // and 9 on two different days give "7,9".
                    ids.append(ids.length() > 0 ? "," : "").append(browseLog.getId());
                }
            }
        }
        // With nothing checked, no request is sent; only a hint is shown.
        if (ids.length() == 0) {
            Toast.makeText(mContext, "请选择要删除的记录", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpDataRequest.deleteBrowseLog(app.getUserInfo().getId(), ids.toString(), reload());
    }

    /**
     * Shares the success and error handling of the favourites screen; the Runnable reloads this
     * list only after the server reports state 1.
     */
    private HttpRequestManage.httpCallback reload() {
        return FavoriteCenterFragment.reloadAfter(mContext, new Runnable() {
            @Override
            public void run() {
                loadBrowseLog();
            }
        });
    }
}
