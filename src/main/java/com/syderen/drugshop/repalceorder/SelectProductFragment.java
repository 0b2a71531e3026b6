/*
 * Lets the user browse a company's products for a chosen customer and add them to that customer's
 * cart. The customer arrives as the "customerUser" argument, and initData reads it and fetches the
 * region names that fill the origin spinner. onResume and onHiddenChanged show the customer's
 * name, phone and region and refresh the cart badge from the server. getProductList loads pages of
 * products, filtered by keyword and selected region, into productList, which the adapter shares;
 * page is reset to 1 by search and pull refresh and advanced by load-more. Tapping a product's
 * cart button checks its state and regional stock, then opens a confirm popup whose quantity is
 * posted to the cart, and the reply updates the badge.
 */
package com.syderen.drugshop.repalceorder;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.http.LoadingDialogUtil;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.tool.DensityUtil;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemReplaceProductAdapter;
import com.syderen.drugshop.data.AddCartData;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.angmarch.views.NiceSpinner;
import org.angmarch.views.OnSpinnerItemSelectedListener;

public class SelectProductFragment extends BaseFragment {


    SmartRefreshLayout productSmartRefresh;
    EnjoyshopToolBar selectproduct_toolBar;
    EditText selectProductwordEd;
    TextView productListSearch;
    NiceSpinner selectOriginSp;
    RecyclerView selectProductRecycleView;
    /**
     * Holds the spinner entries. Once region names arrive, index 0 is a fixed label and the names
     * follow, so spinner position n maps directly to areaList.get(n). The list stays empty until
     * the region request succeeds.
     */
    List<String> areaList = new ArrayList<>();
    TextView customer_phone, customer_region;
    Button customerCartBadge;
    BadgeView customerCartBadgeView;
    UserBean customerUser;
    RelativeLayout replace_goCart;
    LinearLayout replaceProductEmptyLy;

    List<ProductInfoBean> productList = new ArrayList<>();
    /**
     * The region filter sent with every product request. Position 0 in the spinner sets it back to
     * the empty string.
     */
    String selectArea = "";
    RepalceOrderActivity activity;
    /**
     * The last page number requested, starting at 1. It is rolled back by one when a later page
     * fails, so the next load-more asks for that page again.
     */
    int page = 1;

    @Override
    public void initView(View v) {
        activity = (RepalceOrderActivity) getActivity();
        productSmartRefresh = v.findViewById(R.id.replaceSelectProductSmartRefresh);
        selectproduct_toolBar = v.findViewById(R.id.selectproduct_toolBar);
        selectProductwordEd = v.findViewById(R.id.selectProductwordEd);
        selectOriginSp = v.findViewById(R.id.selectOriginSp);
        selectOriginSp.setBackgroundResource(R.drawable.frame_rectangle_gray);
        productListSearch = v.findViewById(R.id.productListSearch);
        selectProductRecycleView = v.findViewById(R.id.selectProductRecycleView);

        // The list is still empty here; initData attaches it again after filling it.
        selectOriginSp.attachDataSource(areaList);
        customer_phone = v.findViewById(R.id.customer_phone);
        customer_region = v.findViewById(R.id.customer_region);
        replace_goCart = v.findViewById(R.id.replace_goCart);
        customerCartBadge = v.findViewById(R.id.userCartBadge);
        // The badge is attached to the cart button. initCartBadge styles it and keeps it hidden
        // until a positive count arrives.
        customerCartBadgeView = new BadgeView(mContext, customerCartBadge);
        replaceProductEmptyLy = v.findViewById(R.id.replaceProductEmptyLy);
        replaceProductEmptyLy.setVisibility(View.GONE);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mContext);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        selectProductRecycleView.setLayoutManager(mLinearLayoutManager);
        ItemReplaceProductAdapter replaceProductAdapter = new ItemReplaceProductAdapter(mContext, productList);
        replaceProductAdapter.setItemClickListener(new ItemReplaceProductAdapter.ItemProductClickListener() {
            @Override
            public void OnClickCartListener(ProductInfoBean productInfo) {
                // Stock is looked up for the customer's stock region, not the region chosen in the
                // spinner.
                float regionNum = productInfo.getRegionStock(mContext, customerUser.getUseStockRegion());
                // The state check runs first, so a product with state 0 shows that message even
                // when it also has no stock. Both checks return before any popup is created.
                if (productInfo.getState() == 0) {
                    Toast.makeText(mContext, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (regionNum <= 0) {
                    Toast.makeText(mContext, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
                    return;
                }
                ProductConfirmPopup productConfirmPopup = new ProductConfirmPopup(activity, productInfo, customerUser);
                productConfirmPopup.showAtLocation(selectProductRecycleView, Gravity.BOTTOM, 0, navigationBarHeight);
                productConfirmPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
                    @Override
                    public void OnClickConfirmListener(ProductInfoBean productInfo, float num) {

                        // Adds the quantity confirmed in the popup for this customer. On state 1
                        // the reply's shopcartNumber drives the badge; otherwise the server's
                        // errmsg is shown.
                        HttpDataRequest.addProductToCart(productInfo.getId(), customerUser.getId(), num, 1, new HttpRequestManage.httpCallback() {
                            @Override
                            public void success(String data, int id) {
                                JsonResultData jsonResult = JSON.parseObject(data, JsonResultData.class);
                                if (jsonResult.getState() == 1) {
                                    Toast.makeText(mContext, "加入购物车成功", Toast.LENGTH_SHORT).show();
                                    AddCartData cartData = JSON.parseObject(jsonResult.getData(), AddCartData.class);
                                    updateCustomerCartNum(cartData.getShopcartNumber());
                                } else {
                                    Toast.makeText(mContext, jsonResult.getErrmsg(), Toast.LENGTH_SHORT).show();
                                }
                                // The popup is dismissed and the window alpha restored to 1 after
                                // any parsed reply, whether or not the add succeeded.
                                productConfirmPopup.dismiss();
                                CommonUtil.bgAlpha(activity, 1f);
                            }

                            @Override
                            public void error(Call call, Exception e, int id) {
                                Toast.makeText(mContext, "网络连接出错，请检查网络配置", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean productInfo, int position) {
                // Opens the product detail screen for this customer, passing the product along.
                ProductManageActivity.actionStartToProductDetail(getActivity(), customerUser, 1, productInfo);
            }
        });
        selectProductRecycleView.setAdapter(replaceProductAdapter);

        initCartBadge();
        initClickListener();
    }

    /**
     * 初始化购物车的badge
     */
    private void initCartBadge() {
        customerCartBadgeView.setTextColor(Color.RED);
        customerCartBadgeView.setBadgeBackgroundColor(Color.WHITE);
        customerCartBadgeView.setTextSize(10);
        customerCartBadgeView.setBadgePosition(BadgeView.POSITION_CENTER);
        int dx = DensityUtil.dp2px(mContext, 30);
        int dy = DensityUtil.dp2px(mContext, 30);
        // Each margin is half of the 30dp conversion; for example, a conversion of 60 px gives a
        // 30 px margin on each axis.
        customerCartBadgeView.setBadgeMargin(dx / 2, dy / 2);
        customerCartBadgeView.hide();
    }

    /**
     * 设置badge的数字
     *
     * @param num 购物车商品种类的数量
     */
    private void updateCustomerCartNum(int num) {
        // A count of zero or less hides the badge, which the error path uses by passing 0.
        if (num > 0) {
            customerCartBadgeView.setText(String.valueOf(num));
            customerCartBadgeView.show();
        } else {
            customerCartBadgeView.hide();
        }
    }

    /*
      初始化事件点击监听器
     */
    private void initClickListener() {
        selectproduct_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        selectproduct_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order list for the current customer rather than for the logged-in
                // user.
                OrderManageActivity.actionStartOrderList(activity, "", customerUser, 1);
            }
        });
        productSmartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; getProductList's callbacks undo this if
                // the page fails.
                page += 1;
                // isRefresh is false here, so no loading dialog is shown, and the callback ends
                // the load-more indicator instead.
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, false);
            }
        });

        productSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh restarts at page 1. Because loadP is 1, getProductList also
                // clears the list and resets the no-more-data flag.
                page = 1;
                productSmartRefresh.resetNoMoreData();
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, false);
            }
        });
        selectOriginSp.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener() {
            @Override
            public void onItemSelected(NiceSpinner parent, View view, int position, long id) {
                // Position 0 is the fixed label entry and clears the filter. The size check means
                // a real region is only taken once names have been loaded past that label.
                if (position == 0) {
                    selectArea = "";
                } else {
                    if (areaList.size() > 1) {
                        selectArea = areaList.get(position);
                    }
                }
            }
        });

        productListSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A search restarts at page 1 with a loading dialog (isRefresh true). No refresh
                // indicator is finished, because no pull gesture is running.
                page = 1;
                getProductList(selectProductwordEd.getText().toString(), selectArea, page, true);
            }
        });

        replace_goCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.showReplaceCartFragment(customerUser);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // customerUser is set only from the fragment arguments in initData, so it can still be
        // null here.
        if(customerUser != null){
            updateCartNum();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && customerUser != null) {
            updateCartNum();
        }
    }

    /**
     * 代客购更新购物车商品种类
     */
    private void updateCartNum() {
        if (customerUser != null) {
            customer_phone.setText(customerUser.getFullname() + "，" + customerUser.getPhone());
            // All spaces are removed from the region before it is bracketed; for example, "A B" is
            // shown as "[AB]" followed by the company type.
            customer_region.setText("[" + customerUser.getRegion().replaceAll(" ", "") + "] " + customerUser.getOurcompanytype());
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
            HttpDataRequest.replaceCartProductNum(customerUser.getId(), new HttpRequestManage.httpCallback() {
                @Override
                public void success(String data, int id) {
                    JsonResultData jsonResult = JSON.parseObject(data, JsonResultData.class);
                    if (jsonResult.getState() == 1) {
                        if (!TextUtils.isEmpty(jsonResult.getData())) {
                            // The reply data is read as the count. Empty data leaves the badge
                            // unchanged.
                            updateCustomerCartNum(Integer.parseInt(jsonResult.getData()));
                        }
                    }
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }

                @Override
                public void error(Call call, Exception e, int id) {
                    // A failed request hides the badge by passing a count of 0.
                    updateCustomerCartNum(0);
                    LoadingDialogUtil.getInstance().closeLoadingDialog();
                }
            });
        }
    }

    @Override
    public void initData() {
        super.initData();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The customer chosen on the previous screen, stored under the "customerUser" key.
            customerUser = (UserBean) bundle.getSerializable("customerUser");
        }

        //获取店铺的产地列表
        HttpDataRequest.getProductAreaList(customerUser.getCompanyid(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String data, int id) {
                JsonResultData jsonResult = JSON.parseObject(data, JsonResultData.class);
                if (jsonResult.getState() == 1) {
                    List<String> regionList = JSON.parseArray(jsonResult.getData(), String.class);
                    // The list is rebuilt with the fixed label first, so spinner positions stay
                    // aligned with areaList indexes. It must then be attached again for the
                    // spinner to show the new entries.
                    areaList.clear();
                    areaList.add("全部地区");
                    areaList.addAll(regionList);
                    selectOriginSp.attachDataSource(areaList);
                }
            }

            @Override
            public void error(Call call, Exception e, int id) {

            }
        });

    }

    /**
     * 根据条件获取商品列表
     */

    private void getProductList(String searchWord, String searchArea, final int loadP, boolean isRefresh) {
        // isRefresh separates a button search, which opens and later closes a loading dialog, from
        // the refresh-layout gestures, whose indicators are finished instead.
        if (isRefresh) {
            LoadingDialogUtil.getInstance().showLoadingDialog(mContext, R.drawable.loading);
        }
        // For the first page, old results are cleared and the adapter notified before the request
        // is sent, so stale items disappear at once. The no-more-data flag is also reset so that
        // load-more works again.
        if (loadP == 1) {
            page = 1;
            productSmartRefresh.resetNoMoreData();
            productList.clear();
            selectProductRecycleView.getAdapter().notifyDataSetChanged();
        }
        HttpDataRequest.getConditionProductList(loadP, customerUser.getId(), customerUser.getCompanyid(), 0, 0,
                searchArea, searchWord, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String data, int id) {
                        JsonResultData resultData = JSON.parseObject(data, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            List<ProductInfoBean> datas = JSON.parseArray(resultData.getData(), ProductInfoBean.class);
                            // An empty first page swaps the list for the empty-state layout. A
                            // non-empty one restores the list view.
                            if (loadP == 1) {
                                if (datas.size() > 0) {
                                    productList.addAll(datas);
                                    replaceProductEmptyLy.setVisibility(View.GONE);
                                    selectProductRecycleView.setVisibility(View.VISIBLE);
                                } else {
                                    replaceProductEmptyLy.setVisibility(View.VISIBLE);
                                    selectProductRecycleView.setVisibility(View.GONE);
                                }
                                // finishRefresh is only needed when a pull refresh started this
                                // load.
                                if (!isRefresh) {
                                    productSmartRefresh.finishRefresh();
                                }
                                selectProductRecycleView.getAdapter().notifyDataSetChanged();
                            } else {
                                if (datas.size() > 0) {
                                    // New items are appended after the current ones; for example,
                                    // with 20 items loaded and 10 arriving,
                                    // notifyItemRangeInserted(20, 10) is called.
                                    int start = productList.size();
                                    productList.addAll(datas);
                                    selectProductRecycleView.getAdapter().notifyItemRangeInserted(start, datas.size());
                                    productSmartRefresh.finishLoadMore(true);
                                } else {
                                    // An empty later page marks that there is no more data, which
                                    // stops load-more until a search or pull refresh resets it.
                                    // page keeps the advanced value in this case.
                                    productSmartRefresh.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            // When a later page fails, page is rolled back so the next load-more
                            // asks for the same page again. A failed first page shows the server's
                            // error message and ends a pull refresh.
                            if (page > 1) {
                                page -= 1;
                                productSmartRefresh.finishLoadMore(false);
                            } else {
                                Toast.makeText(mContext, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                                if (!isRefresh) {
                                    productSmartRefresh.finishRefresh(false);
                                }
                            }
                        }
                        // The dialog is closed here only if the same flag opened it.
                        if (isRefresh) {
                            LoadingDialogUtil.getInstance().closeLoadingDialog();
                        }
                    }

                    @Override
                    public void error(Call call, Exception e, int id) {
                        Toast.makeText(mContext, "获取商品失败，请重试!", Toast.LENGTH_SHORT).show();
                        // As for a failed reply: a later page is asked for again next time.
                        if (page > 1) {
                            page -= 1;
                            productSmartRefresh.finishLoadMore(false);
                        } else if (!isRefresh) {
                            productSmartRefresh.finishRefresh(false);
                        }
                        LoadingDialogUtil.getInstance().closeLoadingDialog();
                    }
                });
    }

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.replace_selectproduct;
    }
}
