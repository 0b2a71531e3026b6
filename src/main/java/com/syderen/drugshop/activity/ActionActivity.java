/*
 * Shows one promotional activity: it reads an activity id from the launching intent, fetches that
 * activity from the server and fills two non-scrolling product lists inside one scroll view, a
 * special-price list and a full-reduction list. Both adapters are built on the list fields, and
 * updateLoadData refreshes the screen by clearing and refilling those same instances and then
 * notifying the adapters. For that reason init must create the adapters before initData starts the
 * first load. Pull-to-refresh repeats the load for the stored id, and a scroll listener switches
 * the toolbar between a transparent and a white style. The full-reduction list can add items to
 * the cart and then broadcast the new counts over EventBus.
 */
package com.syderen.drugshop.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseActivity;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.app.baseframe.widget.TextSwitchViewBoldBig;
import com.syderen.drugshop.adapter.ItemActionGridViewAdapter;
import com.syderen.drugshop.adapter.ItemTowwayLayoutAdapter;
import com.syderen.drugshop.data.ActivityData;
import com.syderen.drugshop.data.ActivityDiscount;
import com.syderen.drugshop.data.ActivityFullreduction;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.event.EventOfUpdateProduct;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class ActionActivity extends BaseActivity {

    SmartRefreshLayout action_refresh;
    ScrollView action_ScrollView;
    RecyclerView mainActionTejiaRv;
    RecyclerView mainActionManjianRv;
    EnjoyshopToolBar action_toolBar;
    TextSwitchViewBoldBig actionMainDes;
    TextView actionMainTitle1, actionMainTitle2, actionMainTitle3, actionMainTitle4;


    /**
     * Stays 0 when the intent has no activityId extra, and the refresh listener reads this field,
     * so a pull-to-refresh then requests activity 0.
     */
    int activityId;
    /**
     * Shared with the adapter built in initTejiaRv. updateLoadData changes this instance in place
     * and never replaces it, so the adapter sees the new rows after notifyDataSetChanged.
     */
    List<ActivityDiscount> activityDiscountList = new ArrayList<>();
    /**
     * Shared in the same way with the adapter built in initManjianRv, so it must only be cleared
     * and refilled, never reassigned.
     */
    List<ActivityFullreduction> activityFullreductionList = new ArrayList<>();
    /**
     * Records whether the toolbar currently has the white background, so the scroll listener
     * restyles it only when that state changes and not on every scroll event.
     */
    boolean hasToolBarBg = false;

    @Override
    protected int getContentViewResourseId() {
        return R.layout.mainaction_layout;
    }

    @Override
    protected void init() {
        app.addActivity(this);

        action_ScrollView = findViewById(R.id.action_ScrollView);
        action_refresh = findViewById(R.id.action_refresh);

        mainActionTejiaRv = findViewById(R.id.mainActionTejiaRv);
        // Both lists start hidden; updateLoadData shows each one only when it has items.
        mainActionTejiaRv.setVisibility(View.GONE);
        mainActionManjianRv = findViewById(R.id.mainActionManjianRv);
        mainActionManjianRv.setVisibility(View.GONE);
        action_toolBar = findViewById(R.id.action_toolBar);

        actionMainDes = findViewById(R.id.actionMainDes);
        actionMainTitle1=findViewById(R.id.actionMainTitle1);
        actionMainTitle2=findViewById(R.id.actionMainTitle2);
        actionMainTitle3=findViewById(R.id.actionMainTitle3);
        actionMainTitle4=findViewById(R.id.actionMainTitle4);


        // The adapters must exist before initData runs, because updateLoadData calls
        // getAdapter().notifyDataSetChanged() on both lists.
        initTejiaRv();
        initManjianRv();

        // Toggle the toolbar background depending on scroll direction and position
        action_ScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scrolling down past 200 pixels turns the toolbar white with a black back button.
                // For example, moving from 180 to 220 triggers the change, while moving from 220
                // to 250 does nothing once hasToolBarBg is true.
                if (scrollY > oldScrollY && scrollY > 200) {

                    if (!hasToolBarBg) {
                        action_toolBar.setBackgroundColor(Color.parseColor("#ffffff"));
                        action_toolBar.setLeftButtonColor(Color.BLACK);
                        hasToolBarBg = true;
                    }
                }
//判断手指向上移动,并未滑到顶部
                if (scrollY < oldScrollY && scrollY < 200) {
                    if (hasToolBarBg) {
                        action_toolBar.setBackground(null);
                        action_toolBar.setLeftButtonColor(Color.WHITE);
                        hasToolBarBg = false;
                    }
                }
            }
        });


        action_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        action_refresh.setRefreshHeader(new ClassicsHeader(mContext));
        // Only pull-down refresh is used; loading further pages is switched off.
        action_refresh.setEnableLoadMore(false);

        action_refresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                updateLoadData(activityId);
                // The refresh header closes after a fixed 1000 ms, whether or not the request has
                // finished; the loading dialog in updateLoadData follows the request itself.
                refreshlayout.finishRefresh(1000);
            }
        });
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without this extra no request is sent, so both lists stay hidden and empty until the
        // user refreshes.
        if (intent.hasExtra("activityId")) {
            activityId = intent.getIntExtra("activityId", 0);
            updateLoadData(activityId);
        }
        String actionType=intent.getStringExtra("actionType");
        if(!TextUtils.isEmpty(actionType)){
            // Any other actionType leaves the scroll position at the top.
            if(actionType.equals("manjian")){
                // Scroll past the special-price list to the full-reduction section
                action_ScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The 1000 ms delay comes first, so the height is read only after that
                        // wait. The target is the special-price list's height plus a fixed 350, so
                        // a 900-pixel list scrolls to 1250.
                        int tejiaH=mainActionTejiaRv.getMeasuredHeight();
                        action_ScrollView.smoothScrollTo(0,tejiaH+350);
                    }
                },1000);
            }
        }
    }

    private void initTejiaRv() {
        // Vertical scrolling is turned off in the list, so the outer ScrollView handles all
        // scrolling.
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainActionTejiaRv.setLayoutManager(productLayoutManager);

        ItemTowwayLayoutAdapter productRvAdapter = new ItemTowwayLayoutAdapter(mContext, activityDiscountList);
        productRvAdapter.setUser(app.getUserInfo());
        productRvAdapter.setProductClickListener(new ItemTowwayLayoutAdapter.onProductClickListener() {
            @Override
            public void onProductItemClick(ProductInfoBean itemBeans, int position) {
                // Tapping a row opens the product detail screen with the current user.
                ProductManageActivity.actionStartToProductDetail(ActionActivity.this,
                        app.getUserInfo(), 0, itemBeans);
            }
        });

        mainActionTejiaRv.setAdapter(productRvAdapter);

    }

    private void initManjianRv() {
        LinearLayoutManager productLayoutManager = new LinearLayoutManager(mContext) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        productLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainActionManjianRv.setLayoutManager(productLayoutManager);
        ItemActionGridViewAdapter productRvAdapter = new ItemActionGridViewAdapter(mContext, activityFullreductionList);
        mainActionManjianRv.setAdapter(productRvAdapter);
        productRvAdapter.setManjianProductClickListener(new ItemActionGridViewAdapter.onManjianProductClickListener() {
            @Override
            public void onAddCartListener(ProductInfoBean itemBean, int position) {
                // The checks run in order. A product with state 0 is rejected first, then one
                // whose stock for the user's region is zero or less, and only after both pass is
                // the request sent.
                float regionStock = itemBean.getRegionStock(mContext, app.getUserInfo().getUseStockRegion());
                if (itemBean.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                } else if (regionStock <= 0) {
                    Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                } else {
                    // The requested quantity is the product's minimum order number.
                    float minNumber=itemBean.getMinnumber();
                    HttpDataRequest.addProductToCart(itemBean.getId(), app.getUserInfo().getId(),
                            minNumber, 0, new HttpRequestManage.httpCallback() {
                                @Override
                                public void success(String response, int id) {
                                    JsonResultData jsonResult = JSON.parseObject(response, JsonResultData.class);
                                    // State 1 marks success; for any other state the server's
                                    // errmsg is shown instead.
                                    if (jsonResult.getState() == 1) {
                                        Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                        // Tells cart-count listeners elsewhere to refresh after a
                                        // successful add.
                                        EventBus.getDefault().post(new EventOfUpdateCartNum());

                                        AddCartData addCartData = JSON.parseObject(jsonResult.getData(), AddCartData.class);

                                        // Builds a one-item list holding only the product id and
                                        // its new cart quantity taken from the response. It is
                                        // tagged with updateType "cartnum" so subscribers can
                                        // update that product's cart count.
                                        List<ProductInfoBean> productInfoBeans = new ArrayList<>();
                                        ProductInfoBean productInfoBean = new ProductInfoBean();
                                        productInfoBean.setId(addCartData.getPid());
                                        productInfoBean.setCartNumber(addCartData.getOrderitemNumber());
                                        productInfoBeans.add(productInfoBean);
                                        EventOfUpdateProduct eventOfUpdateProduct = new EventOfUpdateProduct();
                                        eventOfUpdateProduct.products = productInfoBeans;
                                        eventOfUpdateProduct.updateType = "cartnum";
                                        EventBus.getDefault().post(eventOfUpdateProduct);
                                    } else {
                                        Toast.makeText(mContext, jsonResult.getErrmsg(), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void error(Call call, Exception e, int id) {
                                    Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }

            @Override
            public void onProductItemClick(ProductInfoBean itemBeans, int position) {
                // Rows in the full-reduction list open the same detail screen as the special-price
                // rows.
                ProductManageActivity.actionStartToProductDetail(ActionActivity.this,
                        app.getUserInfo(), 0, itemBeans);
            }
        });

    }

    /**
     * 加载活动数据
     */
    private void updateLoadData(int activityId) {
        // Clearing and notifying before the request empties both lists on screen while the data
        // loads. If the request fails, they stay empty.
        activityDiscountList.clear();
        activityFullreductionList.clear();
        mainActionTejiaRv.getAdapter().notifyDataSetChanged();
        mainActionManjianRv.getAdapter().notifyDataSetChanged();
        // The dialog is closed in both the success and the error callback.
        LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        HttpDataRequest.getSingleActivity(app.getUserInfo().getId(), app.getUserInfo().getCompanyid(),
                activityId, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String response, int id) {
                        JsonResultData jsonResult = JSON.parseObject(response, JsonResultData.class);
                        if (jsonResult.getState() == 1) {
                            // Collects the lines for the description view: one special-price label
                            // if that list has items, then one description for each full-reduction
                            // entry.
                            List<String> desStrings=new ArrayList<>();

                            // When the response has no data, the titles and the banner stay as
                            // they were, but the two lists stay cleared.
                            if (null != jsonResult.getData()) {

                                ActivityData activityData = JSON.parseObject(jsonResult.getData(), ActivityData.class);
                                // All four title views show the same activity name.
                                actionMainTitle1.setText(activityData.getActivityname());
                                actionMainTitle2.setText(activityData.getActivityname());
                                actionMainTitle3.setText(activityData.getActivityname());
                                actionMainTitle4.setText(activityData.getActivityname());
                                activityDiscountList.addAll(activityData.getActivityDiscountList());//限时特价
                                activityFullreductionList.addAll(activityData.getActivityFullList());//满减

                                // For example, 2 discount items and 3 full-reduction entries give
                                // desStrings 4 entries: the special-price label followed by the
                                // three entry descriptions.
                                if(activityDiscountList.size()>0){
                                    mainActionTejiaRv.getAdapter().notifyDataSetChanged();
                                    mainActionTejiaRv.setVisibility(View.VISIBLE);
                                    desStrings.add("限时特价");
                                }else{
                                    mainActionTejiaRv.setVisibility(View.GONE);
                                }
                                if(activityFullreductionList.size()>0){
                                    mainActionManjianRv.getAdapter().notifyDataSetChanged();
                                    mainActionManjianRv.setVisibility(View.VISIBLE);
                                    for (ActivityFullreduction fullreduction:activityFullreductionList) {
                                        desStrings.add(fullreduction.getFullDesContent());
                                    }
                                }else{
                                    mainActionManjianRv.setVisibility(View.GONE);
                                }

                                if(desStrings.size()>0){
                                    actionMainDes.setResources(desStrings);
                                    // A still time of 4000 is set only when there are two or more
                                    // entries; a single entry keeps the view's default.
                                    if(desStrings.size()>1){
                                        actionMainDes.setTextStillTime(4000);
                                    }
                                    actionMainDes.setVisibility(View.VISIBLE);
                                }else{
                                    actionMainDes.setVisibility(View.GONE);
                                }
                            }

                        }
                        // This runs for every successful response, including a state other than 1,
                        // so the dialog closes in that case too.
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        // On a network failure the lists stay cleared from the start of this call,
                        // and the titles keep their earlier text.
                        Toast.makeText(mContext, "网络连接失败", Toast.LENGTH_SHORT).show();
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }


                });
    }
}
