/*
 * Shows a tab bar whose first tab is a fixed home page and whose other tabs are the categories
 * held by the host ShopMainActivity. Each tab's child page is created the first time the tab is
 * selected, and after that pages are only hidden and shown. Pulling down posts EventofUpdataHome
 * and leaves the reload to its subscribers. Pages post EventOfUpdateCategory to fill the category
 * grid, whose clicks either select a tab or open a product list. initView must run before
 * initData, because showTab needs tabFragments to be sized first.
 */
package com.syderen.drugshop.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.app.baseframe.base.BaseFragment;
import com.app.baseframe.widget.MyGridView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.syderen.drugshop.adapter.HomeCategoryAdapter;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.event.EventOfUpdateCategory;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.search.SearchConstant;
import com.syderen.drugshop.search.SearchTitleActivity;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签：“首页”显示推荐页（HomeShopModelFragment），每个一级类目显示该类目的商品（HomeThreeFragment）；
 * 两者发来的类目显示在类目入口网格里，下拉刷新当前页面；顶部搜索栏打开全部商品的搜索
 */
public class HomeTabLayoutFragment extends BaseFragment {
    /**
     * Set from getActivity() with a cast, so this fragment can only be hosted by ShopMainActivity.
     */
    ShopMainActivity mainActivity;
    SmartRefreshLayout homeTab_smart;
    TabLayout homeTabLayout;
    MyGridView homeCategoryGv;
    /**
     * A copy of the activity's list in which index i belongs to tab i + 1 and to tabFragments[i +
     * 1], so the list must keep its order once the tabs exist.
     */
    private List<CategoryBean> firstCategorys = new ArrayList<>();
    /**
     * One slot per tab, with slot 0 for the home page; a slot stays null until its tab is first
     * shown.
     */
    private Fragment[] tabFragments;
    /**
     * The page on screen now, which the next switch hides.
     */
    private Fragment nowFragment;

    @Override
    protected int getLayoutViewResourseId() {
        return R.layout.hometablayout_layout;
    }

    @Override
    public void initView(View view) {
        mainActivity = (ShopMainActivity) getActivity();
        // The check avoids a second registration if initView runs again, since EventBus rejects
        // registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        homeTab_smart = (SmartRefreshLayout) view.findViewById(R.id.homeTab_smart);
        homeTab_smart.setEnableLoadMore(false);
        homeTab_smart.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // finishRefresh runs right after the post, so the spinner stops at once and does
                // not wait for the reload.
                EventBus.getDefault().post(new EventofUpdataHome());
                refreshLayout.finishRefresh();
            }
        });
        view.findViewById(R.id.homeSearchBar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchTitleActivity.actionStart(mainActivity, "", SearchConstant.SEARCHTYPE_ALLPRODUCT, 0, 0);
            }
        });
        homeCategoryGv = (MyGridView) view.findViewById(R.id.homeCategoryGv);
        homeTabLayout = (TabLayout) view.findViewById(R.id.homeTabLayout);
        homeTabLayout.addTab(homeTabLayout.newTab().setText("首页"));
        // With no list there is only the home tab and a one-slot array.
        if (mainActivity.getHomeCategotyList() != null) {
            firstCategorys.addAll(mainActivity.getHomeCategotyList());
        }
        for (CategoryBean category : firstCategorys) {
            homeTabLayout.addTab(homeTabLayout.newTab().setText(category.getName()));
        }
        // Example: three categories give four tabs and an array of length 4.
        tabFragments = new Fragment[firstCategorys.size() + 1];
        // The listener is added after the tabs, so selecting the first tab as it is added calls
        // nothing; initData shows page 0 instead.
        homeTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void initData() {
        showTab(0);
    }

    /**
     * 第一次显示时创建标签的页面，之后只切换显示
     */
    private void showTab(int position) {
        // Uses the child fragment manager so that the pages live inside this fragment's container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (nowFragment != null) {
            transaction.hide(nowFragment);
        }
        // The first visit adds the page and later visits only show it, so pages are never removed
        // and keep their state across switches.
        if (tabFragments[position] == null) {
            if (position == 0) {
                tabFragments[position] = new HomeShopModelFragment();
            } else {
                Bundle bundle = new Bundle();
                // position - 1 skips the home tab; for example, tab 2 reads firstCategorys[1].
                bundle.putInt("firstCategoryId", firstCategorys.get(position - 1).getId());
                tabFragments[position] = new HomeThreeFragment();
                tabFragments[position].setArguments(bundle);
            }
            transaction.add(R.id.homeTabContainer, tabFragments[position]);
        } else {
            transaction.show(tabFragments[position]);
        }
        nowFragment = tabFragments[position];
        // Allows the switch even after state has been saved, accepting that such a change may be
        // lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 一级类目点击后切换到该类目的标签，二级类目打开类目商品列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showCategorys(final EventOfUpdateCategory event) {
        // A null list gives an empty grid.
        final List<CategoryBean> categorys = event.categoryList == null ? new ArrayList<CategoryBean>() : event.categoryList;
        // The adapter is replaced on every event, so the grid shows the categories from whichever
        // page posted last.
        homeCategoryGv.setAdapter(new HomeCategoryAdapter(mainActivity, categorys, 0, categorys.size()));
        homeCategoryGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CategoryBean category = categorys.get(position);
                if (event.categoryType == 1) {
                    // indexOf matches by equals; a category not in firstCategorys gives -1, so tab
                    // 0, the home tab, is selected.
                    homeTabLayout.getTabAt(firstCategorys.indexOf(category) + 1).select();
                } else {
                    ProductManageActivity.actionStartToProductList(mainActivity, category);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }
}
