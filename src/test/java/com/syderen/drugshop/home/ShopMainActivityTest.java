/*
 * Robolectric tests for the main screen after login: the bottom buttons, tourist mode, the home
 * tabs and their paging, the cart badge, the promotions screen, and behaviour on refresh, failure
 * and destroy. Each test drives the UI or changes the AppHost server's store or routes, then polls
 * with waitFor until the screens show the change. Some helpers reach views that have no id of
 * their own: badge() finds the BadgeView by walking the window's view tree, and inShownTab()
 * searches only the visible page of the home tab container. timerThreads() snapshots live threads
 * with java.util.Timer's default names so a test can compare them before and after.
 */
package com.syderen.drugshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.widget.BadgeView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.activity.ActionActivity;
import com.syderen.drugshop.event.EventofUpdataHome;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.shopserver.Reply;
import com.syderen.ylyt.drugshop.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

/** The main screen after logging in from the start: tabs, home page, cart badge, promotions. */
@RunWith(RobolectricTestRunner.class)
public class ShopMainActivityTest extends AppHost {

    private static ShopMainActivity home(String name) throws Exception {
        ShopMainActivity main = shopMain(name);
        // Every test here starts from the home fragment being shown.
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        return main;
    }

    private static int itemCount(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Gives 0 while the adapter is not set yet, so waitFor conditions can poll without a
        // NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Depth-first walk that appends every view with the id to `found` and returns the same list,
     * so calls can go straight into a stream.
     */
    private static List<View> withId(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                withId(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
        return found;
    }

    private static String badge(ShopMainActivity main) {
        // The badge has no id, so the walk collects every view without one and keeps the first
        // BadgeView; get() throws if the screen has none.
        BadgeView badge = (BadgeView) withId(main.getWindow().getDecorView(), View.NO_ID, new ArrayList<>()).stream()
                .filter(v -> v instanceof BadgeView).findFirst().get();
        // A hidden badge reads as an empty string, so "no badge" can be asserted as "".
        return badge.isShown() ? badge.getText().toString() : "";
    }

    private int cartLines(int uid) {
        // Counts cart lines for the user, not the quantities on them.
        return server.store().findAll("cartItems", "uid", uid).size();
    }

    /** The view of the home tab now shown (each tab keeps its own page). */
    private static <V extends View> V inShownTab(ShopMainActivity main, int id) {
        // Each home tab keeps its own page in this container and only the shown one is visible;
        // the result is null if no page is visible.
        ViewGroup pages = main.findViewById(R.id.homeTabContainer);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getVisibility() == View.VISIBLE) {
                return pages.getChildAt(i).findViewById(id);
            }
        }
        return null;
    }

    private static boolean shows(TextSwitcher switcher, String text) {
        // A TextSwitcher swaps between two child views, so the text may be in either one.
        for (int i = 0; i < switcher.getChildCount(); i++) {
            if (((TextView) switcher.getChildAt(i)).getText().toString().equals(text)) {
                return true;
            }
        }
        return false;
    }

    private static Set<Thread> timerThreads() {
        // java.util.Timer names its threads "Timer-" followed by a number, which picks them out of
        // all live threads.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    @Test
    public void bottomButtonsSwitchTabs() throws Exception {
        ShopMainActivity main = home("13800000001");
        // The buttons and fragments are paired by index; mainBtn comes last so the loop ends back
        // on the home tab.
        int[] buttons = {R.id.categoryBtn, R.id.orderBtn, R.id.cartBtn, R.id.userBtn, R.id.mainBtn};
        Class<?>[] tabs = {CategoryViewFragment.class, UserOrderListFragment.class, UserShopcartFragment.class,
                UserCenterFragment.class, HomeTabLayoutFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Copied into a local so the lambda captures a fixed value for this pass.
            String tab = tabs[i].getName();
            waitFor(() -> main.getFragmentTag().equals(tab));
            assertTrue(((RadioButton) main.findViewById(buttons[i])).isChecked());
        }
    }

    @Test
    public void touristTabsNeedAnAccount() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.touristLoginBtn).performClick();
        ShopMainActivity tourist = open(login);
        // A tourist sees the login prompt; the cart tab is refused with this toast and the home
        // button stays checked.
        assertTrue(tourist.findViewById(R.id.showLoginLy).isShown());
        assertEquals("您现在是游客登录模式，注册账号后查看", toastAfter(() -> tourist.findViewById(R.id.cartBtn).performClick()));
        assertTrue(((RadioButton) tourist.findViewById(R.id.mainBtn)).isChecked());
        tourist.findViewById(R.id.goLoginBtn).performClick();
        assertEquals(LoginActivity.class, nextScreen(tourist));
    }

    @Test
    public void homeLoadsFromServerPagesAndRefreshes() throws Exception {
        ShopMainActivity main = home("13800000001");
        TabLayout tabs = main.findViewById(R.id.homeTabLayout);
        // Five tabs on the home page, with the first-level category names starting at tab 1.
        assertEquals(5, tabs.getTabCount());
        assertEquals("中西药品", tabs.getTabAt(1).getText().toString());
        waitFor(() -> main.findViewById(R.id.homeActionLy1).isShown());
        assertEquals("【冬季健康节】", ((TextView) main.findViewById(R.id.homeActionTheme)).getText().toString());
        // The first page of recommended products holds 10.
        waitFor(() -> itemCount(main, R.id.recomProductsRv) == 10);

        SmartRefreshLayout products = main.findViewById(R.id.homeShop_smart);
        // Load-more goes through the product list's own refresh layout and adds the last 3
        // products, giving 13.
        products.autoLoadMore();
        waitFor(() -> itemCount(main, R.id.recomProductsRv) == 13);

        // The rename is seen only through a refresh of the outer home layout, which goes back to
        // the first page of 10 with the new name at the top.
        server.store().find("products", "id", 1).put("name", "新感冒灵颗粒");
        ((SmartRefreshLayout) main.findViewById(R.id.homeTab_smart)).autoRefresh();
        waitFor(() -> itemCount(main, R.id.recomProductsRv) == 10);
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && ((TextView) list.findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.gridProduct_name)).getText().toString().startsWith("新感冒灵颗粒"));
    }

    @Test
    public void categoryTabPagesAndKeepsItsPageAfterAnEmptyOne() throws Exception {
        ShopMainActivity main = home("13800000001");
        ((TabLayout) main.findViewById(R.id.homeTabLayout)).getTabAt(2).select();
        // 医疗器械: two products, one page; the next page is empty
        waitFor(() -> itemCount(main, R.id.categoryProductRv) == 2);
        SmartRefreshLayout smart = main.findViewById(R.id.homeThree_smart);
        smart.autoLoadMore();
        waitFor(() -> smart.getState() == RefreshState.None);
        // Ten copies of product 6 with ids 20 to 29, giving the category 12 products.
        for (int id = 20; id < 30; id++) {
            com.alibaba.fastjson.JSONObject product = (com.alibaba.fastjson.JSONObject) server.store().find("products", "id", 6).clone();
            product.put("id", id);
            server.store().section("products").add(product);
        }
        // resetNoMoreData lets load-more run again whether or not the empty answer marked the list
        // as ended.
        smart.resetNoMoreData();
        smart.autoLoadMore();
        // page 2 again: products 11 and 12 of the category
        waitFor(() -> itemCount(main, R.id.categoryProductRv) == 4);
    }

    @Test
    public void addingFromHomeListGrowsCartAndBadge() throws Exception {
        ShopMainActivity main = home("13800000001");
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // The third row must be bound before its add button can be clicked, and the badge is empty
        // before any add.
        waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
        assertEquals("", badge(main));

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cart_add).performClick();
        waitFor(() -> cartLines(1) == 1);
        // One tap makes a single cart line for product 3 whose stored number is 2.
        assertEquals(2f, server.store().find("cartItems", "pid", 3).getFloatValue("number"), 0);
        // The badge shows cart lines, not quantities: one line gives "1".
        waitFor(() -> badge(main).equals("1"));
    }

    @Test
    public void addingFromHomeListStopsAtTheSpecialPricesLimit() throws Exception {
        // 感冒灵颗粒 at its special price, at most 10 boxes: the cart holds 10 already
        JSONObject line = new JSONObject();
        line.put("id", 1);
        line.put("uid", 1);
        line.put("pid", 1);
        line.put("number", 10);
        line.put("bussinesstype", 0);
        server.store().section("cartItems").add(line);
        ShopMainActivity main = home("13800000001");
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        View first = waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView;
        assertEquals("10.0", ((TextView) first.findViewById(R.id.cartnumberEt)).getText().toString());

        // The add is refused with the limit toast, and the stored number stays at 10.
        assertEquals("活动商品限购10.0盒", toastAfter(() -> first.findViewById(R.id.cart_add).performClick()));
        assertEquals(10f, server.store().find("cartItems", "pid", 1).getFloatValue("number"), 0);
    }

    @Test
    public void promotionOpensActionActivityWhoseAddUpdatesCart() throws Exception {
        ShopMainActivity main = home("13800000001");
        waitFor(() -> main.findViewById(R.id.homeActionLy1).isShown());
        main.findViewById(R.id.homeActionLy1).performClick();
        ActionActivity action = open(main);
        waitFor(() -> action.findViewById(R.id.mainActionManjianRv).isShown());
        assertEquals("冬季健康节", ((TextView) action.findViewById(R.id.actionMainTitle1)).getText().toString());
        // One special-price row and two full-reduction rows are seeded for the promotion.
        assertEquals(1, itemCount(action, R.id.mainActionTejiaRv));
        assertEquals(2, itemCount(action, R.id.mainActionManjianRv));

        // The add button sits inside a list row, so it is found by walking the window's view tree
        // once a row is bound.
        View add = waitFor(() -> withId(action.getWindow().getDecorView(), R.id.itemmanjian_addcart, new ArrayList<>()).stream().findFirst().orElse(null));
        assertEquals("加入购物车成功", toastAfter(add::performClick));
        assertEquals(1, cartLines(1));
        // Adding on the promotions screen also updates the badge on the main screen behind it.
        waitFor(() -> badge(main).equals("1"));
    }

    /** The product list of the promotions screen's special-price row at the position. */
    private static RecyclerView specials(ActionActivity action, int position, int id) throws InterruptedException {
        RecyclerView rows = action.findViewById(R.id.mainActionTejiaRv);
        // Waits for the row, then returns the nested list inside it with the given id.
        return waitFor(() -> rows.findViewHolderForAdapterPosition(position)).itemView.findViewById(id);
    }

    /** Pulls the promotions screen to refresh and waits until its first row is bound again. */
    private static void refresh(ActionActivity action) throws InterruptedException {
        SmartRefreshLayout smart = action.findViewById(R.id.action_refresh);
        RecyclerView rows = action.findViewById(R.id.mainActionTejiaRv);
        // The nested list's adapter before the refresh; a different adapter object afterwards
        // shows row 0 was bound again from the new answer.
        Object before = specials(action, 0, R.id.productRv1).getAdapter();
        smart.autoRefresh();
        waitFor(() -> smart.getState() == RefreshState.None && rows.findViewHolderForAdapterPosition(0) != null
                && ((RecyclerView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.productRv1)).getAdapter() != before);
    }

    @Test
    @Config(qualifiers = "h2000dp") // a screen tall enough for both special-price rows
    public void promotionSplitsManySpecialPricesIntoListAndGridAndKeepsTheirSpacingOnRefresh() throws Exception {
        // A second discount with one product is added, so the promotions screen shows two
        // special-price rows.
        JSONArray discounts = server.store().find("activities", "id", 1).getJSONArray("discounts");
        discounts.add(new JSONObject().fluentPut("id", 2).fluentPut("activitycontent", "秒杀").fluentPut("products",
                new JSONArray().fluentAdd(new JSONObject().fluentPut("pid", 6).fluentPut("discountPrice", 200.0))));
        ShopMainActivity main = home("13800000001");
        waitFor(() -> main.findViewById(R.id.homeActionLy1).isShown());
        main.findViewById(R.id.homeActionLy1).performClick();
        ActionActivity action = open(main);
        waitFor(() -> itemCount(action, R.id.mainActionTejiaRv) == 2);
        refresh(action);
        // Binding row 1 again on refresh leaves exactly one item decoration, not one more per
        // refresh.
        assertEquals(1, specials(action, 1, R.id.productRv1).getItemDecorationCount());

        // 13 special prices: the first ten in the list, the other three in the grid
        JSONArray products = discounts.getJSONObject(0).getJSONArray("products");
        // Products 3 to 13 make eleven more special prices, which with the seeded ones make the 13
        // the comment above counts.
        for (int pid = 3; pid <= 13; pid++) {
            products.add(new JSONObject().fluentPut("pid", pid).fluentPut("discountPrice", 1.0).fluentPut("discountMaxBuyNumber", 0));
        }
        refresh(action);
        assertEquals(10, specials(action, 0, R.id.productRv1).getAdapter().getItemCount());
        assertEquals(3, specials(action, 0, R.id.productRv2).getAdapter().getItemCount());
        refresh(action);
        // The grid also keeps a single item decoration after one more refresh.
        assertEquals(1, specials(action, 0, R.id.productRv2).getItemDecorationCount());
    }

    @Test
    public void promotionRefreshTheServerRejectsLeavesNoStaleRows() throws Exception {
        ShopMainActivity main = home("13800000001");
        waitFor(() -> main.findViewById(R.id.homeActionLy1).isShown());
        main.findViewById(R.id.homeActionLy1).performClick();
        ActionActivity action = open(main);
        RecyclerView tejia = action.findViewById(R.id.mainActionTejiaRv);
        RecyclerView manjian = action.findViewById(R.id.mainActionManjianRv);
        // Child counts are used because the lists must end up with no rows on screen, not just an
        // adapter count of zero.
        waitFor(() -> tejia.getChildCount() == 1 && manjian.getChildCount() == 2);
        // the promotion has ended: its refresh is answered 活动已结束
        server.store().section("activities").clear();
        ((SmartRefreshLayout) action.findViewById(R.id.action_refresh)).autoRefresh();
        // A failed refresh must leave both lists with no rows rather than the old ones.
        waitFor(() -> tejia.getChildCount() == 0 && manjian.getChildCount() == 0);
    }

    @Test
    public void categoryTabScrolledBeforeItsReloadAnswersShowsNoStaleRows() throws Exception {
        ShopMainActivity main = home("13800000001");
        ((TabLayout) main.findViewById(R.id.homeTabLayout)).getTabAt(1).select();
        RecyclerView list = waitFor(() -> main.findViewById(R.id.categoryProductRv));
        // 中西药品: eight products, more than the screen holds
        waitFor(() -> itemCount(main, R.id.categoryProductRv) == 8 && list.canScrollVertically(1));
        // what the home tab's pull-to-refresh posts; the list is scrolled before the answer comes
        EventBus.getDefault().post(new EventofUpdataHome());
        list.scrollBy(0, 2000);
        // Right after the scroll, while the reload is still pending, the list shows no rows
        // instead of rebinding old data.
        assertEquals(0, list.getChildCount());
        // the reload ends with a new home page
        waitFor(() -> main.findViewById(R.id.categoryProductRv) == null && itemCount(main, R.id.recomProductsRv) == 10);
    }

    @Test
    public void categoryLoadMoreThatGetsNothingFinishes() throws Exception {
        ShopMainActivity main = home("13800000001");
        TabLayout tabs = main.findViewById(R.id.homeTabLayout);
        // 中药饮片 holds no products
        tabs.getTabAt(4).select();
        // The empty layout and the refresh layout are both taken from the visible tab's page,
        // because each tab keeps its own copies with the same ids.
        SmartRefreshLayout empty = waitFor(() -> {
            View shown = inShownTab(main, R.id.secondProductEmptyLy);
            return shown != null && shown.isShown() ? inShownTab(main, R.id.homeThree_smart) : null;
        });
        empty.autoLoadMore();
        // Load-more on an empty category must end and return to state None instead of hanging.
        waitFor(() -> empty.getState() == RefreshState.None);

        tabs.getTabAt(1).select();
        waitFor(() -> inShownTab(main, R.id.categoryProductRv) != null
                && ((RecyclerView) inShownTab(main, R.id.categoryProductRv)).getAdapter().getItemCount() == 8);
        // A thread-safe list, since the route handler and the polling test may run on different
        // threads.
        List<Integer> asked = new CopyOnWriteArrayList<>();
        server.route("app/appFirstCategoryProduct", form -> {
            asked.add(form.num("page"));
            // Each load-more records the page it asked for and gets a failure answer.
            return Reply.fail("系统繁忙");
        });
        SmartRefreshLayout smart = inShownTab(main, R.id.homeThree_smart);
        smart.autoLoadMore();
        waitFor(() -> asked.size() == 1 && smart.getState() == RefreshState.None);
        smart.autoLoadMore();
        waitFor(() -> asked.size() == 2 && smart.getState() == RefreshState.None);
        // Both requests ask for page 2, so a failed page does not move the page counter on.
        assertEquals(Arrays.asList(2, 2), asked);
    }

    @Test
    public void homeRefreshAfterThePromotionLosesARuleShowsTheRuleLeft() throws Exception {
        ShopMainActivity main = home("13800000001");
        TextSwitcher rules = main.findViewById(R.id.homeActionTextSwitchView);
        // the rotation moves on to the second rule at once
        waitFor(() -> shows(rules, "满5盒打9折"));
        server.store().find("activities", "id", 1).getJSONArray("fulls").remove(1);
        ((SmartRefreshLayout) main.findViewById(R.id.homeTab_smart)).autoRefresh();
        // the page shown takes the answer too, then a new home page replaces it
        waitFor(() -> main.findViewById(R.id.homeActionTextSwitchView) != rules
                && shows(main.findViewById(R.id.homeActionTextSwitchView), "满100元减10元"));
    }

    @Test
    public void closingTheMainScreenStopsItsHomeTimers() throws Exception {
        LoginActivity login = loginScreen();
        // The snapshot is taken before the main screen exists, so any timer it starts is a thread
        // not in `before`.
        Set<Thread> before = timerThreads();
        type(login, "13800000001", "123456");
        Intent next = waitFor(() -> shadowOf(login).getNextStartedActivity());
        // Built through an ActivityController, not open(), so the test can drive pause, stop and
        // destroy itself.
        ActivityController<ShopMainActivity> screen = Robolectric.buildActivity(ShopMainActivity.class, next).setup();
        ShopMainActivity main = screen.get();
        // the promotion's pages and rules both turn
        waitFor(() -> main.findViewById(R.id.homeActionTextSwitchView) != null
                && shows(main.findViewById(R.id.homeActionTextSwitchView), "满5盒打9折"));

        screen.pause().stop().destroy();
        // Once destroyed, every live Timer thread must be one that existed before, so all timers
        // the main screen started have ended.
        waitFor(() -> before.containsAll(timerThreads()));
    }

    @Test
    public void homeRequestsThatFailAreAskedAgainAfterAPause() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Both home requests throw, and every attempt is counted.
        for (String path : new String[]{"app/getAllActionData", "app/appAllProduct"}) {
            server.route(path, form -> {
                asked.incrementAndGet();
                throw new IllegalStateException("server down");
            });
        }
        home("13800000001");
        waitFor(() -> asked.get() >= 2);
        long failed = SystemClock.uptimeMillis();
        // No further attempt comes within 2000 ms of uptime after the first failures.
        waitFor(() -> SystemClock.uptimeMillis() - failed >= 2000);
        assertEquals(2, asked.get());
        // After the pause, each failed request is tried exactly once more, bringing the count from
        // 2 to 4.
        waitFor(() -> asked.get() == 4);
    }
}
