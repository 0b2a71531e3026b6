/*
 * Shows the user's favourites from the server and also holds two static helpers used by the
 * browsing-history screen. reloadAfter turns a delete response into a reload or an error toast.
 * addToCart checks availability, then adds a chosen quantity to the cart. The list reloads on
 * every onResume and after each successful delete, always refilling the same favoriteList the
 * adapter holds. A checkbox tap writes the flag onto the Favorite itself, and delete sends every
 * checked id in one comma-separated string.
 */
package com.syderen.drugshop.userset;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.tool.CommonUtil;
import com.app.baseframe.widget.EnjoyshopToolBar;
import com.syderen.drugshop.adapter.ItemCollectProductAdapter;
import com.syderen.drugshop.data.Favorite;
import com.syderen.drugshop.data.HttpDataRequest;
import com.syderen.drugshop.data.JsonResultData;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.event.EventOfUpdateCartNum;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的收藏：服务器上收藏的商品（比收藏时降价的标出降了多少），点商品看详情，点购物车加入购物车；
 * 编辑时勾选商品，删除选中的收藏
 */
public class FavoriteCenterFragment extends BaseFragment {
    EnjoyshopToolBar favorite_toolBar;
    RecyclerView favorite_Rv;
    View favorite_emptyLy;
    View favorite_editLy;
    UserManageActivity userActivity;
    /**
     * Shared by reference with collectAdapter, so it is only cleared and refilled, never
     * reassigned.
     */
    private List<Favorite> favoriteList = new ArrayList<>();
    private ItemCollectProductAdapter collectAdapter;
    private boolean isEdit;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.favoritecenter_layout;
    }

    @Override
    public void initView(View view) {
        // The cast requires UserManageActivity as the host. It is also the Activity passed to
        // addToCart and to the detail launcher.
        userActivity = (UserManageActivity) getActivity();
        favorite_toolBar = view.findViewById(R.id.favorite_toolBar);
        favorite_Rv = view.findViewById(R.id.favorite_Rv);
        favorite_emptyLy = view.findViewById(R.id.favorite_emptyLy);
        favorite_editLy = view.findViewById(R.id.favorite_editLy);
        favorite_toolBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favorite_toolBar.setRightButtonText("编辑");
        favorite_toolBar.setRightButtonTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching back to done hides the delete bar but keeps each Favorite's chose
                // flag. Ticks last until the next load replaces the objects.
                isEdit = !isEdit;
                favorite_toolBar.setRightButtonText(isEdit ? "完成" : "编辑");
                favorite_editLy.setVisibility(isEdit ? View.VISIBLE : View.GONE);
                collectAdapter.setEditList(isEdit);
                collectAdapter.notifyDataSetChanged();
            }
        });
        collectAdapter = new ItemCollectProductAdapter(mContext, favoriteList);
        collectAdapter.setItemClickListener(new ItemCollectProductAdapter.ItemCollectClickListener() {
            @Override
            public void OnClickCartListener(ProductInfoBean data) {
                addToCart(userActivity, favorite_Rv, data, app.getUserInfo());
            }

            @Override
            public void OnClickItemViewListener(ProductInfoBean data, int adapterPosition) {
                ProductManageActivity.actionStartToProductDetail(userActivity, app.getUserInfo(), 0, data);
            }

            @Override
            public void onClickCheckBoxListener(Favorite data, int adapterPosition, boolean isChose) {
                // The flag is stored on the data object, which is what deleteChosen scans. Only
                // the tapped row is redrawn.
                data.setChose(isChose);
                collectAdapter.notifyItemChanged(adapterPosition);
            }
        });
        favorite_Rv.setLayoutManager(new LinearLayoutManager(mContext));
        favorite_Rv.setAdapter(collectAdapter);
        view.findViewById(R.id.favorite_deleteBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChosen();
            }
        });
    }

    /**
     * 每次回到页面都重新读取（在商品详情里可能取消了收藏）
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFavorites();
    }

    private void loadFavorites() {
        HttpDataRequest.getAllFavoriteData(app.getUserInfo().getId(), new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                // Only state 1 replaces the list. Another state keeps what is shown, and so does a
                // network error, which also shows a toast.
                if (resultData.getState() == 1) {
                    favoriteList.clear();
                    favoriteList.addAll(JSON.parseArray(resultData.getData(), Favorite.class));
                    collectAdapter.notifyDataSetChanged();
                    // The empty view follows the list after every successful load, including the
                    // reload after the last favourite is deleted.
                    favorite_emptyLy.setVisibility(favoriteList.isEmpty() ? View.VISIBLE : View.GONE);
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
        for (Favorite favorite : favoriteList) {
            if (favorite.isChose()) {
                // Example: ticked favourites with ids 3, 5 and 8 produce "3,5,8".
                ids.append(ids.length() > 0 ? "," : "").append(favorite.getId());
            }
        }
        // With nothing ticked, no request is sent.
        if (ids.length() == 0) {
            Toast.makeText(mContext, "请选择要删除的商品", Toast.LENGTH_SHORT).show();
            return;
        }
        HttpDataRequest.delFavoriteProduct(app.getUserInfo().getId(), ids.toString(), reloadAfter(mContext, new Runnable() {
            @Override
            public void run() {
                loadFavorites();
            }
        }));
    }

    /**
     * 删除的回调：成功后重新读取列表，失败时显示服务器的原因
     */
    static HttpRequestManage.httpCallback reloadAfter(final Context context, final Runnable reload) {
        // Each call returns a new callback bound to the given context and reload action. The
        // reload runs only on state 1, so a failed delete leaves the list and its ticks unchanged.
        return new HttpRequestManage.httpCallback() {
            @Override
            public void success(String result, int enqueueTag) {
                JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                if (resultData.getState() == 1) {
                    reload.run();
                } else {
                    Toast.makeText(context, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void error(Call call, Exception e, int enqueueTag) {
                Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * 加入购物车：已下架、本地区无货的不能加；选好数量后加入用户的购物车
     */
    static void addToCart(final Activity activity, View anchor, ProductInfoBean product, final UserBean user) {
        // Two checks run before any popup appears. State 0 stops at once; otherwise the stock for
        // the user's stock region must be above zero. Example: a region stock of 0 or -1 stops
        // with the no-stock toast.
        if (product.getState() == 0) {
            Toast.makeText(activity, "商品已下架，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        if (product.getRegionStock(activity, user.getUseStockRegion()) <= 0) {
            Toast.makeText(activity, "此地区无货，去看看其他商品吧！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Declared final so the request callback can dismiss it once the server answers.
        final ProductConfirmPopup buyPopup = new ProductConfirmPopup(activity, product, user);
        buyPopup.showAtLocation(anchor, Gravity.BOTTOM, 0, CommonUtil.getNavigationBarHeight(activity));
        buyPopup.setPopupClickListener(new ProductConfirmPopup.ProductPopupClickListener() {
            @Override
            public void OnClickConfirmListener(ProductInfoBean productInfo, float probuyNum) {
                // The chosen quantity is a float and is sent as given. The product id comes from
                // the popup's product, and the user id from the captured user.
                HttpDataRequest.addProductToCart(productInfo.getId(), user.getId(), probuyNum, 0, new HttpRequestManage.httpCallback() {
                    @Override
                    public void success(String result, int enqueueTag) {
                        JsonResultData resultData = JSON.parseObject(result, JsonResultData.class);
                        if (resultData.getState() == 1) {
                            Toast.makeText(activity, "加入购物车成功", Toast.LENGTH_SHORT).show();
                            // Posted only on state 1, so subscribers refresh the cart count only
                            // after a successful add.
                            EventBus.getDefault().post(new EventOfUpdateCartNum());
                        } else {
                            Toast.makeText(activity, resultData.getErrmsg(), Toast.LENGTH_SHORT).show();
                        }
                        // The popup closes and the background alpha returns to 1 whether the
                        // server accepted or rejected the add.
                        buyPopup.dismiss();
                        CommonUtil.bgAlpha(activity, 1f);
                    }

                    @Override
                    public void error(Call call, Exception e, int enqueueTag) {
                        // On a network error only the toast is shown; the popup stays open and the
                        // background alpha is not reset.
                        Toast.makeText(activity, "网络连接失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
}
