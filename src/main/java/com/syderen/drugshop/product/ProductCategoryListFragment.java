/*
 * Lists the products of one category in pages and opens either a product's detail or a search
 * within the category. initView reads the CategoryBean from the arguments and wires up the
 * adapter, the load-more listener and the toolbar. initData then fetches page 1 and replaces the
 * list, and each load-more fetches the next page and appends it to the same list. Both requests
 * need a logged-in user and send the category's id and level, and loadPage is the counter the two
 * share.
 */
package com.syderen.drugshop.product;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemCategoryProductAdapter;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 商品类目列表
 */
public class ProductCategoryListFragment extends BaseFragment {
    private EnjoyshopToolBar category_toolBar;
    private RecyclerView productListView;
    private ItemCategoryProductAdapter categoryProductAdapter;

    /**
     * Shared by initData, which clears and refills it, and by load-more, which appends to it; the
     * adapter is built over it.
     */
    private List<ProductInfoBean> categoryProductList=new ArrayList<>();//类目下商品列表
    private int proTypeId;//分类编号
    private String proTypeName;
    /**
     * Page 1 comes from initData, and each load-more raises the page before requesting it. A
     * failed load lowers it again, so the next attempt asks for the same page.
     */
    private int loadPage=1;

    private RelativeLayout catgory_empty_ly;
    SmartRefreshLayout catrgory_smartRefresh;
    /**
     * Read from the arguments in initView; the toolbar search, load-more and initData all read its
     * level, so the arguments are expected to carry it.
     */
    private CategoryBean category;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryproducts;
    }

    @Override
    public void initView(View mainview) {

        category_toolBar = mainview.findViewById(R.id.category_toolBar);
        catrgory_smartRefresh = mainview.findViewById(R.id.catrgory_smartRefresh);
        catrgory_smartRefresh.setRefreshFooter(new ClassicsFooter(mContext));
        productListView = mainview.findViewById(R.id.productsList);
        catgory_empty_ly = mainview.findViewById(R.id.catgory_empty_ly);
        // Stays hidden until initData gets an empty first page.
        catgory_empty_ly.setVisibility(View.GONE);

        Bundle categoryBundle=getArguments();
        // Without arguments proTypeId stays 0 and proTypeName stays null, and that null is what
        // the toolbar title is set to.
        if (categoryBundle!=null){
            category= (CategoryBean) categoryBundle.getSerializable("category");
            proTypeId=category.getId();
            proTypeName=category.getName();
        }

        category_toolBar.setTitle(proTypeName);
        category_toolBar.setTitleTextColor(Color.BLACK);

        LinearLayoutManager layoutManager=new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productListView.setLayoutManager(layoutManager);
        categoryProductAdapter = new ItemCategoryProductAdapter(mContext, categoryProductList);
        if (app.getUserInfo()!=null){
            // An audit type of -5 hides prices in the adapter; with no user the adapter keeps its
            // own setting.
            if (app.getUserInfo().getAudittype() == -5) {
                categoryProductAdapter.setIsshowPrice(false);
            }
        }
        categoryProductAdapter.setUser(app.getUserInfo());
        categoryProductAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean product) {
                //跳转商品详情
                ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,product);
            }
        });
        productListView.setAdapter(categoryProductAdapter);
        catrgory_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // With no user the footer is stopped as failed before loadPage is touched, so the
                // page count stays the same.
                if (app.getUserInfo()==null){
                    catrgory_smartRefresh.finishLoadMore(false);
                    return;
                }
                loadPage++;
                HttpDataRequest.getCategoryProductListByLevel(loadPage,app.getUserInfo().getId(),proTypeId,category.getCategotyLevel(),new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int tag) {
                        JsonResultData jsonResultData= JSON.parseObject(result,JsonResultData.class);
                        if (jsonResultData.getState()== 1){
                            List<ProductInfoBean> loadList = JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                            // An empty page ends paging: the footer switches to its no-more-data
                            // state and loadPage keeps the empty page's number. Example: after
                            // page 1 a pull asks for page 2; if page 2 is empty, the footer shows
                            // no more data and loadPage stays 2.
                            if (loadList.size()>0){
                                categoryProductList.addAll(loadList);
                                catrgory_smartRefresh.finishLoadMore(true);
                                categoryProductAdapter.notifyDataSetChanged();
                            }else {
                                catrgory_smartRefresh.finishLoadMoreWithNoMoreData();
                            }
                        }else {
                            // A state other than 1 is handled like a network error: the page
                            // number is rolled back and the footer reports failure.
                            loadPage--;
                            catrgory_smartRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int tag) {
                        Toast.makeText(mContext,e.getMessage(),Toast.LENGTH_SHORT).show();
                        loadPage--;
                        catrgory_smartRefresh.finishLoadMore(false);
                    }
                });
            }
        });

        setBtnListener();
    }

    private void setBtnListener() {
        category_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        category_toolBar.setmRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//类目搜索
                // Level 1 passes the id as the first id argument and level 2 as the second, with 0
                // in the other; a category of any other level opens no search.
                if (category.getCategotyLevel()==1){//一级类目
                    SearchTitleActivity.actionStart(getActivity(),"","search_category",proTypeId,0);
                }else if (category.getCategotyLevel()==2){//二级类目
                    SearchTitleActivity.actionStart(getActivity(),"","search_category",0,proTypeId);
                }
            }
        });
    }

    @Override
    public void initData() {
        // This resets to page 1 so a reload starts the paging over. Without a logged-in user
        // nothing is requested.
        loadPage=1;
        if (app.getUserInfo()==null){
            return;
        }
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext,R.drawable.loading);
        HttpDataRequest.getCategoryProductListByLevel(loadPage,app.getUserInfo().getId(),proTypeId,category.getCategotyLevel(),new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int tag) {
                JsonResultData jsonResultData= JSON.parseObject(result,JsonResultData.class);
                if (jsonResultData.getState()==1){
                    List<ProductInfoBean> selectProductList = JSON.parseArray(jsonResultData.getData(),ProductInfoBean.class);
                    // The list is cleared only when the state is 1, so a failed state or a network
                    // error leaves the products already shown.
                    categoryProductList.clear();
                    // An empty first page swaps the refresh layout for the empty layout. The
                    // loading dialog must be closed here because the return skips the close below.
                    if (selectProductList.size()<1){
                        categoryProductAdapter.notifyDataSetChanged();
                        catgory_empty_ly.setVisibility(View.VISIBLE);
                        catrgory_smartRefresh.setVisibility(View.GONE);
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                        return;
                    }
                    // Both visibilities are set again so that a reload which finds products undoes
                    // an earlier empty result.
                    catrgory_smartRefresh.setVisibility(View.VISIBLE);
                    catgory_empty_ly.setVisibility(View.GONE);
                    categoryProductList.addAll(selectProductList);
                    categoryProductAdapter.notifyDataSetChanged();
                }
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int tag) {
                Toast.makeText(mContext,"网络连接出错，请检查网络配置",Toast.LENGTH_SHORT).show();
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });
    }

}
