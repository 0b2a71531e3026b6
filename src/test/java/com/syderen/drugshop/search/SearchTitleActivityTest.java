/*
 * Checks product search from two entry points. The search button of a category's product list
 * limits results to that category. The home search bar searches all products and shows the store's
 * hot searches. Helpers chain login, category or home, the search title screen and the result
 * screen. Search history survives between visits, so a later searchFrom in the same test sees the
 * words stored by earlier searches.
 */
package com.syderen.drugshop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.CategoryViewFragment;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Searching products from the home search bar and from the search button of a category's product list, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class SearchTitleActivityTest extends AppHost {

    /** The product list of 感冒用药 (second-level category 11), from the category tab. */
    private static ProductManageActivity coldMedicines() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.categoryBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(CategoryViewFragment.class.getName()));
        GridView seconds = main.findViewById(R.id.secondCategoryGv);
        // The grid is filled from the server, so the click waits until there is an entry to pick.
        waitFor(() -> seconds.getAdapter() != null && seconds.getAdapter().getCount() > 0);
        // Position and id 0 pick the first second-level category, the one whose products the tests
        // rely on.
        seconds.performItemClick(null, 0, 0);
        return open(main);
    }

    /** The search screen the list's search button opens. */
    private static SearchTitleActivity searchFrom(ProductManageActivity list) throws Exception {
        // The list's toolbar_rightButton opens search scoped to this category.
        list.findViewById(R.id.toolbar_rightButton).performClick();
        return open(list);
    }

    /** Types the word, taps 搜索 and gives the result screen. */
    private static SearchViewManageActivity search(SearchTitleActivity title, String word) throws Exception {
        ((EditText) title.findViewById(R.id.searchEdit)).setText(word);
        title.findViewById(R.id.searchview_btn).performClick();
        return open(title);
    }

    private static List<String> labels(SearchTitleActivity title, int id) {
        ViewGroup flow = title.findViewById(id);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Labels are read in child order, the order the screen shows them.
            labels.add(((TextView) flow.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    /** The names (without the size) on the result screen once it shows `count` products. */
    private static List<String> results(SearchViewManageActivity screen, int count) throws InterruptedException {
        RecyclerView list = waitFor(() -> screen.findViewById(R.id.productList_rv));
        // The list must be shown as well as filled with exactly count items.
        waitFor(() -> list.isShown() && list.getAdapter().getItemCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            list.scrollToPosition(i);
            // The position is copied into an effectively final local for the lambda.
            int position = i;
            names.add(waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView
                    .<TextView>findViewById(R.id.line_prodcutName).getText().toString().split(" ")[0]);
        }
        return names;
    }

    @Test
    public void aWordSearchesTheCategoryOnTheServerAndALaterVisitOffersItAgain() throws Exception {
        ProductManageActivity list = coldMedicines();
        SearchTitleActivity title = searchFrom(list);
        assertEquals("搜索商品名称", ((EditText) title.findViewById(R.id.searchEdit)).getHint().toString());
        // There is no history yet on the first visit.
        assertTrue(labels(title, R.id.searchLabel).isEmpty());
        // the store's hot searches are laid out, but only a search of all products shows them
        assertEquals(Arrays.asList("阿莫西林", "布洛芬", "板蓝根"), labels(title, R.id.hotSearchLabel));
        assertFalse(title.findViewById(R.id.hotLy).isShown());

        // an empty word does nothing
        title.findViewById(R.id.searchview_btn).performClick();
        assertFalse(title.isFinishing());
        assertNull(shadowOf(title).getNextStartedActivity());

        // 阿莫西林胶囊 is a 抗生素, not in this category
        SearchViewManageActivity found = search(title, "胶囊");
        // A submitted search finishes the title screen.
        assertTrue(title.isFinishing());
        // Only the two capsules of this category match 胶囊.
        assertEquals(Arrays.asList("布洛芬缓释胶囊", "连花清瘟胶囊"), results(found, 2));
        assertEquals("胶囊", ((TextView) found.findViewById(R.id.searchlist_searchcontent)).getText().toString());

        SearchTitleActivity later = searchFrom(list);
        // The word is kept as history and offered on the next visit, and tapping the label runs
        // the same search again.
        assertEquals(Arrays.asList("胶囊"), labels(later, R.id.searchLabel));
        ((ViewGroup) later.findViewById(R.id.searchLabel)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("布洛芬缓释胶囊", "连花清瘟胶囊"), results(open(later), 2));
    }

    @Test
    public void homeSearchBarOffersTheStoresHotSearchesOverAllProducts() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.homeSearchBar).performClick();
        SearchTitleActivity title = open(main);
        // From home the hot searches are shown. The first one matches a single product across all
        // categories.
        assertTrue(title.findViewById(R.id.hotLy).isShown());
        ((ViewGroup) title.findViewById(R.id.hotSearchLabel)).getChildAt(0).performClick();
        assertEquals(Arrays.asList("阿莫西林胶囊"), results(open(title), 1));
    }

    @Test
    public void historyPutsANewWordFirstKeepsARepeatInPlaceAndClears() throws Exception {
        ProductManageActivity list = coldMedicines();
        // Three searches, with 颗粒 repeated. The history lists 胶囊 before 颗粒, so the repeat left 颗粒
        // where it was instead of moving it to the front.
        for (String word : new String[]{"颗粒", "胶囊", "颗粒"}) {
            search(searchFrom(list), word);
        }
        SearchTitleActivity title = searchFrom(list);
        assertEquals(Arrays.asList("胶囊", "颗粒"), labels(title, R.id.searchLabel));

        // Clearing asks first. Once accepted, the labels vanish here and stay gone on a fresh
        // visit.
        title.findViewById(R.id.delSearchLabel).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> labels(title, R.id.searchLabel).isEmpty());
        assertTrue(labels(searchFrom(list), R.id.searchLabel).isEmpty());
    }

    @Test
    public void resultsComeInPagesAndAWordWithoutProductsShowsTheEmptyView() throws Exception {
        // Ten copies of product 5, with ids 20 to 29 and names 感冒胶囊20 to 感冒胶囊29, join the two
        // existing capsules to make twelve matches.
        for (int id = 20; id < 30; id++) {
            JSONObject product = (JSONObject) server.store().find("products", "id", 5).clone();
            product.put("id", id);
            product.put("name", "感冒胶囊" + id);
            server.store().section("products").add(product);
        }
        SearchViewManageActivity found = search(searchFrom(coldMedicines()), "胶囊");
        // The first page holds ten. Loading more adds the last two, which puts 感冒胶囊29 at index 11.
        results(found, 10);
        ((SmartRefreshLayout) found.findViewById(R.id.search_smartRefresh)).autoLoadMore();
        assertEquals("感冒胶囊29", results(found, 12).get(11));

        // the word on the result screen opens the search again with the word in it
        found.findViewById(R.id.search_Ly).performClick();
        SearchTitleActivity again = open(found);
        // The result screen passes its word back, so the search field opens already filled.
        assertEquals("胶囊", ((EditText) again.findViewById(R.id.searchEdit)).getText().toString());
        SearchViewManageActivity none = search(again, "口罩");
        // 口罩 matches nothing, so the empty layout shows and the product list is hidden.
        waitFor(() -> none.findViewById(R.id.product_emptyLy) != null && none.findViewById(R.id.product_emptyLy).isShown());
        assertFalse(none.findViewById(R.id.searchProductListView).isShown());
    }
}
