/*
 * Robolectric tests for the category tab of the main screen and for ProductManageActivity, the
 * product list of a second-level category, run against the seeded data of the AppHost test server.
 * categoryTab() logs in and switches from the home tab to the category fragment. openSecond()
 * picks a first-level row, then a cell of its second-level grid, and returns the list screen that
 * click starts. The tests check counts against the seeded catalogue, paging through
 * SmartRefreshLayout, the empty view, and a list opened from the login screen before any user
 * exists.
 */
package com.syderen.drugshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.data.CategoryBean;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The category tab and a category's product list, from the main screen after logging in. */
@RunWith(RobolectricTestRunner.class)
public class CategoryViewFragmentTest extends AppHost {

    private static ShopMainActivity categoryTab() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        // Waiting for the home fragment first makes sure the bottom button is clicked after the
        // main screen has settled.
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.categoryBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(CategoryViewFragment.class.getName()));
        return main;
    }

    private static String productName(RecyclerView list, int position) {
        // Expects the row to be bound already; callers wait for the list before reading names.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ca_productTitle)).getText().toString();
    }

    /** The product list of the second-level category at `index` of the first-level one shown. */
    private static ProductManageActivity openSecond(ShopMainActivity main, int first, int index) throws Exception {
        RecyclerView firsts = main.findViewById(R.id.firstCategoryRv);
        // Clicking a first-level row loads its second-level categories into the grid below.
        waitFor(() -> firsts.findViewHolderForAdapterPosition(first)).itemView.performClick();
        GridView seconds = main.findViewById(R.id.secondCategoryGv);
        // The grid must hold more than `index` cells before the click, or the position would not
        // exist yet.
        waitFor(() -> seconds.getAdapter() != null && seconds.getAdapter().getCount() > index);
        // No cell view is passed; the grid's click listener receives the position and an id both
        // equal to index.
        seconds.performItemClick(null, index, index);
        return open(main);
    }

    @Test
    public void choosingAFirstCategoryShowsItsProducts() throws Exception {
        ShopMainActivity main = categoryTab();
        RecyclerView firsts = main.findViewById(R.id.firstCategoryRv);
        RecyclerView products = main.findViewById(R.id.categoryViewProductRv);
        // Four first-level categories are seeded.
        waitFor(() -> firsts.getAdapter().getItemCount() == 4);
        // 中西药品 first: its second-level categories hold eight products
        waitFor(() -> products.getAdapter().getItemCount() == 8);
        assertTrue(productName(products, 0).startsWith("感冒灵颗粒"));

        firsts.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The first product's name is checked as well as the count, so the test only passes once
        // the second category's rows are bound.
        waitFor(() -> products.getAdapter().getItemCount() == 2 && products.findViewHolderForAdapterPosition(0) != null
                && productName(products, 0).startsWith("电子血压计"));
        assertEquals(1, ((GridView) main.findViewById(R.id.secondCategoryGv)).getAdapter().getCount());
    }

    @Test
    public void secondCategoryListPagesAndAnEmptyOneShowsTheEmptyView() throws Exception {
        // Ten copies of product 1 with ids 20 to 29, so its second-level category has more than
        // one page.
        for (int id = 20; id < 30; id++) {
            JSONObject product = (JSONObject) server.store().find("products", "id", 1).clone();
            product.put("id", id);
            server.store().section("products").add(product);
        }
        ShopMainActivity main = categoryTab();
        // 感冒用药: 4 seeded products and 10 more, so a second page
        ProductManageActivity list = openSecond(main, 0, 0);
        RecyclerView products = list.findViewById(R.id.productsList);
        // The first page holds 10 products; loading more brings in the other 4, for 14 in all.
        waitFor(() -> products.getAdapter() != null && products.getAdapter().getItemCount() == 10);
        assertEquals("感冒用药", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        SmartRefreshLayout smart = list.findViewById(R.id.catrgory_smartRefresh);
        smart.autoLoadMore();
        // Waiting for the refresh state to return to None makes sure the load-more has fully
        // finished, not just grown the list.
        waitFor(() -> products.getAdapter().getItemCount() == 14 && smart.getState() == RefreshState.None);

        // The first second-level category of the fourth first-level one has no products, so the
        // empty layout shows in place of the refresh layout.
        ProductManageActivity empty = openSecond(main, 3, 0);
        waitFor(() -> empty.findViewById(R.id.catgory_empty_ly).isShown());
        assertFalse(empty.findViewById(R.id.catrgory_smartRefresh).isShown());
    }

    @Test
    public void aCategoryListRestoredBeforeAnyLoginOpensWithoutProducts() throws Exception {
        // the system brings the list back in a new process, while the login screen has no user yet
        LoginActivity login = loginScreen();
        // The category is built by hand with the fields the list screen reads: id, name and level.
        CategoryBean colds = new CategoryBean();
        colds.setId(11);
        colds.setName("感冒用药");
        colds.setCategotyLevel(2);
        ProductManageActivity.actionStartToProductList(login, colds);
        ProductManageActivity list = open(login);
        assertEquals("感冒用药", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        // The title comes from the passed category, while the product list stays empty because no
        // user has logged in.
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.productsList)).getAdapter().getItemCount());
    }
}
