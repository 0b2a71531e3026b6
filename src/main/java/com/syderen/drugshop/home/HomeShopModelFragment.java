/*
 * Builds a shop home page from network replies: a category list, store activities and a paged list
 * of recommended products. initView finds the views and sets up the activity grid and the product
 * list. initData then posts the categories on the event bus, requests activity info and the first
 * product page, and attaches load-more. A reply with one activity fills a single-activity layout,
 * with up to eight discount products on a timer-driven pager and a grid of full-reduction
 * products; a reply with several fills a two-column grid instead. Bus events reload everything or
 * patch cart numbers and stock in loaded products, and failed activity and first-page requests are
 * retried after a pause through the shared handler.
 */
package com.syderen.drugshop.home;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.base.BaseRecyclerViewAdapter;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.Logger;
import com.app.baseframe.widget.SpaceItemDecoration;
import com.app.baseframe.widget.TextSwitchView;
import com.app.baseframe.widget.WrapContentHeightViewPager;
import com.syderen.drugshop.adapter.ItemHomeActionManjianAdapter;
import com.syderen.drugshop.adapter.ItemHomeActionTejiaAdapter;
import com.syderen.drugshop.adapter.ItemHomeActivityAdapter;
import com.syderen.drugshop.adapter.ItemProductShowViewAdapter;
import com.syderen.drugshop.adapter.RecycleViewPagerAdapter;
import com.syderen.drugshop.adapter.StaggerDecoration;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCategory;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The host must be ShopMainActivity: initView casts getActivity() to it, and it supplies the
 * category list and opens each activity page.
 */
public class HomeShopModelFragment extends BaseFragment {

    /**
     * Holds one or two pages of up to four products each, and the handler below moves between
     * them.
     */
    WrapContentHeightViewPager actionViewPager;//特价商品活动

    /**
     * The two blocks of a single activity start hidden in initView and are shown only when the
     * reply has items for them.
     */
    LinearLayout action_tejiaiLy, action_manjianLy,activityTitleLy;
    RecyclerView homeManjianRv;
    /**
     * Visible only when a single activity has both discount and full-reduction products.
     */
    View homeactionLine;

    RecyclerView recomProductsRv,activity2Rv;
    ShopMainActivity shopMainActivity;
    /**
     * Backing list for the multi-activity grid; each reply with more than one activity clears and
     * refills it in place.
     */
    List<ActivityData> activityList = new ArrayList<>();

    ItemProductShowViewAdapter productShowViewAdapter;
    /**
     * Recommended products in page order; a reload clears it and load-more appends to its end.
     */
    private List<ProductInfoBean> recommendProductList = new ArrayList<>();
    SmartRefreshLayout homeShop_smartRefresh;
    /**
     * Last page requested; load-more raises it before the request and lowers it again when the
     * request fails.
     */
    private int loadPage = 1;

    /**
     * Read once from the host in initView; onHiddenChanged resends this same list.
     */
    List<CategoryBean> allCategoryList;

    /**
     * homeActionLy1 holds the single-activity layout and homeActionLy2 the multi-activity grid;
     * after a reply at most one of them is visible.
     */
    LinearLayout homeActionLy1;
    RelativeLayout homeActionLy2;
    TextSwitchView homeActionTextSwitchView;
    TextView homeActionTheme;
    /**
     * Pause between page flips; the first flip happens as soon as the timer starts.
     */
    private final int TIME = 8500;//间隔时间
    private final int RETRY_TIME = 3000;//请求失败后重新请求的间隔
    /**
     * Count of page flips so far; getHomeActivityInfo resets it to 0 so a new pager starts on page
     * 0.
     */
    private int itemPosition = 0;
    /**
     * Always 1 or 2, set from the number of discount products, so the modulo in handleMessage
     * never divides by 0.
     */
    private int pageCount = 1;
    private Timer timer;//特价商品翻页，每次加载替换，页面视图销毁时取消
    /**
     * Built with the no-argument constructor, it uses the Looper of the thread that creates the
     * fragment. Page-flip messages with what 0 come from the timer, and both requests post their
     * retry runnables here too, so onDestroy can drop all of them at once.
     */
    Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Example: with two pages, itemPosition 0, 1, 2, 3 shows pages 0, 1, 0, 1; with one
            // page it always shows page 0.
            actionViewPager.setCurrentItem((itemPosition % pageCount));
            itemPosition++;
        }
    };

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.homeshop_layout;
    }


    @Override
    public void initView(View view) {
        // Any host other than ShopMainActivity makes this cast throw a ClassCastException.
        shopMainActivity = (ShopMainActivity) getActivity();
        // The fragment object can outlive its view, so initView may run again, and EventBus throws
        // when an already registered subscriber registers again. Registration is undone only in
        // onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        allCategoryList = shopMainActivity.getHomeCategotyList();


        homeActionLy1 = (LinearLayout) view.findViewById(R.id.homeActionLy1);
        // Every activity section starts hidden; getHomeActivityInfo shows the ones its reply has
        // data for.
        homeActionLy1.setVisibility(View.GONE);
        homeActionLy2 = (RelativeLayout) view.findViewById(R.id.homeActionLy2);
        homeActionLy2.setVisibility(View.GONE);
        activity2Rv=(RecyclerView)view.findViewById(R.id.activity2Rv);
        action_tejiaiLy = (LinearLayout) view.findViewById(R.id.action_tejiaiLy);
        action_tejiaiLy.setVisibility(View.GONE);
        action_manjianLy = (LinearLayout) view.findViewById(R.id.action_manjianLy);
        action_manjianLy.setVisibility(View.GONE);
        activityTitleLy=(LinearLayout)view.findViewById(R.id.activityTitleLy);

        homeActionTheme = (TextView) view.findViewById(R.id.homeActionTheme);
        homeActionTextSwitchView = (TextSwitchView) view.findViewById(R.id.homeActionTextSwitchView);

        actionViewPager = (WrapContentHeightViewPager) view.findViewById(R.id.homeTejiaViewPager);
        actionViewPager.setNoScroll(true);

        homeManjianRv = (RecyclerView) view.findViewById(R.id.homeManjianRv);
        homeactionLine = view.findViewById(R.id.homeactionLine);
        homeactionLine.setVisibility(View.GONE);

        recomProductsRv = (RecyclerView) view.findViewById(R.id.recomProductsRv);

        homeShop_smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.homeShop_smart);
        // Only pulling up to load more is used; pull-down refresh is off, and reloads come from
        // EventofUpdataHome instead.
        homeShop_smartRefresh.setEnableRefresh(false);

        // Both lists get their adapters here, before initData sends requests, because the reply
        // handlers notify these adapters.
        initActivity2Rv();

        //商品推荐列表
        initRecommondProduct();
    }

    /**
     * Sets up the two-column grid shown when a reply has more than one activity. Tapping an item
     * and the adapter's own view click both open the activity page with the same arguments.
     */
    private void initActivity2Rv() {
        GridLayoutManager gridActivity=new GridLayoutManager(mContext,2);
        activity2Rv.setLayoutManager(gridActivity);
        ItemHomeActivityAdapter activityAdapter=new ItemHomeActivityAdapter(mContext,activityList);
        activityAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
            @Override
            public void onItemViewClick(Object item, int pos) {
                ActivityData activityData=(ActivityData)item;
                shopMainActivity.showActionFragment(8,activityData.getId(),"");

            }
        });
        activityAdapter.setOnViewClickListener(new ItemHomeActivityAdapter.onViewClickListener() {
            @Override
            public void OnClick(ActivityData activityData, int index) {
                shopMainActivity.showActionFragment(8,activityData.getId(),"");
            }
        });
        activity2Rv.setAdapter(activityAdapter);
    }

    private void initRecommondProduct() {
        // The adapter is given recommendProductList itself; the request callbacks change that list
        // and then notify the adapter.
        productShowViewAdapter = new ItemProductShowViewAdapter(mContext, recommendProductList);
        // The adapter receives the user once, when the list is set up.
        productShowViewAdapter.setUser(app.getUserInfo());
        productShowViewAdapter.setItemProductShowListener(new ItemProductShowViewAdapter.ItemProductShowListener() {
            @Override
            public void onItemViewClick(ProductInfoBean productInfoBean, int index) {
                ProductManageActivity.actionStartToProductDetail(shopMainActivity, app.getUserInfo(), 0, productInfoBean);
            }
        });
        // Users with audittype -5 see no prices, and getHomeActivityInfo skips the activity
        // request for them as well.
        if (app.getUserInfo() != null && app.getUserInfo().getAudittype() == -5) {
            productShowViewAdapter.setShowPrice(false);
        } else {
            productShowViewAdapter.setShowPrice(true);
        }

        productShowViewAdapter.setShowType(1);
        // Two vertical columns in which each item keeps its own height.
        StaggeredGridLayoutManager staggered = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recomProductsRv.setLayoutManager(staggered);

        StaggerDecoration spaceItemDecoration = new StaggerDecoration();
        recomProductsRv.addItemDecoration(spaceItemDecoration);
        productShowViewAdapter.notifyDataSetChanged();
        recomProductsRv.setAdapter(productShowViewAdapter);
    }

    @Override
    public void initData() {

        // Categories are posted at once from the host's list, and the two requests go out without
        // waiting for each other. The load-more listener is attached last, once page 1 has already
        // been requested.
        updateHomeFirstCategoty();
        getHomeActivityInfo();

        getRecommendProductsData(true);

        homeShop_smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // Without a user nothing is loaded, as in getHomeActivityInfo.
                if (app.getUserInfo() == null) {
                    // Ends the pending load-more as failed so the footer resets and the user can
                    // pull again.
                    homeShop_smartRefresh.finishLoadMore(false);
                    return;
                }
                // Raised before the request so the call asks for the next page. It is lowered
                // again when the server reports a state other than 1 or the request fails, so the
                // next pull asks for the same page.
                loadPage++;
                HttpDataRequest.getAllProducts(loadPage, app.getUserInfo().getId(), app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                        if (result.getState() == 1) {
                            List<ProductInfoBean> list = JSON.parseArray(result.getData(), ProductInfoBean.class);
                            if (list.size() > 0) {
                                // Example: with 20 items loaded and 10 arriving, positions 20 to
                                // 29 are inserted and only those rows are bound.
                                int startIndex = recommendProductList.size();
                                recommendProductList.addAll(list);
                                productShowViewAdapter.notifyItemRangeInserted(startIndex, list.size());
                                homeShop_smartRefresh.finishLoadMore(true);

                            } else {
                                // An empty page ends paging. loadPage keeps the empty page's
                                // number, and further pulls stay blocked until
                                // getRecommendProductsData resets the no-more-data flag.
                                homeShop_smartRefresh.finishLoadMoreWithNoMoreData();
                            }

                        } else {
                            loadPage--;
                            homeShop_smartRefresh.finishLoadMore(false);
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        loadPage--;
                        homeShop_smartRefresh.finishLoadMore(false);
                    }
                });
            }
        });
    }


    /**
     * Patches products changed elsewhere in place, without a reload. For each product in the
     * event, every list entry with the same id is updated, so duplicates in the list are all
     * patched. Products not in the list are ignored. An updateType other than the three below
     * leaves the fields alone but still redraws the matched rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateProductInfo(EventOfUpdateProduct eventProducts) {
        for (ProductInfoBean pdBean : eventProducts.products) {

            for (int i = 0; i < recommendProductList.size(); i++) {

                if (recommendProductList.get(i).getId() == pdBean.getId()) {
                    // "all" copies the cart number and all four stock fields; "cartnum" and
                    // "stock" each copy one of those two groups.
                    if (eventProducts.updateType.equals("all")) {//修改购物车数量、库存
                        recommendProductList.get(i).setCartNumber(pdBean.getCartNumber());
                        recommendProductList.get(i).setAnguoStock(pdBean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(pdBean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(pdBean.getSjzStock());
                        recommendProductList.get(i).setStock(pdBean.getStock());

                    } else if (eventProducts.updateType.equals("cartnum")) {//修改购物车数量

                        recommendProductList.get(i).setCartNumber(pdBean.getCartNumber());

                    } else if (eventProducts.updateType.equals("stock")) {//修改库存
                        recommendProductList.get(i).setAnguoStock(pdBean.getAnguoStock());
                        recommendProductList.get(i).setShenyangStock(pdBean.getShenyangStock());
                        recommendProductList.get(i).setSjzStock(pdBean.getSjzStock());
                        recommendProductList.get(i).setStock(pdBean.getStock());

                    }

                    productShowViewAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Posts a category event built from the host's category list for bus listeners. Nothing is
     * posted when that list is null.
     */
    private void updateHomeFirstCategoty() {

        List<CategoryBean> sendHomeList = new ArrayList<>();
        List<CategoryBean> categoryBeanList = new ArrayList<>();
        if (allCategoryList != null) {

            // Flattens the second-level lists of every top category into one list, in order; a top
            // category without a second-level list adds nothing.
            for (CategoryBean bean : allCategoryList) {
                if (bean.getSecondCategorys() != null) {
                    categoryBeanList.addAll(bean.getSecondCategorys());
                }
            }

            EventOfUpdateCategory eventOfUpdateCategory = new EventOfUpdateCategory();

            // With the resource flag homeMoreChange set, the flattened second-level list goes out
            // with categoryType 2. If that list is empty, an empty list is posted and categoryType
            // keeps the value it was constructed with. Otherwise the top-level list goes out with
            // categoryType 1.
            if (getResources().getBoolean(R.bool.homeMoreChange)) {
                if (categoryBeanList.size() > 0) {
                    sendHomeList.addAll(categoryBeanList);
                    eventOfUpdateCategory.categoryType = 2;
                }
            } else {
                sendHomeList.addAll(allCategoryList);
                eventOfUpdateCategory.categoryType = 1;

            }

            eventOfUpdateCategory.categoryList = sendHomeList;
            EventBus.getDefault().post(eventOfUpdateCategory);

        }
    }

    /**
     * Loads the store's activities and shows them in one of two layouts. Nothing is requested
     * without a user or for audittype -5; the sections then keep what they showed before.
     */
    private void getHomeActivityInfo() {

        if (app.getUserInfo() == null) {
            return;
        }
        if (app.getUserInfo().getAudittype() == -5) {
            return;
        }
        // Drops page flips still queued from an earlier load and resets the counter before the new
        // request, so a new timer starts at page 0. Retry runnables are not affected.
        itemPosition = 0;
        handler.removeMessages(0);
        int companyId = app.getUserInfo().getCompanyid();

        HttpDataRequest.getActivityInfoData(app.getUserInfo().getId(), companyId, new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                // A page whose view is gone (closed, or replaced by a newer home page) is not
                // filled, so it starts no page timer that nothing would cancel.
                if (getView() == null) {
                    return;
                }
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                // A reply with a state other than 1 changes nothing on screen.
                if (result.getState() == 1) {
                    if (result.getData() != null) {
                        List<ActivityData> activityDataList = JSON.parseArray(result.getData(), ActivityData.class);
                        if (activityDataList != null && activityDataList.size() > 0) {
                            // One activity fills the single-activity layout; several fill the
                            // grid.
                            if(activityDataList.size()==1){
                                final ActivityData activityData = activityDataList.get(0);

                                homeActionTheme.setText("【" + activityData.getActivityname() + "】");
                                List<ActivityDiscount> tejiaList = activityData.getActivityDiscountList();
                                final List<ActivityFullreduction> fullList = activityData.getActivityFullList();

                                //特价商品显示
                                if (tejiaList != null && tejiaList.size() > 0) {
                                    // Column rule: 2 columns when the activity also has
                                    // full-reduction entries, with the divider line shown; 4
                                    // columns when it has discount products only.
                                    int spanCount = 4;

                                    if (fullList != null && fullList.size() > 0) {
                                        spanCount = 2;
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        spanCount = 4;
                                        homeactionLine.setVisibility(View.GONE);
                                    }
                                    // 特价商品

                                    List<ProductInfoBean> tejiaProList = new ArrayList<>();
                                    // Takes products from each discount entry in order and stops
                                    // at eight in total. Example: entries with 5 and 6 products
                                    // give all 5 from the first and 3 from the second, 8 in all.
                                    for (ActivityDiscount discount : tejiaList) {
                                        if (tejiaProList.size() >= 8) {
                                            break;
                                        }
                                        List<ProductInfoBean> productInfoBeanList = discount.getProductList();
                                        for (ProductInfoBean bean : productInfoBeanList) {
                                            if (tejiaProList.size() < 8) {
                                                tejiaProList.add(bean);
                                            } else {
                                                break;
                                            }
                                        }
                                    }
                                    // Four products fit on each page, so 1 to 4 products make one
                                    // page and 5 to 8 make two.
                                    if (tejiaProList.size() <= 4) {
                                        pageCount = 1;
                                    } else {
                                        pageCount = 2;
                                    }
                                    List<RecyclerView> viewList = new ArrayList<>();
                                    for (int i = 0; i < pageCount; i++) {

                                        RecyclerView recyclerView = new RecyclerView(mContext);
                                        // A page grid never scrolls itself; each page lays out all
                                        // of its items, at most four.
                                        GridLayoutManager manager = new GridLayoutManager(mContext, spanCount) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        recyclerView.setLayoutManager(manager);

                                        List<ProductInfoBean> newList = new ArrayList<>();
                                        // Page i takes whichever of items 4i to 4i+3 exist.
                                        // Example: with 6 products page 0 gets items 0 to 3 and
                                        // page 1 gets items 4 and 5.
                                        int startIndex = i * 4;
                                        for (int index = startIndex; index < startIndex + 4; index++) {
                                            if (index < tejiaProList.size()) {
                                                newList.add(tejiaProList.get(index));
                                            }
                                        }

                                        ItemHomeActionTejiaAdapter tejiaAdapter = new ItemHomeActionTejiaAdapter(mContext, newList);
                                        recyclerView.setAdapter(tejiaAdapter);

                                        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(mContext, 8, spanCount);
                                        recyclerView.addItemDecoration(itemDecoration);
                                        viewList.add(recyclerView);

                                        // Tapping any product on a page opens the activity with
                                        // "tejia", the same as tapping the block header below.
                                        tejiaAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                            @Override
                                            public void onItemViewClick(Object item, int pos) {
                                                //特价活动
                                                shopMainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                            }
                                        });
                                    }

                                    // Each load gives the pager a new adapter and new pages,
                                    // replacing those of an earlier load.
                                    RecycleViewPagerAdapter pagerAdapter = new RecycleViewPagerAdapter(viewList, mContext);
                                    actionViewPager.setAdapter(pagerAdapter);
                                    action_tejiaiLy.setVisibility(View.VISIBLE);
                                    action_tejiaiLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "tejia");
                                        }
                                    });

                                    // A reload cancels the old timer first, so at most one timer
                                    // flips the pages. The task fires at once and then every TIME
                                    // ms on the timer's own thread. It only sends a message, so
                                    // the page change itself runs on the handler's thread.
                                    if (timer != null) {
                                        timer.cancel();
                                    }
                                    timer = new Timer();
                                    timer.schedule(new TimerTask() {
                                        @Override
                                        public void run() {
                                            handler.sendEmptyMessage(0);
                                        }
                                    }, 0, TIME);
                                } else {
                                    action_tejiaiLy.setVisibility(View.GONE);
                                }

                                //满减商品显示
                                if (fullList != null && fullList.size() > 0) {
                                    // One switching text per full-reduction entry, in list order;
                                    // the still time is set only when there is more than one text
                                    // to switch between.
                                    List<String> titleList = new ArrayList<>();
                                    for (ActivityFullreduction full : fullList) {
                                        titleList.add(full.getFullDesContent());
                                    }
                                    homeActionTextSwitchView.setResources(titleList);
                                    if (titleList.size() > 1) {
                                        homeActionTextSwitchView.setTextStillTime(8000);
                                    }
                                    //商品显示
                                    int spanCount = 2;
                                    // Picks at most four products spread over the entries. One
                                    // entry gives up to its first four. Two entries give up to two
                                    // from the first and fill to four from the second, so entries
                                    // of 1 and 5 products give 1 and 3. Three entries give up to
                                    // two from the first plus the first product of each other
                                    // entry. Four or more give the first product of each of the
                                    // first four and ignore the rest.
                                    List<ProductInfoBean> proList = new ArrayList<>();
                                    if (fullList.size() == 1) {
                                        List<ProductInfoBean> pdList = fullList.get(0).getProductList();
                                        for (ProductInfoBean bean : pdList) {
                                            if (proList.size() < 4) {
                                                proList.add(bean);
                                            }
                                        }
                                    } else if (fullList.size() == 2) {
                                        List<ProductInfoBean> pdList = fullList.get(0).getProductList();
                                        for (ProductInfoBean bean : pdList) {
                                            if (proList.size() < 2) {
                                                proList.add(bean);
                                            }
                                        }
                                        List<ProductInfoBean> pdList1 = fullList.get(1).getProductList();
                                        for (ProductInfoBean bean : pdList1) {
                                            if (proList.size() < 4) {
                                                proList.add(bean);
                                            }
                                        }
                                    } else if (fullList.size() == 3) {
                                        List<ProductInfoBean> pdList = fullList.get(0).getProductList();
                                        for (ProductInfoBean bean : pdList) {
                                            if (proList.size() < 2) {
                                                proList.add(bean);
                                            }
                                        }
                                        List<ProductInfoBean> pdList1 = fullList.get(1).getProductList();
                                        proList.add(pdList1.get(0));

                                        List<ProductInfoBean> pdList2 = fullList.get(2).getProductList();
                                        proList.add(pdList2.get(0));

                                    } else if (fullList.size() >= 4) {
                                        List<ProductInfoBean> pdList = fullList.get(0).getProductList();
                                        proList.add(pdList.get(0));

                                        List<ProductInfoBean> pdList1 = fullList.get(1).getProductList();
                                        proList.add(pdList1.get(0));

                                        List<ProductInfoBean> pdList2 = fullList.get(2).getProductList();
                                        proList.add(pdList2.get(0));
                                        List<ProductInfoBean> pdList3 = fullList.get(3).getProductList();
                                        proList.add(pdList3.get(0));
                                    }

                                    // Same rule as the discount pager: 2 columns when discount
                                    // products are shown too, 4 columns when this is the only
                                    // block.
                                    if (tejiaList != null && tejiaList.size() > 0) {
                                        homeactionLine.setVisibility(View.VISIBLE);
                                    } else {
                                        homeactionLine.setVisibility(View.GONE);
                                        spanCount = 4;
                                    }
                                    // 满减商品
                                    GridLayoutManager manager = new GridLayoutManager(mContext, spanCount) {
                                        @Override
                                        public boolean canScrollVertically() {
                                            return false;
                                        }
                                    };
                                    homeManjianRv.setLayoutManager(manager);
                                    // The spacing of the last load is replaced, not added to.
                                    if (homeManjianRv.getItemDecorationCount() > 0) {
                                        homeManjianRv.removeItemDecorationAt(0);
                                    }
                                    SpaceItemDecoration decoration = new SpaceItemDecoration(mContext, 5, spanCount);
                                    homeManjianRv.addItemDecoration(decoration);

                                    ItemHomeActionManjianAdapter manjianAdapter = new ItemHomeActionManjianAdapter(mContext, proList);
                                    homeManjianRv.setAdapter(manjianAdapter);

                                    // Product taps and header taps both open the activity with
                                    // "manjian".
                                    manjianAdapter.setRecycleViewCliclListener(new BaseRecyclerViewAdapter.onRecycleViewCliclListener() {
                                        @Override
                                        public void onItemViewClick(Object item, int pos) {
                                            //满减活动
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                        }
                                    });
                                    action_manjianLy.setVisibility(View.VISIBLE);
                                    action_manjianLy.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            shopMainActivity.showActionFragment(8, activityData.getId(), "manjian");
                                        }
                                    });
                                } else {
                                    action_manjianLy.setVisibility(View.GONE);
                                }

                                // Tapping the whole single-activity block opens the activity with
                                // an empty type, and the multi-activity grid is hidden.
                                homeActionLy1.setVisibility(View.VISIBLE);
                                homeActionLy1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shopMainActivity.showActionFragment(8, activityData.getId(), "");
                                    }
                                });
                                homeActionLy2.setVisibility(View.GONE);

                            }else if(activityDataList.size()>1){
                                // The grid's list is refilled in place and its adapter is told, so
                                // the adapter set in initActivity2Rv stays in use.
                                activityList.clear();
                                activityList.addAll(activityDataList);
                                activity2Rv.getAdapter().notifyDataSetChanged();
                                homeActionLy1.setVisibility(View.GONE);
                                homeActionLy2.setVisibility(View.VISIBLE);


                            }


                        } else {
                            // A null or empty parsed list hides both layouts, and a null data
                            // field does the same below.
                            homeActionLy1.setVisibility(View.GONE);
                            homeActionLy2.setVisibility(View.GONE);
                        }
                    } else {
                        homeActionLy1.setVisibility(View.GONE);
                        homeActionLy2.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // Asks again after a pause, not at once, while the server cannot be reached.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHomeActivityInfo();
                    }
                }, RETRY_TIME);
            }
        });
    }

    /**
     * showLoading shows the loading dialog. It is true only for the first load from initData; reloads
     * from events pass false.
     */
    private void getRecommendProductsData(boolean showLoading) {
        // Without a user nothing is loaded, as in getHomeActivityInfo.
        if (app.getUserInfo() == null) {
            return;
        }
        if (showLoading) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }

        // A reload always starts from page 1. It clears the list and the no-more-data flag so
        // load-more works again. The adapter is told of the cleared list at once.
        recommendProductList.clear();
        productShowViewAdapter.notifyDataSetChanged();
        loadPage = 1;
        homeShop_smartRefresh.resetNoMoreData();
        // Asks for page 1 only; load-more continues from here with page 2.
        HttpDataRequest.getAllProducts(loadPage, app.getUserInfo().getId(), app.getUserInfo().getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String response, int id) {
                JsonResultData result = JSON.parseObject(response, JsonResultData.class);
                if (result.getState() == 1) {
                    // The whole page arrives at once, so the list is redrawn in full rather than
                    // by a range insert.
                    List<ProductInfoBean> list = JSON.parseArray(result.getData(), ProductInfoBean.class);
                    recommendProductList.addAll(list);
                    productShowViewAdapter.notifyDataSetChanged();

                }
                // The close call runs on every outcome, whether or not this call showed the
                // dialog.
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }

            @Override
            public void error(Call call, Exception e, int id) {
                // A failed first page is requested again after RETRY_TIME without the dialog, and
                // this repeats for as long as requests keep failing; onDestroy drops a pending
                // retry.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getRecommendProductsData(false);
                    }
                }, RETRY_TIME);
                LoadingDialogUtil.getInstance().closeLoadingDialog();
            }
        });


    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i("HomeShopModelFragment-------onHiddenChanged:" + hidden);
        // Becoming visible again resends the categories from the list read in initView.
        if (!hidden) {
            updateHomeFirstCategoty();
        }
    }

    /**
     * Reloads every part when EventofUpdataHome arrives: asks the host for categories, then
     * reloads the activities and the first product page without the dialog. It runs on the main
     * thread because the product reload touches views at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshData(EventofUpdataHome updataHome) {
        shopMainActivity.getHomeCategoty();
        getHomeActivityInfo();
        getRecommendProductsData(false);

    }

    @Override
    public void onDestroyView() {
        // The pages the timer moves go with the view; a new view loads and starts it again.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistered here rather than in onDestroyView, so the subscriptions last for the
        // fragment's whole life, across view recreation.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Drops queued page changes and retries.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
