/*
 * Robolectric tests cover the cart, both as the main screen's tab and as the screen opened from a
 * product's detail. Each starts with a logged-in user whose server cart withCart has filled. The
 * helpers walk the nested lists: store rows in shopCartProductsRV, each holding its own product
 * RecyclerView. They poll until the expected rows are bound, because counts and totals follow
 * asynchronous server replies. Totals are never computed here; totals waits for the figures the
 * screen shows. Changes to server.store() are made before the tab opens, so the list request
 * returns them.
 */
package com.syderen.drugshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserShopcartFragment;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cart, reached from the start: log in, add products from the home list, open the cart tab.
 * Home list positions: 0 感冒灵颗粒 (special price 9.9), 2 阿莫西林胶囊 (packs of 2, 15.0, 满100元减10元),
 * 4 布洛芬缓释胶囊 (packs of 5, 19.5, 满5盒打9折).
 */
@RunWith(RobolectricTestRunner.class)
public class ProductShopcartFragmentTest extends AppHost {

    /** Logs in and adds the home list's products at these positions, one pack each. */
    private ShopMainActivity added(int... positions) throws Exception {
        return withCart("13800000001", positions);
    }

    /** The cart tab, once it lists the cart's `count` lines. */
    private ShopMainActivity cartTab(int... positions) throws Exception {
        ShopMainActivity main = added(positions);
        // The tap creates the cart fragment, so the switch is awaited before its list is looked
        // up. One line is expected for each position.
        main.findViewById(R.id.cartBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserShopcartFragment.class.getName()));
        return listed(main, positions.length);
    }

    /** The cart tab with 感冒灵颗粒 (special price, at most 10) at `count` in the server's cart, sold in packs of `pack`. */
    private ShopMainActivity coldGranules(float count, int pack) throws Exception {
        ShopMainActivity main = added(0);
        // Pack size and count are changed on the server after adding and before the tab opens, so
        // the cart's request returns them.
        server.store().find("products", "id", 1).put("minnumber", pack);
        server.store().find("cartItems", "pid", 1).put("number", count);
        main.findViewById(R.id.cartBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserShopcartFragment.class.getName()));
        return listed(main, 1);
    }

    private static <T extends Activity> T listed(T screen, int count) throws InterruptedException {
        // The inner list, its count and the last row's holder are all polled. row() dereferences
        // the holder directly and would throw on one that is not bound yet.
        waitFor(() -> products(screen) != null && products(screen).getAdapter().getItemCount() == count
                && products(screen).findViewHolderForAdapterPosition(count - 1) != null);
        return screen;
    }

    /** The product list of the (only) store in the cart. */
    private static RecyclerView products(Activity screen) {
        RecyclerView stores = screen.findViewById(R.id.shopCartProductsRV);
        RecyclerView.ViewHolder store = stores.findViewHolderForAdapterPosition(0);
        // This is null while the store row is unbound, which listed treats as not ready.
        return store == null ? null : store.itemView.findViewById(R.id.store_productsRV);
    }

    private static View row(Activity screen, int position) {
        return products(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int position, int id) {
        row(screen, position).findViewById(id).performClick();
    }

    /** Waits for the total the server computed and the saving line ("" while hidden). */
    private static void totals(Activity screen, String total, String saving) throws InterruptedException {
        // The saving counts only while its view is shown; a hidden one compares as "", whatever
        // text it still holds.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.pro_show_price).equals(total)
                && (screen.findViewById(R.id.pro_discount_price).isShown()
                ? text(screen.getWindow().getDecorView(), R.id.pro_discount_price) : "").equals(saving));
    }

    /** Types the count into the row's count dialog and confirms it. */
    private static void typeCount(Activity screen, int position, String count) throws InterruptedException {
        tap(screen, position, R.id.pro_num);
        AlertDialog dialog = (AlertDialog) waitForDialog();
        ((EditText) shadowOf(dialog).getView()).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private float number(int pid) {
        // This reads the live server store. find returns null for a removed line, so calling this
        // after a delete would throw.
        return server.store().find("cartItems", "pid", pid).getFloatValue("number");
    }

    @Test
    public void cartListsTheAddedProductsByStoreWithTheServersTotals() throws Exception {
        ShopMainActivity main = added(0, 4);
        // 感冒灵颗粒 carries two 维生素C片 at the exchange price 5.0
        server.store().find("cartItems", "pid", 1).put("exchangeItems", JSON.parseArray("[{\"pid\": 8, \"number\": 2}]"));
        main.findViewById(R.id.cartBtn).performClick();
        ShopMainActivity cart = listed(main, 2);
        View screen = cart.getWindow().getDecorView();
        assertEquals("康源医药有限公司", text(screen, R.id.shopcart_storeName));
        assertEquals("感冒灵颗粒 10g*9袋", text(row(cart, 0), R.id.pro_name));
        assertEquals("限时特价", text(row(cart, 0), R.id.shopcartActivityDes));
        assertEquals("¥9.9", text(row(cart, 0), R.id.pro_price));
        assertEquals("x2.0", text(row(cart, 0), R.id.itemExchange_ProductNumber));
        assertEquals("满5盒打9折", text(row(cart, 1), R.id.shopcartActivityDes));
        // Position 4 was added as one pack of 5.
        assertEquals("5.0", text(row(cart, 1), R.id.pro_num));
        assertEquals("结算/议价", text(screen, R.id.pro_settle));
        // Nothing is chosen yet, so the total is 0 and no saving shows.
        totals(cart, "¥0.0", "");

        // 9.9 + 2 x 5.0 + 5 x 19.5, the five boxes at 90%
        cart.findViewById(R.id.ck_all).performClick();
        // 9.9 + 10.0 = 19.9, and 97.5 at 90% is 87.75, giving 107.65. The 9.75 taken off is the
        // saving line.
        totals(cart, "¥107.65", "共减 ¥9.75");
    }

    @Test
    public void countsAndSelectionFollowTheServersTotals() throws Exception {
        ShopMainActivity cart = cartTab(2, 4);
        tap(cart, 0, R.id.prochose);
        // Only 阿莫西林胶囊 is chosen: one pack of 2 at 15.0 is 30.0, under the 100 the discount needs.
        totals(cart, "¥30.0", "");

        // more than the 190 in the user's warehouse: the count becomes the stock
        typeCount(cart, 0, "1000");
        waitFor(() -> number(3) == 190);
        // 190 x 15.0 = 2850, which is over 100, so 10 off gives 2840.
        totals(cart, "¥2840.0", "共减 ¥10.0");
        assertEquals("地区库存不足，不能再添加啦", toastAfter(() -> tap(cart, 0, R.id.pro_add)));
        // Sub takes off a whole pack of 2: 188 x 15.0 = 2820, less 10, is 2810.
        tap(cart, 0, R.id.pro_sub);
        waitFor(() -> number(3) == 188);
        totals(cart, "¥2810.0", "共减 ¥10.0");

        // the whole store: chosen, then (all being chosen) unchosen
        View store = cart.findViewById(R.id.cartStore_Itemchose);
        store.performClick();
        // Choosing the store adds 布洛芬: 87.75 + 2810 = 2897.75, and the saving is 10 + 9.75 =
        // 19.75.
        totals(cart, "¥2897.75", "共减 ¥19.75");
        // A second tap on the fully chosen store unchooses every line, so both figures fall back.
        store.performClick();
        totals(cart, "¥0.0", "");

        // one pack less than a single pack: 0, out of the server's cart
        tap(cart, 1, R.id.pro_sub);
        waitFor(() -> server.store().find("cartItems", "pid", 5) == null);
        // The row stays on screen with 0.0 while the server drops the line.
        assertEquals("0.0", text(row(cart, 1), R.id.pro_num));
    }

    @Test
    public void addingAPackStopsAtTheSpecialPricesLimit() throws Exception {
        ShopMainActivity cart = coldGranules(8, 4);
        // 8 boxes in packs of 4: one more pack would make 12, over the limit of 10. The tap is
        // refused and the server count stays 8.
        assertEquals("活动商品，限购10.0盒", toastAfter(() -> tap(cart, 0, R.id.pro_add)));
        assertEquals(8f, number(1), 0);
    }

    @Test
    public void aCountTheServerRefusesShowsItsCountAndLaterTapsStillGo() throws Exception {
        ShopMainActivity cart = coldGranules(3, 1);
        // meanwhile the user's warehouse sold all but the three in the cart
        server.store().find("products", "id", 1).put("shenyangStock", 3);
        // One more would need 4 of the 3 in stock, so the server refuses it. The row's stock label
        // and count are then rebound from the reply.
        assertEquals("库存不足", toastAfter(() -> tap(cart, 0, R.id.pro_add)));
        waitFor(() -> products(cart) != null && products(cart).findViewHolderForAdapterPosition(0) != null
                && text(row(cart, 0), R.id.shopcartKucunTv).equals("库存剩余3.0盒"));
        assertEquals("3.0", text(row(cart, 0), R.id.pro_num));
        // A later sub still reaches the server, so the refusal left the buttons working: 3 - 1 =
        // 2.
        tap(cart, 0, R.id.pro_sub);
        waitFor(() -> number(1) == 2);
    }

    @Test
    public void deletedItemsLeaveTheServersCartAndTheBadge() throws Exception {
        ShopMainActivity cart = cartTab(0, 2);
        waitFor(() -> "2".equals(badge(cart.getWindow().getDecorView())));
        // The toolbar's right text puts the cart into edit mode, where the delete button shows.
        cart.findViewById(R.id.toolbar_rightText).performClick();
        assertTrue(cart.findViewById(R.id.pro_del).isShown());
        assertEquals("您还没有选择商品哦！", toastAfter(() -> cart.findViewById(R.id.pro_del).performClick()));

        // Row 0 is 感冒灵颗粒 (pid 1). After the confirm dialog only pid 3 remains.
        tap(cart, 0, R.id.prochose);
        cart.findViewById(R.id.pro_del).performClick();
        AlertDialog ask = (AlertDialog) waitForDialog();
        assertEquals("您确定要将这些商品从购物车中移除吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.store().section("cartItems").size() == 1);
        assertEquals(3, server.store().section("cartItems").getJSONObject(0).getIntValue("pid"));
        // The list shrinks to one line and the badge follows it.
        listed(cart, 1);
        waitFor(() -> "1".equals(badge(cart.getWindow().getDecorView())));
    }

    @Test
    public void settleTakesTheChosenItemsInWholePacksToTheOrder() throws Exception {
        ShopMainActivity cart = cartTab(0, 2);
        assertEquals("您还没有选择商品哦！", toastAfter(() -> cart.findViewById(R.id.pro_settle).performClick()));

        // 阿莫西林胶囊 is sold in packs of 2
        typeCount(cart, 1, "3");
        waitFor(() -> number(3) == 3);
        cart.findViewById(R.id.ck_all).performClick();
        // 9.9 + 3 x 15.0 = 54.9, under 100, so no saving.
        totals(cart, "¥54.9", "");
        // Settling is refused while the count 3 is not a multiple of the pack of 2, and the
        // message names the product.
        assertEquals("阿莫西林胶囊最小包装是2.0,请购买整数倍", toastAfter(() -> cart.findViewById(R.id.pro_settle).performClick()));

        typeCount(cart, 1, "4");
        waitFor(() -> number(3) == 4);
        // 9.9 + 4 x 15.0 = 69.9, still under 100, so no saving.
        totals(cart, "¥69.9", "");
        cart.findViewById(R.id.pro_settle).performClick();
        assertEquals(OrderPayManageActivity.class, nextScreen(cart));
    }

    @Test
    public void cartOpenedFromAProductIsTheSameCart() throws Exception {
        ShopMainActivity main = added(0, 2);
        RecyclerView home = main.findViewById(R.id.recomProductsRv);
        home.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.gridProduct_name).performClick();
        ProductManageActivity detail = open(main);
        waitFor(() -> detail.findViewById(R.id.detail_cardBtn) != null);
        // detail_cardBtn opens the cart as another ProductManageActivity started from the detail.
        detail.findViewById(R.id.detail_cardBtn).performClick();
        // The same two lines are listed, in home-list order.
        ProductManageActivity cart = listed(open(detail), 2);
        assertEquals("感冒灵颗粒 10g*9袋", text(row(cart, 0), R.id.pro_name));
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(row(cart, 1), R.id.pro_name));
        // The empty-cart layout stays hidden while lines exist.
        assertFalse(cart.findViewById(R.id.card_empty_ly).isShown());
    }
}
