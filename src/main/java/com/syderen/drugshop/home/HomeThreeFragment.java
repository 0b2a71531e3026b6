/*
 * Shows the products of one first-level category, whose id comes from the fragment arguments, in a
 * two-column staggered grid with load-more paging. startLoadData restarts from page 1. It resets
 * paging, re-reads the category tree from the host ShopMainActivity and posts this category's
 * second-level list over EventBus. It then clears the shared product list and fetches page 1, and
 * the load-more listener appends later pages to that same list. A load starts from initData, when
 * the fragment is shown again, and on an EventofUpdataHome event.
 */
package com.syderen.drugshop.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.syderen.drugshop.adapter.ItemProductShowViewAdapter;
import com.syderen.drugshop.adapter.StaggerDecoration;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCategory;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeThreeFragment extends BaseFragment {
    /**
     * Id of the first-level category, read from the "firstCategoryId" argument; it is sent with
     * every product request and matched in updateCategory, and stays 0 when no arguments are set.
     */
    private int categoryId;
    ShopMainActivity mainActivity;
    /**
     * Category tree taken from the host activity; it can be null while the host has no list, so it
     * is read again on each load.
     */
    private List<CategoryBean> mainCategotyList;
    /**
     * Backing list shared with the adapter, which is built on this same instance, so items are
     * changed in place with clear and addAll and the list is never replaced.
     */
    private List<ProductInfoBean> categoryProductList =new ArrayList<>();
    RecyclerView categoryProductRv;
    SmartRefreshLayout homeThree_smart;
    /**
     * Last page requested, starting at 1; it is raised before a load-more request and lowered
     * again on failure or an empty page so the next attempt asks for the same page.
     */
    private int loadPage=1;
    LinearLayout secondProductEmptyLy;
    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homethree_layout;
    }

    @Override
    public void initView(View view) {
        // The cast requires the host to be ShopMainActivity; it supplies the category tree and is
        // the context for opening product detail.
        mainActivity=(ShopMainActivity) getActivity();
        // Checked first because EventBus throws when the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mainCategotyList=mainActivity.getHomeCategotyList();
        categoryProductRv= (RecyclerView) view.findViewById(R.id.categoryProductRv);
        // Both the grid and the empty view start hidden; the first response decides which one is
        // shown.
        categoryProductRv.setVisibility(View.GONE);
        secondProductEmptyLy=(LinearLayout) view.findViewById(R.id.secondProductEmptyLy);
        secondProductEmptyLy.setVisibility(View.GONE);
        homeThree_smart=(SmartRefreshLayout) view.findViewById(R.id.homeThree_smart);
        homeThree_smart.setEnableRefresh(false);//设置关闭下拉
        initProductRv();
    }

    private void initProductRv() {
        ItemProductShowViewAdapter itemProductAdapter = new ItemProductShowViewAdapter(mContext, categoryProductList);
        itemProductAdapter.setUser(app.getUserInfo());
        itemProductAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean product, int position) {
                ProductManageActivity.actionStartToProductDetail(mainActivity, app.getUserInfo(), 0, product);
            }
        });
        // Prices are hidden only for a user whose audit type is -5, and shown otherwise, including
        // when no user is set.
        if (app.getUserInfo()!=null&&app.getUserInfo().getAudittype()==-5){
            itemProductAdapter.setShowPrice(false);
        }else {
            itemProductAdapter.setShowPrice(true);
        }
        itemProductAdapter.setShowType(1);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        categoryProductRv.setLayoutManager(staggeredGridLayoutManager);
        StaggerDecoration staggerDecoration = new StaggerDecoration();
        categoryProductRv.addItemDecoration(staggerDecoration);
        itemProductAdapter.notifyDataSetChanged();
        categoryProductRv.setAdapter(itemProductAdapter);
        homeThree_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Paging only goes on once the first page produced items; with an empty list the
                // footer is just closed.
                if (categoryProductList.size()>0){
                    loadPage++;
                    HttpDataRequest.getCategoryAllProduct(loadPage, app.getUserInfo().getId(), app.getAdminBean().getId(), categoryId, new HttpRequestManage.httpCallback() {
                        @Override
                        public void success(String response, int tag) {
                            JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                            if (resultData.getState()==1){
                                List<ProductInfoBean> productList=JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                                if (productList.size()>0){
                                    // Example: with 20 items shown and 20 more arriving, oldSize
                                    // 20 makes the adapter insert positions 20 to 39 without
                                    // rebinding the first page.
                                    int oldSize=categoryProductList.size();
                                    categoryProductList.addAll(productList);
                                    itemProductAdapter.notifyItemRangeInserted(oldSize,productList.size());
                                    homeThree_smart.finishLoadMore(true);
                                }else {
                                    // An empty page ends paging; loadPage goes back so it still
                                    // names the last page that had items.
                                    homeThree_smart.finishLoadMoreWithNoMoreData();
                                    loadPage--;
                                }

                            }else {
                                // Any state other than 1 counts as failure: the page number is
                                // rolled back and the footer reports failure.
                                loadPage--;
                                homeThree_smart.finishLoadMore(false);
                            }
                        }

                        @Override
                        public void error(Call call, Exception e, int tag) {
                            // On a network error the exception message is shown, the page is
                            // rolled back and the load ends with failure.
                            Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                            loadPage--;
                            homeThree_smart.finishLoadMore(false);
                        }
                    });
                }else {
                    homeThree_smart.finishLoadMore();
                }

            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("HomeSecondFragment-------onHiddenChanged:"+hidden);
        // Each time the fragment becomes visible again it reloads from page 1.
        if (!hidden){
            startLoadData();
        }
    }

    /**
     * Finds the entries of mainCategotyList whose id equals categoryId and posts each one's
     * second-level categories as an EventOfUpdateCategory with type 2 and parent names hidden.
     * Nothing is posted when the list is null or no id matches.
     */
    private void updateCategory() {
        if (mainCategotyList==null){
            return;
        }
        for (CategoryBean categoryBean:mainCategotyList){
            if (categoryBean.getId()==categoryId){
                List<CategoryBean> categoryBeanList=categoryBean.getSecondCategorys();
                EventOfUpdateCategory eventOfUpdateCategory=new EventOfUpdateCategory();
                eventOfUpdateCategory.categoryList=categoryBeanList;
                eventOfUpdateCategory.categoryType=2;
                eventOfUpdateCategory.showParentName=false;
                EventBus.getDefault().post(eventOfUpdateCategory);
            }
        }


    }

    /**
     * loadPage and the no-more-data flag are reset before the request so paging restarts at page
     * 1. The list is cleared now and the adapter told at once; the new page follows with the
     * response. Without a user nothing is loaded.
     */
    private void startLoadData() {
        if (app.getUserInfo()==null){
            return;
        }
        loadPage=1;
        homeThree_smart.resetNoMoreData();
        // Read again so the latest list set on the host is used when choosing second-level
        // categories.
        mainCategotyList=mainActivity.getHomeCategotyList();
        updateCategory();
        // Cleared and announced before the request, so old products vanish at once instead of
        // mixing with the new page.
        categoryProductList.clear();
        categoryProductRv.getAdapter().notifyDataSetChanged();
        // The loading dialog is closed in both the success and the error callback.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getCategoryAllProduct(loadPage, app.getUserInfo().getId(), app.getAdminBean().getId(), categoryId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int tag) {
                JsonResultData resultData= JSON.parseObject(response,JsonResultData.class);
                // On state 1 the page is appended to the just-cleared list; on any other state the
                // list stays empty and the empty view is shown.
                if (resultData.getState()==1){
                    List<ProductInfoBean> productList=JSON.parseArray(resultData.getData(),ProductInfoBean.class);
                    categoryProductList.addAll(productList);
                }

                categoryProductRv.getAdapter().notifyDataSetChanged();
                // Exactly one of grid and empty view is visible after a response.
                if (categoryProductList.size()>0){
                    categoryProductRv.setVisibility(View.VISIBLE);
                    secondProductEmptyLy.setVisibility(View.GONE);
                }else {
                    categoryProductRv.setVisibility(View.GONE);
                    secondProductEmptyLy.setVisibility(View.VISIBLE);
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int tag) {
                LoadingDialogUtil.getInstance().closeLoadingDialog();
                // A failed first page shows the empty view, not an error message.
                categoryProductRv.setVisibility(View.GONE);
                secondProductEmptyLy.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void initData() {
        Bundle bundle=getArguments();
        if (bundle!=null){
            // A load only starts when arguments exist; without them categoryId stays 0 and nothing
            // is fetched here.
            categoryId=bundle.getInt("firstCategoryId");
            startLoadData();
        }
    }
    /**
     * Delivered on the main thread because startLoadData changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome eventMsg) {
        startLoadData();

    }
    @Override
    public void onDestroy() {
        // Unregistering keeps EventBus from holding and calling a destroyed fragment.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
