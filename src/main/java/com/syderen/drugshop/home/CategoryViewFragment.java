/*
 * Drives the category tab: a list of first-level categories, a grid of the selected category's
 * sub-categories, and a paged product list. selectCategory is the only place the selection
 * changes. It redraws the grid, empties the products and calls loadProducts(1), while pulling up
 * asks for page loadPage + 1. Each reply is checked against the category selected when it arrives,
 * and replies for an older selection are dropped. Guests, marked by audittype -5, see products
 * without prices.
 */
package com.syderen.drugshop.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.MyGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.syderen.drugshop.adapter.HomeCategoryAdapter;
import com.syderen.drugshop.adapter.ItemCategoryProductAdapter;
import com.syderen.drugshop.adapter.ItemFirstCategoryAdapter;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 分类标签：左边一级类目，右边所选类目的二级类目（点击打开类目商品列表）和商品；
 * 参数 categoryList 为一级类目，categotyId 为先选中的类目（0 为第一个）
 */
public class CategoryViewFragment extends BaseFragment {
    RecyclerView firstCategoryRv;
    MyGridView secondCategoryGv;
    RecyclerView categoryViewProductRv;
    SmartRefreshLayout categoryView_smart;
    /**
     * Filled once in initData. The selection index of firstCategoryAdapter points into this list.
     */
    private List<CategoryBean> firstCategorys = new ArrayList<>();
    private List<ProductInfoBean> productList = new ArrayList<>();
    private ItemFirstCategoryAdapter firstCategoryAdapter;
    private ItemCategoryProductAdapter productAdapter;
    /**
     * The last page that returned products. It advances only on a non-empty reply, so a failed
     * load retries the same page.
     */
    private int loadPage = 1;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.categoryview_layout;
    }

    @Override
    public void initView(View view) {
        firstCategoryRv = (RecyclerView) view.findViewById(R.id.firstCategoryRv);
        secondCategoryGv = (MyGridView) view.findViewById(R.id.secondCategoryGv);
        categoryViewProductRv = (RecyclerView) view.findViewById(R.id.categoryViewProductRv);
        categoryView_smart = (SmartRefreshLayout) view.findViewById(R.id.categoryView_smart);
        // Only load-more is enabled; there is no pull-to-refresh, and products reload only through
        // selectCategory.
        categoryView_smart.setEnableRefresh(false);

        firstCategoryRv.setLayoutManager(new LinearLayoutManager(mContext));
        firstCategoryAdapter = new ItemFirstCategoryAdapter(mContext, firstCategorys);
        firstCategoryAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int pos) {
                selectCategory(pos);
            }
        });
        firstCategoryRv.setAdapter(firstCategoryAdapter);

        categoryViewProductRv.setLayoutManager(new LinearLayoutManager(mContext));
        productAdapter = new ItemCategoryProductAdapter(mContext, productList);
        // Hides prices for guests; a null user skips this call.
        if (app.getUserInfo() != null && app.getUserInfo().getAudittype() == -5) {
            productAdapter.setIsshowPrice(false);
        }
        productAdapter.setUser(app.getUserInfo());
        productAdapter.setiItemProductClickListener(new ItemCategoryProductAdapter.IItemProductClickListener() {
            @Override
            public void OnItemClick(ProductInfoBean product) {
                // Opens the detail screen for the tapped product with type 0.
                ProductManageActivity.actionStartToProductDetail(getActivity(), app.getUserInfo(), 0, product);
            }
        });
        categoryViewProductRv.setAdapter(productAdapter);
        categoryView_smart.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Asks for the page after the last one that returned data.
                loadProducts(loadPage + 1);
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        if (bundle == null || bundle.getSerializable("categoryList") == null) {
            return;
        }
        // Unchecked cast, so the argument must be a List of CategoryBean.
        firstCategorys.addAll((List<CategoryBean>) bundle.getSerializable("categoryList"));
        int selection = 0;
        for (int i = 0; i < firstCategorys.size(); i++) {
            // Later matches overwrite earlier ones, and a missing categotyId reads 0. With ids [5,
            // 8, 9] and categotyId 8, the selection is index 1; with no match, it stays 0.
            if (firstCategorys.get(i).getId() == bundle.getInt("categotyId")) {
                selection = i;
            }
        }
        // An empty list leaves nothing selected and loads no products.
        if (firstCategorys.size() > 0) {
            selectCategory(selection);
        }
    }

    /**
     * 选中一级类目：显示其二级类目，重新从第一页加载其商品
     */
    private void selectCategory(int position) {
        firstCategoryAdapter.setSelection(position);
        firstCategoryAdapter.notifyDataSetChanged();
        // A null sub-category list becomes an empty one, so the grid shows nothing instead of
        // failing.
        final List<CategoryBean> seconds = firstCategorys.get(position).getSecondCategorys() == null
                ? new ArrayList<CategoryBean>() : firstCategorys.get(position).getSecondCategorys();
        // A new adapter is set on every selection and covers the whole list, from index 0 up to
        // its size.
        secondCategoryGv.setAdapter(new HomeCategoryAdapter(getActivity(), seconds, 0, seconds.size()));
        secondCategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // seconds is final and captured, so a grid click opens the sub-category at the
                // tapped index of this selection.
                ProductManageActivity.actionStartToProductList(getActivity(), seconds.get(index));
            }
        });
        productList.clear();
        productAdapter.notifyDataSetChanged();
        // Re-enables load-more, which an earlier category may have switched off.
        categoryView_smart.resetNoMoreData();
        loadProducts(1);
    }

    private void loadProducts(final int page) {
        final int categoryId = firstCategorys.get(firstCategoryAdapter.getSelection()).getId();
        // Reads the user id and the admin id from app, so both must be set before the first load.
        HttpDataRequest.getCategoryAllProduct(page, app.getUserInfo().getId(), app.getAdminBean().getId(), categoryId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int tag) {
                JsonResultData resultData = JSON.parseObject(response, JsonResultData.class);
                // 切换类目后返回的旧请求不再显示
                if (categoryId != firstCategorys.get(firstCategoryAdapter.getSelection()).getId()) {
                    return;
                }
                // Only state 1 is parsed; any other state is treated like an empty page.
                List<ProductInfoBean> products = resultData.getState() == 1
                        ? JSON.parseArray(resultData.getData(), ProductInfoBean.class) : new ArrayList<ProductInfoBean>();
                if (products.size() > 0) {
                    // loadPage moves only here. For example, if pages 1 and 2 are full and page 3
                    // is empty, loadPage stays at 2 and loading ends with no more data.
                    loadPage = page;
                    productList.addAll(products);
                    productAdapter.notifyDataSetChanged();
                    categoryView_smart.finishLoadMore(true);
                } else {
                    // Also reached when page 1 of a category is empty, so load-more stays off
                    // until the next selectCategory.
                    categoryView_smart.finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void error(Call call, Exception e, int tag) {
                // loadPage is unchanged, so the next pull requests the same page again.
                categoryView_smart.finishLoadMore(false);
            }
        });
    }
}
