/*
 * Shows product search results in a ProductListShowView inside SearchViewManageActivity. initData
 * reads the search text, the search type and optional category ids from the arguments, resets the
 * view's no-more-data state and requests the first page for the chosen type. searchProduct fills
 * searchProductList, which is shared with the view: the first page replaces its contents, and
 * later pages, asked for by the view's load-more callback, are appended and their range notified.
 * Tapping the search bar reopens SearchTitleActivity with the current type and ids and finishes
 * the host activity.
 */
package com.syderen.drugshop.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.view.ProductListShowView;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/*
* 商品搜索内容
* */
public class SearchProductListFragment extends BaseFragment {
    private ImageView searchview_back;
    private SearchViewManageActivity mainActivity;
    private TextView searchlist_searchcontent;
    private LinearLayout search_Ly;
    View search_productListView;
    ProductListShowView productShowLayout;
    private LinearLayout product_emptyLy;
    /**
     * Read from the "search_type" argument and compared with the SearchConstant product values. A
     * type matching none of them sends no request.
     */
    private String searchType;
    String searchContent;
    /**
     * Passed to productShowLayout when it is created. searchProduct only clears it and adds to it
     * in place, so the view and this fragment stay on the same items.
     */
    private List<ProductInfoBean> searchProductList = new ArrayList<>();
    /**
     * Both default to 0 and are sent as 0 whenever the arguments leave them out.
     */
    private int firstCid = 0;
    private int secondCid = 0;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.searchproductlist_layout;
    }

    @Override
    public void initView(View view) {
        mainActivity = (SearchViewManageActivity) getActivity();
        searchview_back = (ImageView) view.findViewById(R.id.searchlist_back);
        searchlist_searchcontent = (TextView) view.findViewById(R.id.searchlist_searchcontent);
        search_Ly = (LinearLayout) view.findViewById(R.id.search_Ly);
        search_productListView = view.findViewById(R.id.searchProductListView);
        search_productListView.setVisibility(View.GONE);
        product_emptyLy = (LinearLayout) view.findViewById(R.id.product_emptyLy);
        product_emptyLy.setVisibility(View.GONE);
        // The view gets the user info current at initView time, together with the shared result
        // list.
        productShowLayout = new ProductListShowView(search_productListView, mContext,app.getUserInfo(),searchProductList);
        productShowLayout.setItemListener(new ProductListShowView.IProductItemListener() {
            @Override
            public void OnClickItemViewListener(ProductInfoBean productInfo) {
                ProductManageActivity.actionStartToProductDetail(getActivity(),app.getUserInfo(),0,productInfo);
            }

            @Override
            public void loadMoreProductListener(int pageIndex) {
                // Later pages use the same dispatch as initData. The global search sends firstCid
                // with 0 as the second category, while the category search sends both ids.
                if (searchType.equals(SearchConstant.SEARCHTYPE_ALLPRODUCT)) {
                    searchProduct(pageIndex, searchContent, firstCid, 0);
                }
                else if (searchType.equals(SearchConstant.SEARCHTYPE_STOREPRODUCT)) {
                    searchStoreProduct(searchContent, app.getUserInfo().getCompanyid());
                }
                else if (searchType.equals(SearchConstant.SEARCHTYPE_CATEGOTY)) {
                    searchProduct(pageIndex, searchContent, firstCid, secondCid);
                }
            }
        });


        initListener();
    }

    private void initListener() {
        searchview_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        search_Ly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current type and ids go back to the title screen so it can start the same
                // kind of search. The host activity is finished here, so back does not return to
                // these results.
                SearchTitleActivity.actionStart(mainActivity,searchlist_searchcontent.getText().toString(),  searchType,firstCid,secondCid);
                mainActivity.finish();
                mainActivity.overridePendingTransition(0,0);
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null){
            searchContent = bundle.getString("searchContent");
            searchType = bundle.getString("search_type");
            // Each id that is missing from the arguments is reset to 0 instead of keeping an
            // earlier value.
            if (bundle.containsKey("firstCid")){
                firstCid = bundle.getInt("firstCid");
            }
            else {
                firstCid = 0;
            }
            if (bundle.containsKey("secondCid") ){
                secondCid = bundle.getInt("secondCid");
            }
            else{
                secondCid = 0;
            }
            searchlist_searchcontent.setText(searchContent);
            // Clears the no-more-data state left by an earlier search, so load-more can fire again
            // for this one.
            productShowLayout.resetNoMoreData();
            if (searchType.equals(SearchConstant.SEARCHTYPE_ALLPRODUCT)) {
                searchProduct(1, searchContent, firstCid, secondCid);
            }
            else if (searchType.equals(SearchConstant.SEARCHTYPE_STOREPRODUCT)) {
                searchStoreProduct(searchContent, app.getUserInfo().getCompanyid());
            }
            else if (searchType.equals(SearchConstant.SEARCHTYPE_CATEGOTY)) {
                searchProduct(1, searchContent, firstCid, secondCid);
            }
        }
    }

    private void searchProduct(int pageIndex, String searchContent,int firstcategoryId, int secondCategoryId) {
        // Without a logged-in user no request is sent, and the list and views stay as they are.
        if (app.getUserInfo() == null){
            return;
        }
        // Only the first page clears the list and shows the loading dialog. Later pages keep the
        // existing rows and append to them.
        if (pageIndex <= 1){
            searchProductList.clear();
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        UserBean userInfo = app.getUserInfo();
        HttpDataRequest.searchProduct(pageIndex, searchContent,userInfo.getId(),userInfo.getCompanyid(),
                firstcategoryId,secondCategoryId,new HttpRequestManage.httpCallback(){
                    @Override
                    public void success(String response, int id) {
                        JsonResultData result = JSON.parseObject(response,JsonResultData.class);
                        if (result.getState() == 1){
                            List<ProductInfoBean> productList = JSON.parseArray(result.getData(),ProductInfoBean.class);
                            if (pageIndex > 1){
                                if (productList.size() > 0) {
                                    // Example: with 20 rows shown and page 2 returning 10,
                                    // startPosition is 20 and the view is notified of 10 items
                                    // inserted at position 20. An empty later page stops further
                                    // loading.
                                    int startPosition = searchProductList.size();
                                    searchProductList.addAll(productList);
                                    productShowLayout.updateNotifyDataSetChanged(startPosition, productList.size());
                                }
                                else {
                                    productShowLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            else {
                                searchProductList.addAll(productList);
                                if (searchProductList.size() > 0){
                                    // Users whose audit type is -5 get initData(0,false) and all
                                    // others get initData(0,true). The list view is only made
                                    // visible when the first page has results.
                                    if (app.getUserInfo().getAudittype() == -5){
                                        productShowLayout.initData(0,false);
                                    }
                                    else {
                                        productShowLayout.initData(0,true);
                                    }
                                    search_productListView.setVisibility(View.VISIBLE);
                                }
                                else {
                                    // An empty first page hides the list and shows the empty
                                    // layout.
                                    search_productListView.setVisibility(View.GONE);
                                    product_emptyLy.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // Reached on every success path, including a state other than 1, in which
                        // case nothing else changes.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    /*
    * 搜索库存
    * */
    private void searchStoreProduct(String searchContent, int companyId) {
        if (TextUtils.isEmpty(searchContent)){
        }
    }
}
