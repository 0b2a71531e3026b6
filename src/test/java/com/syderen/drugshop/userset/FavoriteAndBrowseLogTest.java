/*
 * Drives the user centre's favourites and browse-log screens end to end under Robolectric,
 * checking both the screens and the records held by the server's store, which AppHost provides.
 * Each test first puts a record for product 4 straight into the store with record. It then logs in
 * with shopMain and opens product 3 from the home list through product3, so the app itself adds a
 * second record. Finally it opens the user-centre entry through entry, checks the rows, and
 * deletes from them. The helpers only click views and wait; every assertion reads either a row's
 * TextView or the store's section for user 1.
 */
package com.syderen.drugshop.userset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserCenterFragment;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The favourites and the browse log of the user centre, after logging in from the start and
 * looking at 阿莫西林胶囊 (product 3) from the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteAndBrowseLogTest extends AppHost {

    /** Logs in as user 1 and opens the home list's 阿莫西林胶囊; the server has its detail fetched. */
    private static ProductManageActivity product3(ShopMainActivity main) throws Exception {
        // The recommended list is looked up on main, so the home fragment must be showing before
        // the lookup.
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // waitFor polls until adapter position 2 has been laid out and hands back that view
        // holder; clicking the product name on it opens the detail screen.
        waitFor(() -> list.findViewHolderForAdapterPosition(2)).itemView.findViewById(R.id.gridProduct_name).performClick();
        ProductManageActivity detail = open(main);
        // Both checks are needed: productStoreLy may be absent, or present but not yet shown,
        // while the detail is still loading. The callers click detail buttons only after this.
        waitFor(() -> detail.findViewById(R.id.productStoreLy) != null && detail.findViewById(R.id.productStoreLy).isShown());
        return detail;
    }

    /** The user centre's entry, opened from the user tab, once its screen shows. */
    private static UserManageActivity entry(ShopMainActivity main, int entry, Class<?> fragment) throws Exception {
        main.findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserCenterFragment.class.getName()));
        // entry is a view id on the user centre, such as R.id.userCenter_favorite; the
        // UserManageActivity it opens must then show the given fragment class.
        main.findViewById(entry).performClick();
        UserManageActivity screen = open(main);
        waitFor(() -> screen.getFragmentTag().equals(fragment.getName()));
        return screen;
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // A row exists only once the list has bound it, so this waits for it instead of reading
        // the holder at once.
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Seeds a record for user 1 directly in the server's section, without going through the app.
     * Its id is one past the section's current size, so the first record of an empty section gets
     * id 1. The field and value vary by section: a collection price for favourites, a browse time
     * for browse logs.
     */
    private JSONObject record(String section, int pid, String field, Object value) {
        JSONObject record = new JSONObject();
        record.put("id", server.store().section(section).size() + 1);
        record.put("uid", 1);
        record.put("pid", pid);
        record.put(field, value);
        server.store().section(section).add(record);
        return record;
    }

    /**
     * Two favourites are expected: the seeded product 4 and product 3, which the app collects
     * through the detail screen's collect button. Row 0 is product 3 and shows no price drop. Row
     * 1 is product 4, collected at 28.0 and now at 25.0, so it reads a drop of 28.0 − 25.0 = 3.0.
     */
    @Test
    public void favouritesListTheCollectedProductsOpenThemAndRemoveTheChosenOnes() throws Exception {
        // 头孢克肟片, collected at 28.0, costs 25.0 now
        record("favorites", 4, "collectionprice", 28.0f).put("collectiondate", "2024-05-01 10:00:00");
        ShopMainActivity main = shopMain("13800000001");
        product3(main).findViewById(R.id.detail_collectBtn).performClick();
        // Waits until the app has stored the new favourite, so that the list opened next is
        // fetched with both records.
        waitFor(() -> server.store().find("favorites", "pid", 3));

        UserManageActivity favorites = entry(main, R.id.userCenter_favorite, FavoriteCenterFragment.class);
        RecyclerView list = favorites.findViewById(R.id.favorite_Rv);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(row(list, 0), R.id.itemCollect_productName));
        assertFalse(row(list, 0).findViewById(R.id.itemCollect_priceDown).isShown());
        assertEquals("比收藏时降价3.0元", text(row(list, 1), R.id.itemCollect_priceDown));
        // Tapping a row outside edit mode opens that product's detail; row 1 is product 4, whose
        // name starts with 头孢克肟片.
        row(list, 1).performClick();
        ProductManageActivity detail = open(favorites);
        // The null check comes first because the detail layout may not yet hold productDetailName
        // when waitFor first polls.
        waitFor(() -> detail.findViewById(R.id.productDetailName) != null
                && text(detail.getWindow().getDecorView(), R.id.productDetailName).startsWith("头孢克肟片"));

        // editing: a tap chooses a row and a second tap lets it go, whatever was tapped before
        favorites.findViewById(R.id.toolbar_rightText).performClick();
        row(list, 0).performClick();
        row(list, 1).performClick();
        // Row 1 is chosen and then let go, so only row 0, product 3, is left chosen for deletion.
        row(list, 1).performClick();
        favorites.findViewById(R.id.favorite_deleteBtn).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Deletion reaches the store as well as the list: user 1 keeps one favourite, the seeded
        // product 4.
        assertEquals(1, server.store().findAll("favorites", "uid", 1).size());
        assertEquals(4, server.store().find("favorites", "uid", 1).getIntValue("pid"));
    }

    /**
     * Two views of product 3 on the same day must give one record, and the log is grouped by day.
     * Today is labelled 今天, and the seeded day shows its date. Deleting today's only product
     * removes the whole day group, and clearing empties the log.
     */
    @Test
    public void browseLogListsViewedProductsByDayAndDeletesOneOrAll() throws Exception {
        // Seeded on an earlier day than today, so it forms its own day group after today's.
        record("browseLogs", 4, "browsetime", "2024-05-01 10:00:00");
        ShopMainActivity main = shopMain("13800000001");
        product3(main);
        // a second look the same day is one record
        product3(main);
        // One seeded record plus one for product 3: the second look did not add a record.
        assertEquals(2, server.store().findAll("browseLogs", "uid", 1).size());

        UserManageActivity browse = entry(main, R.id.userCenter_browse, BrowseLogFragment.class);
        RecyclerView days = browse.findViewById(R.id.browse_Rv);
        waitFor(() -> days.getAdapter().getItemCount() == 2);
        assertEquals("今天", text(row(days, 0), R.id.browse_data));
        assertEquals("2024-05-01", text(row(days, 1), R.id.browse_data));
        // Each day row holds its own nested RecyclerView of that day's products.
        RecyclerView today = row(days, 0).findViewById(R.id.item_browse_list);
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(row(today, 0), R.id.itembrowse_productName));

        browse.findViewById(R.id.toolbar_rightText).performClick();
        // Read from row 0 again after edit mode is switched on, rather than reusing today.
        RecyclerView todayEditing = row(days, 0).findViewById(R.id.item_browse_list);
        row(todayEditing, 0).performClick();
        browse.findViewById(R.id.browse_deleteBtn).performClick();
        // Removing the only product of today leaves that day empty, so the day rows drop from 2 to
        // 1.
        waitFor(() -> days.getAdapter().getItemCount() == 1);
        assertEquals(4, server.store().find("browseLogs", "uid", 1).getIntValue("pid"));

        // Clearing asks for confirmation in an AlertDialog; only its positive button deletes the
        // whole log.
        browse.findViewById(R.id.browse_clearBtn).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> browse.findViewById(R.id.browse_emptyLy).isShown());
        assertTrue(server.store().findAll("browseLogs", "uid", 1).isEmpty());
    }
}
