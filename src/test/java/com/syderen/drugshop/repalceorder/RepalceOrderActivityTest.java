/*
 * Drives the salesman's order-for-a-customer flow through the real screens, against the shop
 * server held in server, whose store each test seeds or edits before acting. customers() logs in
 * and reaches the customer list. choose and productsFor move to product selection for one row, and
 * cartOf goes on to that customer's cart. Every helper hands on the same RepalceOrderActivity, so
 * callers wait on its fragment tag whenever the step changes. Assertions check both what the
 * screens show and what the store holds afterwards, such as cartItems lines carrying the
 * customer's uid and bussinesstype.
 */
package com.syderen.drugshop.repalceorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.shopserver.Reply;
import com.syderen.shopserver.ShopServer;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ordering for a customer, from the start: the salesman 13800000003 logs in and opens 代客下单 in
 * the user centre. His customers: 0 百草堂药店 (id 4), 1 益民药房 (id 5).
 */
@RunWith(RobolectricTestRunner.class)
public class RepalceOrderActivityTest extends AppHost {

    /** The salesman's customer list, once it shows the server's two customers. */
    private static RepalceOrderActivity customers() throws Exception {
        ShopMainActivity main = shopMain("13800000003");
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.userBtn).performClick();
        // The replace-order entry is only found once the user tab is showing, so the click waits
        // until the view exists.
        waitFor(() -> main.findViewById(R.id.userCenter_replaceOrder) != null);
        main.findViewById(R.id.userCenter_replaceOrder).performClick();
        RepalceOrderActivity screen = open(main);
        // The helper returns only once the list holds exactly two rows, so callers can address
        // rows 0 and 1 directly.
        listed(screen, R.id.customerRecycleView, 2);
        return screen;
    }

    /** Product selection for the customer at this position of the list. */
    private static RepalceOrderActivity productsFor(int customer) throws Exception {
        return choose(customers(), customer);
    }

    private static RepalceOrderActivity choose(RepalceOrderActivity screen, int customer) throws Exception {
        // Tapping the row's replaceBtn switches the same activity to SelectProductFragment. The
        // wait also requires customer_phone to be filled, so callers can read the header at once.
        row(screen, R.id.customerRecycleView, customer).findViewById(R.id.replaceBtn).performClick();
        waitFor(() -> screen.getFragmentTag().equals(SelectProductFragment.class.getName())
                && !text(screen.findViewById(R.id.customer_phone)).isEmpty());
        return screen;
    }

    /** The cart kept for the customer at this position. */
    private static RepalceOrderActivity cartOf(int customer) throws Exception {
        RepalceOrderActivity screen = productsFor(customer);
        // The cart button sits on the product selection step, so the cart is only reached through
        // productsFor.
        screen.findViewById(R.id.replace_goCart).performClick();
        waitFor(() -> screen.getFragmentTag().equals(ReplaceShopcartFragment.class.getName()));
        return screen;
    }

    private static void listed(RepalceOrderActivity screen, int listId, int count) throws InterruptedException {
        waitFor(() -> {
            RecyclerView list = screen.findViewById(listId);
            // The count is compared exactly, so a list that overshoots, for example after an extra
            // page, does not pass the wait.
            return list != null && list.getAdapter().getItemCount() == count;
        });
    }

    /** The row at this position, scrolled into view. */
    private static View row(RepalceOrderActivity screen, int listId, int position) throws InterruptedException {
        RecyclerView list = screen.findViewById(listId);
        // RecyclerView only creates holders for rows near the viewport, and
        // findViewHolderForAdapterPosition gives null for a row that is not laid out. Scrolling
        // first and then polling for the holder makes any position reachable.
        list.scrollToPosition(position);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String text(View row, int id) {
        return text(row.findViewById(id));
    }

    /** Puts a line into a cart of customer uid: bussinesstype 1 the one the salesman keeps, 0 the customer's own. */
    private void cartLine(int uid, int pid, float number, int bussinessType) {
        JSONObject line = new JSONObject();
        // The id is the section's size plus one. For example, the third line added to a section
        // holding two gets id 3. This holds only while no line is removed between additions.
        line.put("id", server.store().section("cartItems").size() + 1);
        line.put("uid", uid);
        line.put("pid", pid);
        line.put("number", number);
        // The key is spelled bussinesstype, the same spelling the assertions read back from the
        // store.
        line.put("bussinesstype", bussinessType);
        server.store().section("cartItems").add(line);
    }

    private static void totals(RepalceOrderActivity screen, String total, String saving) throws InterruptedException {
        // Both texts must match at once. A hidden pro_discount_price counts as empty text, so
        // passing "" for saving asserts that no saving line is shown.
        waitFor(() -> text(screen.findViewById(R.id.pro_show_price)).equals(total)
                && (screen.findViewById(R.id.pro_discount_price).isShown()
                ? text(screen.findViewById(R.id.pro_discount_price)) : "").equals(saving));
    }

    @Test
    public void salesmanChoosesACustomerFromTheServersList() throws Exception {
        RepalceOrderActivity screen = customers();
        View first = row(screen, R.id.customerRecycleView, 0);
        // A row shows the name, then name and phone joined by a full-width comma, then the
        // bracketed region followed by the shop type.
        assertEquals("百草堂药店", text(first, R.id.customer_name));
        assertEquals("百草堂药店，13800000004", text(first, R.id.customer_phone));
        assertEquals("[辽宁省沈阳市铁西区] 连锁药店", text(first, R.id.customer_region));
        assertEquals("益民药房", text(row(screen, R.id.customerRecycleView, 1), R.id.customer_name));

        // Choosing row 1 must switch the header to 益民药房, proving the product step belongs to the
        // chosen row and not to the first one.
        RepalceOrderActivity products = choose(screen, 1);
        assertEquals("益民药房，13800000005", text(products.findViewById(R.id.customer_phone)));
        assertEquals("[辽宁省沈阳市大东区] 单体药店", text(products.findViewById(R.id.customer_region)));
    }

    @Test
    public void productsByAreaAndWordGoIntoTheCustomersCartAndTheBadgeFollows() throws Exception {
        RepalceOrderActivity screen = productsFor(1);
        // 全部地区 and the areas of the store's products; 河北 is the second area
        View spinner = screen.findViewById(R.id.selectOriginSp);
        // The spinner first reads 全部地区. Waiting for that text means its entries are in place
        // before the dropdown is opened.
        waitFor(() -> text(spinner).equals("全部地区"));
        spinner.performClick();
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView areas = (ListView) dropDown.getContentView();
        // Nine entries in all, with 全部地区 first, which puts the second area at index 2.
        assertEquals(9, areas.getCount());
        assertEquals("河北", areas.getItemAtPosition(2));
        // Clicking position and id 2 picks 河北, and the spinner's own text must follow the choice.
        areas.performItemClick(null, 2, 2);
        assertEquals("河北", text(spinner));

        ((EditText) screen.findViewById(R.id.selectProductwordEd)).setText("颗粒");
        // The search combines the chosen area with the word 颗粒 and must narrow the list to exactly
        // one product.
        screen.findViewById(R.id.productListSearch).performClick();
        listed(screen, R.id.selectProductRecycleView, 1);
        View product = row(screen, R.id.selectProductRecycleView, 0);
        assertEquals("板蓝根颗粒 10g*20袋", text(product, R.id.itembrowse_productName));
        product.findViewById(R.id.itembrowse_Addcart).performClick();
        // The add-to-cart popup takes a quantity; 3 is typed before confirming.
        AppHost.<EditText>inPopup(R.id.productbuy_num).setText("3");
        inPopup(R.id.productConfirm).performClick();

        // The result is checked on the server. uid 5 is the second customer's id, and
        // bussinesstype 1 marks the cart the salesman keeps.
        JSONObject line = waitFor(() -> server.store().find("cartItems", "pid", 2));
        assertEquals(5, line.getIntValue("uid"));
        assertEquals(1, line.getIntValue("bussinesstype"));
        assertEquals(3f, line.getFloatValue("number"), 0);
        // The badge reads 1 although 3 packs were added, so it follows lines in the cart rather
        // than their quantity.
        waitFor(() -> "1".equals(badge(screen.getWindow().getDecorView())));
    }

    @Test
    public void productListPagesAndRefusesWhatIsOutOfStock() throws Exception {
        RepalceOrderActivity screen = productsFor(0);
        screen.findViewById(R.id.productListSearch).performClick();
        // A search with no word gives a first page of ten. Loading more brings the total to
        // thirteen, so the second page holds the last three.
        listed(screen, R.id.selectProductRecycleView, 10);
        ((SmartRefreshLayout) screen.findViewById(R.id.replaceSelectProductSmartRefresh)).autoLoadMore();
        listed(screen, R.id.selectProductRecycleView, 13);

        // 罗红霉素片 has no stock in the customer's warehouse
        View outOfStock = row(screen, R.id.selectProductRecycleView, 9);
        assertEquals("此地区无货，去看看其他商品吧！",
                toastAfter(() -> outOfStock.findViewById(R.id.itembrowse_Addcart).performClick()));
        // Product 1 is given state 0 before the search by 感冒灵 runs. Its add button must then
        // refuse with the off-shelf message instead of the out-of-stock one.
        server.store().find("products", "id", 1).put("state", 0);
        ((EditText) screen.findViewById(R.id.selectProductwordEd)).setText("感冒灵");
        screen.findViewById(R.id.productListSearch).performClick();
        listed(screen, R.id.selectProductRecycleView, 1);
        View offShelf = row(screen, R.id.selectProductRecycleView, 0);
        assertEquals("商品已下架，去看看其他商品吧！", toastAfter(() -> offShelf.findViewById(R.id.itembrowse_Addcart).performClick()));
    }

    @Test
    public void aLoadThatFailsOnTheNetworkEndsAndTheNextAsksForTheSamePage() throws Exception {
        RepalceOrderActivity screen = productsFor(0);
        screen.findViewById(R.id.productListSearch).performClick();
        listed(screen, R.id.selectProductRecycleView, 10);
        SmartRefreshLayout refresh = screen.findViewById(R.id.replaceSelectProductSmartRefresh);
        // the second page fails, then comes when the network is back
        server.stop();
        assertEquals("获取商品失败，请重试!", toastAfter(refresh::autoLoadMore));
        waitFor(() -> refresh.getState() == RefreshState.None);
        // A fresh server replaces the stopped one. The next load-more must ask again for page two,
        // so the list reaches exactly 13 and no page is skipped.
        server = ShopServer.start(18090, 18091);
        refresh.autoLoadMore();
        listed(screen, R.id.selectProductRecycleView, 13);
        waitFor(() -> refresh.getState() == RefreshState.None);

        // a pull refresh fails
        server.stop();
        server = null;
        // A pull refresh against the stopped server shows the same message and must also end its
        // state.
        assertEquals("获取商品失败，请重试!", toastAfter(refresh::autoRefresh));
        waitFor(() -> refresh.getState() == RefreshState.None);
    }

    @Test
    public void aRefreshTheServerRefusesEndsWithItsMessageAndAnEmptyList() throws Exception {
        RepalceOrderActivity screen = productsFor(0);
        screen.findViewById(R.id.productListSearch).performClick();
        listed(screen, R.id.selectProductRecycleView, 10);
        SmartRefreshLayout refresh = screen.findViewById(R.id.replaceSelectProductSmartRefresh);
        RecyclerView list = screen.findViewById(R.id.selectProductRecycleView);
        // the server refuses the first page
        server.route("app/getConditionProductList", form -> Reply.fail("服务器繁忙"));
        assertEquals("服务器繁忙", toastAfter(refresh::autoRefresh));
        waitFor(() -> refresh.getState() == RefreshState.None);
        // Scrolling far down and finding no child views shows that the earlier ten rows were
        // dropped, not kept.
        list.scrollBy(0, 2000);
        assertEquals(0, list.getChildCount());
    }

    @Test
    public void customersCartShowsTheServersTotalsAndCountsChange() throws Exception {
        // Customer 4's kept cart gets 4 packs of product 3 and 5 packs of product 5.
        cartLine(4, 3, 4, 1);
        cartLine(4, 5, 5, 1);
        // the customer's own cart is not the one the salesman keeps
        cartLine(4, 1, 2, 0);
        RepalceOrderActivity cart = cartOf(0);
        listed(cart, R.id.shopCartProductsRV, 2);
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(row(cart, R.id.shopCartProductsRV, 0), R.id.pro_name));
        assertEquals("布洛芬缓释胶囊 0.3g*20粒", text(row(cart, R.id.shopCartProductsRV, 1), R.id.pro_name));

        // 4 x 15.0 + 5 x 19.5, the five boxes at 90%
        cart.findViewById(R.id.ck_all).performClick();
        // 4 x 15.0 = 60.0, and 5 x 19.5 = 97.5 at 90% is 87.75, saving 9.75. Together that is
        // 147.75.
        totals(cart, "¥147.75", "共减 ¥9.75");
        // one pack of 2 more: 6 x 15.0
        row(cart, R.id.shopCartProductsRV, 0).findViewById(R.id.pro_add).performClick();
        // The server's count is awaited before the totals. The new total is 6 x 15.0 = 90.0 plus
        // the unchanged 87.75, which gives 177.75, and the 9.75 saving stays.
        waitFor(() -> server.store().find("cartItems", "pid", 3).getFloatValue("number") == 6);
        totals(cart, "¥177.75", "共减 ¥9.75");
    }

    @Test
    public void deletedLinesLeaveTheCustomersCartAndSettlingOpensTheOrderConfirmation() throws Exception {
        // Customer 4's kept cart holds products 3 and 1.
        cartLine(4, 3, 4, 1);
        cartLine(4, 1, 2, 1);
        // 阿莫西林胶囊 is off the shelf: no count to change
        server.store().find("products", "id", 3).put("state", 0);
        RepalceOrderActivity cart = cartOf(0);
        listed(cart, R.id.shopCartProductsRV, 2);
        // An off-shelf line hides its count editor.
        assertFalse(row(cart, R.id.shopCartProductsRV, 0).findViewById(R.id.cartNumEdit).isShown());
        // The toolbar's right text is tapped before choosing and deleting a row, and tapped again
        // once the deletion is done.
        cart.findViewById(R.id.toolbar_rightText).performClick();
        row(cart, R.id.shopCartProductsRV, 0).findViewById(R.id.prochose).performClick();
        cart.findViewById(R.id.pro_del).performClick();
        AlertDialog ask = (AlertDialog) waitForDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The line must leave the server's store before the list shrinks to one row.
        waitFor(() -> server.store().find("cartItems", "pid", 3) == null);
        listed(cart, R.id.shopCartProductsRV, 1);
        // the line left, in the row that showed the deleted one, is on sale and in stock
        View left = row(cart, R.id.shopCartProductsRV, 0);
        assertEquals("感冒灵颗粒 10g*9袋", text(left, R.id.pro_name));
        // Row 0 may reuse the holder that showed the off-shelf line. These checks catch a count
        // editor or state picture left over from it.
        assertTrue(left.findViewById(R.id.cartNumEdit).isShown());
        assertFalse(left.findViewById(R.id.productState_pic).isShown());

        cart.findViewById(R.id.toolbar_rightText).performClick();
        // With no line chosen, settling is refused with a toast.
        assertEquals("您还没有选择商品哦！", toastAfter(() -> cart.findViewById(R.id.pro_settle).performClick()));
        cart.findViewById(R.id.ck_all).performClick();
        // Only 感冒灵颗粒 remains, 2 packs for ¥19.8, with no saving line shown.
        totals(cart, "¥19.8", "");
        cart.findViewById(R.id.pro_settle).performClick();
        // Settling opens OrderPayManageActivity, the order confirmation.
        assertEquals(OrderPayManageActivity.class, nextScreen(cart));
    }

    @Test
    public void settlingStopsForACustomerNotAuditedOrWithALapsedLicence() throws Exception {
        // User 4 gets audittype 3 and user 5 a cardduedate long past, so each customer's settle is
        // refused with its own message.
        server.store().user(4).put("audittype", 3);
        server.store().user(5).put("cardduedate", "2020-01-01");
        RepalceOrderActivity cart = cartOf(0);
        assertEquals("客户证照已过期，请联系客户更新后再购买！", toastAfter(() -> cart.findViewById(R.id.pro_settle).performClick()));
        // Two backs return from the cart, through product selection, to the customer list inside
        // the same activity.
        cart.onBackPressed();
        cart.onBackPressed();
        listed(cart, R.id.customerRecycleView, 2);
        // The second customer's cart is reached the same way cartOf does it, but from the list
        // already on screen.
        choose(cart, 1).findViewById(R.id.replace_goCart).performClick();
        waitFor(() -> cart.getFragmentTag().equals(ReplaceShopcartFragment.class.getName()));
        assertEquals("营业执照已到期，请联系客户更新，现已无法采购！", toastAfter(() -> cart.findViewById(R.id.pro_settle).performClick()));
    }

    @Test
    public void customersOrderListOpensFromProductSelection() throws Exception {
        RepalceOrderActivity screen = productsFor(0);
        // On product selection the toolbar's right text is shown and opens the customer's orders
        // in OrderManageActivity.
        TextView orders = screen.findViewById(R.id.toolbar_rightText);
        assertTrue(orders.isShown());
        orders.performClick();
        assertEquals(OrderManageActivity.class, nextScreen(screen));
    }
}
