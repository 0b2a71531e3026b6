/*
 * Drives a product list screen: it binds the header controls and RecyclerView found in a given
 * view, fills an ItemProductShowViewAdapter with the caller's list, and lets the user reorder that
 * list or switch between a one-column list and a two-column staggered grid. The caller's list is
 * shared with the adapter and sorted in place, while defaultProductList keeps a copy from which
 * the default order is restored. Load-more gestures on the SmartRefreshLayout raise a page number
 * through IProductItemListener; the caller appends items to its list and then calls
 * updateNotifyDataSetChanged or finishLoadMoreWithNoMoreData. Until initData runs with one of the
 * two show types, no layout manager is set here.
 */
package com.syderen.drugshop.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.syderen.drugshop.adapter.ItemProductShowViewAdapter;
import com.syderen.drugshop.adapter.StaggerDecoration;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ProductListShowView {
    /**
     * Callbacks to the owner for a tapped product and for the next page number to load; both are
     * skipped while no listener is set.
     */
    public interface IProductItemListener{
        void OnClickItemViewListener(ProductInfoBean bean);
        void loadMoreProductListener(int page);
    }

    private IProductItemListener itemListener;

    SmartRefreshLayout search_smartRefresh;
    TextView productshow_zonghe;
    TextView productshow_sailed;
    RelativeLayout productshow_priceLy;
    TextView productshow_price;
    ImageView priceTitle_up;
    ImageView priceTitle_down;
    ImageView productshowType;
    private RecyclerView productList_rv;
    private ItemProductShowViewAdapter productShowViewAdapter;

    private Context mContext;
    private UserBean user;
    /**
     * The caller's list, held by reference and also handed to the adapter, so sorting it here
     * reorders both the caller's data and the rows shown.
     */
    private List<ProductInfoBean> productList;
    /**
     * Copy of productList's order at the last snapshot; zongheSort copies it back to undo a sales
     * or price sort.
     */
    private List<ProductInfoBean> defaultProductList = new ArrayList<>();
    /**
     * Last page requested; it starts at 1, so the first load-more asks for page 2, and
     * resetNoMoreData sets it back to 1.
     */
    private int loadPage = 1;

    /**
     * Direction of the current price sort; it is false before the first price tap, so the first
     * tap sorts from the highest price down.
     */
    boolean isPriceDown;
    /**
     * Current layout, one of the adapter's two show constants once initData or a layout switch has
     * run; the toggle button reads it to pick the other layout.
     */
    private int showProductType;
    /**
     * Decoration added in grid mode, kept so it can be removed before each layout switch instead
     * of being stacked on every switch to grid.
     */
    StaggerDecoration gridItemDecoration;


    public ProductListShowView(View itemView, Context context, UserBean user, List<ProductInfoBean> productList) {
        this.mContext = context;
        this.user = user;
        this.productList = productList;
        initView(itemView);
    }

    public void setItemListener(IProductItemListener itemListener){
        this.itemListener = itemListener;
    }

    private void initView(View itemView) {
        search_smartRefresh = itemView.findViewById(R.id.search_smartRefresh);
        // Pull-to-refresh is off; only the load-more gesture is used.
        search_smartRefresh.setEnableRefresh(false);
        productshow_zonghe = itemView.findViewById(R.id.productshow_zonghe);
        productshow_sailed = itemView.findViewById(R.id.productshow_sailed);
        productshow_priceLy = itemView.findViewById(R.id.productshow_priceLy);
        productshow_price = itemView.findViewById(R.id.productshow_price);
        priceTitle_up = itemView.findViewById(R.id.priceTitle_up);
        priceTitle_down = itemView.findViewById(R.id.priceTitle_down);
        productshowType = itemView.findViewById(R.id.productshowType);
        productList_rv = itemView.findViewById(R.id.productList_rv);
        //产品列表
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, productList);
        productShowViewAdapter.setUser(user);
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean bean, int index) {
                if(itemListener != null){
                    itemListener.OnClickItemViewListener(bean);
                }
            }
        });
        productList_rv.setAdapter(productShowViewAdapter);
        search_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the callback, so the owner receives the page to fetch
                // rather than the one already shown.
                loadPage++;
                if(itemListener != null){
                    itemListener.loadMoreProductListener(loadPage);
                }
            }
        });

        // The initial header state matches the default ordering tab: it gets the accent colour,
        // the other tabs are black and both price arrows are untinted.
        productshow_zonghe.setTextColor(0xFFFF5000);
        productshow_sailed.setTextColor(0xFF000000);
        productshow_price.setTextColor(0xFF000000);
        priceTitle_down.clearColorFilter();
        priceTitle_up.clearColorFilter();
        // The snapshot starts from the caller's list, so its items stay; items added later show
        // only after notifyDataSetChanged takes a new snapshot.
        defaultProductList.addAll(productList);
        // The snapshot was just copied from productList, so this keeps the given order and only
        // refreshes the adapter.
        zongheSort();
        initListener();
    }

    /**
     * Sets the adapter's show type and price visibility, then builds the matching layout manager;
     * a value that is neither show constant leaves the layout unchanged.
     */
    public void initData(int showProductType,boolean showPrice){
        this.showProductType = showProductType;
        productShowViewAdapter.setShowType(showProductType);
        productShowViewAdapter.setShowPrice(showPrice);
        if(this.showProductType == ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW){
            updateProductLineLayout();
        }else if(this.showProductType == ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW){
            updateProductGridLayout();
        }
    }

    private void initListener(){
        productshow_zonghe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_zonghe.setTextColor(0xFFFF5000);
                productshow_sailed.setTextColor(0xFF000000);
                productshow_price.setTextColor(0xFF000000);
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                zongheSort();
            }
        });

        productshow_sailed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_sailed.setTextColor(0xFFFF5000);
                productshow_zonghe.setTextColor(0xFF000000);
                productshow_price.setTextColor(0xFF000000);
                priceTitle_down.clearColorFilter();
                priceTitle_up.clearColorFilter();
                sailedSort();
            }
        });

        productshow_priceLy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                productshow_price.setTextColor(0xFFFF5000);
                productshow_sailed.setTextColor(0xFF000000);
                productshow_zonghe.setTextColor(0xFF000000);
                // Each tap flips the direction: the first tap tints the down arrow and sorts
                // descending, the next tints the up arrow and sorts ascending.
                if(!isPriceDown){
                    priceTitle_down.setColorFilter(0xFFFF5000);
                    priceTitle_up.clearColorFilter();
                    isPriceDown = true;
                }else{
                    priceTitle_up.setColorFilter(0xFFFF5000);
                    priceTitle_down.clearColorFilter();
                    isPriceDown = false;
                }
                PriceSort();
            }
        });

        productshowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switches to the other layout; nothing happens while showProductType holds
                // neither constant.
                if(showProductType == ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW) {
                    updateProductGridLayout();
                }else if(showProductType == ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW){
                    updateProductLineLayout();
                }
            }
        });
    }

    /**
     * Switches to a vertical two-column staggered grid and replaces any earlier grid decoration
     * with a new StaggerDecoration; the button then shows the list icon as the way back.
     */
    private void updateProductGridLayout() {
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_liner);
        showProductType = ItemProductShowViewAdapter.ITEM_GRIDLAYOUT_SHOW;
        if(gridItemDecoration != null){
            productList_rv.removeItemDecoration(gridItemDecoration);
        }
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        productList_rv.setLayoutManager(gridLayoutManager);
        gridItemDecoration = new StaggerDecoration();
        productList_rv.addItemDecoration(gridItemDecoration);
        notifyDataSetChanged();
    }

    /**
     * Switches to a single vertical column and removes the grid decoration, so rows in list mode
     * get no grid spacing; the button then shows the grid icon.
     */
    private void updateProductLineLayout() {
        productShowViewAdapter.setShowType(ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW);
        productshowType.setImageResource(R.drawable.showtype_grid);
        showProductType = ItemProductShowViewAdapter.ITEM_LINERLAYOUT_SHOW;
        if(gridItemDecoration != null){
            productList_rv.removeItemDecoration(gridItemDecoration);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        productList_rv.setLayoutManager(linearLayoutManager);
        notifyDataSetChanged();
    }

    /**
     * Refreshes the snapshot, notifies the given range as inserted and ends the load-more animation
     * as successful. New items must already be in productList, because the snapshot copies it here.
     */
    public void updateNotifyDataSetChanged(int positionStart,int itemCount){
        // Example: with 20 items shown and 10 appended by the caller, pass positionStart 20 and
        // itemCount 10.
        defaultProductList.clear();
        defaultProductList.addAll(productList);
        productShowViewAdapter.notifyItemRangeInserted(positionStart,itemCount);
        search_smartRefresh.finishLoadMore(true);
    }

    /**
     * Takes a new snapshot of productList's current order, which becomes the order zongheSort
     * restores, then redraws every row.
     */
    public void notifyDataSetChanged(){
        defaultProductList.clear();
        defaultProductList.addAll(productList);
        productShowViewAdapter.notifyDataSetChanged();
    }

    /**
     * Used when starting over: the next load-more asks for page 2 again, and the footer accepts
     * load-more again after a no-more-data state.
     */
    public void resetNoMoreData(){
        loadPage = 1;
        search_smartRefresh.resetNoMoreData();
    }

    /**
     * Ends the current load-more and shows the no-more-data footer until resetNoMoreData is
     * called.
     */
    public void finishLoadMoreWithNoMoreData(){
        search_smartRefresh.finishLoadMoreWithNoMoreData();
    }


    /**
     * 综合排序
     */
    private void zongheSort(){
        // Rebuilds the shared list from the snapshot; clearing first keeps items from appearing
        // twice.
        productList.clear();
        productList.addAll(defaultProductList);
        productShowViewAdapter.notifyDataSetChanged();
    }

    /**
     * 销量排序
     */
    private void sailedSort(){
        Comparator<ProductInfoBean> comparator = new Comparator<ProductInfoBean>() {
            @Override
            public int compare(ProductInfoBean lhs, ProductInfoBean rhs) {
                // Orders by sales from highest down, then by stock from highest down. Example:
                // sales of 30 for lhs and 12 for rhs give 12 - 30 = -18, so the 30-sale item comes
                // first.
                int tag = (int) (rhs.getSale() - lhs.getSale());
                if(tag == 0){
                    return (int) (rhs.getStock() - lhs.getStock());
                }else {
                    return tag;
                }
            }
        };
        // Collections.sort is stable, so items equal on both sales and stock keep their current
        // relative order.
        Collections.sort(productList, comparator);
        productShowViewAdapter.notifyDataSetChanged();
    }

    /**
     * 价格排序
     */
    private void PriceSort(){
        Comparator<ProductInfoBean> comparator = new Comparator<ProductInfoBean>() {
            @Override
            public int compare(ProductInfoBean lhs, ProductInfoBean rhs) {
                int tag;
                if(isPriceDown){
                    // Float.compare orders by discount price, reversed while isPriceDown; equal
                    // prices fall back to higher sales first. Example: prices 9.5 and 12.0 with
                    // isPriceDown false compare as -1, so the 9.5 item comes first.
                    tag = Float.compare(rhs.getDiscountPrice(), lhs.getDiscountPrice());
                }else{
                    tag = Float.compare(lhs.getDiscountPrice(), rhs.getDiscountPrice());
                }
                if(tag == 0){
                    return (int) (rhs.getSale() - lhs.getSale());
                }else {
                    return tag;
                }
            }
        };
        Collections.sort(productList, comparator);
        productShowViewAdapter.notifyDataSetChanged();
    }
}
