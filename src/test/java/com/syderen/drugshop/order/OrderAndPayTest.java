/*
 * Robolectric tests of ordering and paying against the in-process server, whose store serves as
 * the record of orders, payments, carts and points. `confirmation` logs in, fills and settles the
 * cart and sets `main` and `orderScreen`. `ordersTab`, `detail` and `leave` then work on those, so
 * each test calls `confirmation` or sets `main` itself first. The pay page queries the gateway on
 * a real-time timer, so `afterQueries` polls for up to 20 seconds of wall-clock time while idling
 * the main looper. `settle` waits until the app's HTTP client has no calls left and the looper is
 * idle, so later checks see a quiet app.
 */
package com.syderen.drugshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.baseframe.http.HttpRequestManage;
import com.google.android.material.tabs.TabLayout;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.customer.CustomerActivity;
import com.syderen.drugshop.fapiao.InvoiceViewManageActivity;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserCenterFragment;
import com.syderen.drugshop.home.UserOrderListFragment;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.pay.OrderPayResultFragment;
import com.syderen.drugshop.pay.OrderPaySelectFragment;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.drugshop.refund.OrderRefundManageActivity;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.shopserver.PayRoutes;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Supplier;

/**
 * Orders and paying, from the start: log in, put products of the home list in the cart, settle,
 * confirm the order, pay; the orders tab and an order's detail. Home list positions: 0 感冒灵颗粒
 * (special price 9.9), 2 阿莫西林胶囊 (packs of 2 at 15.0). User 1 has 500 points.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderAndPayTest extends AppHost {

    /**
     * The main screen of the current test, set by `confirmation` or directly; `ordersTab` and
     * `detail` need it.
     */
    private ShopMainActivity main;
    /** The order screen: the confirmation, then the pay page. */
    private ActivityController<OrderPayManageActivity> orderScreen;

    /** Logs in as user with the home list's products at these positions in the cart, chooses all and settles. */
    private OrderPayManageActivity confirmation(String user, int... positions) throws Exception {
        // `withCart` logs in and puts the home list products at these positions into the cart, and
        // `settleCart` settles it. The confirmation is then read from the intent that settling
        // started.
        main = withCart(user, positions);
        settleCart(main);
        return shown(main);
    }

    /** The order confirmation `from` opened, once it shows its store and the address. */
    private OrderPayManageActivity shown(Activity from) throws Exception {
        // The confirmation is built from the intent the previous screen started, and its
        // controller is kept so tests can pause, resume or destroy it later.
        orderScreen = Robolectric.buildActivity(OrderPayManageActivity.class, waitFor(() -> shadowOf(from).getNextStartedActivity())).setup();
        OrderPayManageActivity confirm = orderScreen.get();
        // The receiver text is also non-empty when there is no address, because it then shows a
        // prompt to choose one. So this wait also ends for a user without addresses.
        waitFor(() -> store(confirm) != null && !text(confirm, R.id.confirm_receiver).isEmpty());
        return confirm;
    }

    /** Submits the confirmation; the screen turns into the pay page once that shows the amount. */
    private static OrderPayManageActivity submitted(OrderPayManageActivity confirm) throws InterruptedException {
        // The pay page is a fragment that replaces the confirmation in the same activity. The wait
        // needs both the fragment tag and an amount, because the view appears before its text is
        // filled in.
        confirm.findViewById(R.id.confirm_submit).performClick();
        waitFor(() -> confirm.getFragmentTag().equals(OrderPaySelectFragment.class.getName())
                && confirm.findViewById(R.id.pay_needmoney) != null && !text(confirm, R.id.pay_needmoney).isEmpty());
        return confirm;
    }

    /** The confirmation's (only) store. */
    private static View store(Activity confirm) {
        // Returns null while the first row has not been laid out, so a waiting caller simply tries
        // again.
        RecyclerView.ViewHolder row = ((RecyclerView) confirm.findViewById(R.id.confirm_storeRv)).findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    /** Lets the pay page's queries (every 5 s of real time) come back until the condition holds. */
    private static <T> T afterQueries(Supplier<T> condition) throws InterruptedException {
        // Polls every 100 ms of real time for at most 20 seconds, idling the main looper each time
        // so posted work runs.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            // A value counts when it is non-null and not Boolean.FALSE. So a boolean condition
            // waits for true, and any other supplier waits for a non-null result. For example,
            // `paid` keeps the loop going while it returns false, and getLatestAlertDialog keeps
            // it going while it returns null.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
        }
        // `fail` throws, so the return after it is never reached.
        fail("timed out");
        return null;
    }

    /** Lets the app's server calls come back and the main thread run what they post. */
    private static void settle() throws InterruptedException {
        // Counts both running and queued calls on the HttpRequestManage client's dispatcher, and
        // also requires an idle main looper, because answers post their work back to that looper.
        waitFor(() -> HttpRequestManage.getClient().dispatcher().runningCallsCount() + HttpRequestManage.getClient().dispatcher().queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Leaves the pay page as the user does: toolbar back, 确认离开. */
    private static void leave(ActivityController<OrderPayManageActivity> payScreen) throws InterruptedException {
        // The toolbar back button asks for confirmation, and the dialog's positive button is the
        // one that leaves.
        payScreen.get().findViewById(R.id.toolbar_leftButton).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Takes the left pay page through pause, stop and destroy, so it no longer runs as a live
        // activity.
        payScreen.pause().stop().destroy();
    }

    private static boolean paid(OrderPayManageActivity pay) {
        // Also requires the result view, because the fragment tag changes before its view exists.
        return pay.getFragmentTag().equals(OrderPayResultFragment.class.getName()) && pay.findViewById(R.id.payResult_state) != null;
    }

    /** The orders tab of the main screen at this status tab, once it lists count orders. */
    private RecyclerView ordersTab(int tab, int count) throws InterruptedException {
        // Opening the orders button and selecting a status tab reloads the list.
        main.findViewById(R.id.orderBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserOrderListFragment.class.getName()));
        ((TabLayout) main.findViewById(R.id.orderList_statusTab)).getTabAt(tab).select();
        RecyclerView orders = main.findViewById(R.id.orderList_Rv);
        // A count of 0 skips waiting for a first row, which can never appear. For example,
        // `ordersTab(2, 0)` waits only for an empty list.
        waitFor(() -> orders.getAdapter().getItemCount() == count && (count == 0 || orders.findViewHolderForAdapterPosition(0) != null));
        return orders;
    }

    /** The detail of the listed order at position, once it shows the order's state. */
    private OrderManageActivity detail(RecyclerView orders, int position) throws Exception {
        // Scrolls first so the row's holder is bound; a row off screen would have none.
        orders.scrollToPosition(position);
        RecyclerView items = waitFor(() -> orders.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.order_productRV);
        // The detail opens from a click on the first product inside the order's row, not on the
        // row itself.
        waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.performClick();
        OrderManageActivity detail = open(main);
        waitFor(() -> !text(detail, R.id.orderdetail_state).isEmpty());
        return detail;
    }

    /** The texts of the detail's buttons. */
    private static List<String> buttons(Activity detail) {
        RecyclerView row = detail.findViewById(R.id.orderDetail_buttonRv);
        List<String> texts = new ArrayList<>();
        // Reads every button holder, so all buttons must already be laid out; one that is not
        // bound makes this throw.
        for (int i = 0; i < row.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return texts;
    }

    private static void tap(Activity detail, String button) {
        RecyclerView row = detail.findViewById(R.id.orderDetail_buttonRv);
        // A button that is not shown gives index -1, which finds no holder, and the click then
        // fails with an exception.
        row.findViewHolderForAdapterPosition(buttons(detail).indexOf(button)).itemView.performClick();
    }

    private JSONObject order(int id) {
        // Tests call put on the returned order to change what the server answers next, such as its
        // status or creation date.
        return server.store().find("orders", "id", id);
    }

    private static String text(Activity screen, int id) {
        // Searches the window's decor view, then reuses the view overload that also serves rows
        // and popups.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void confirmingTheCartMakesTheOrderAtTheChosenAddressAndOpensThePayPage() throws Exception {
        // Position 0 costs 9.9, and position 2 is one pack of 2 at 15.0. That makes 3 items and
        // 9.9 + 30.0 = 39.9.
        OrderPayManageActivity confirm = confirmation("13800000001", 0, 2);
        assertEquals("张仁和", text(confirm, R.id.confirm_receiver));
        View store = store(confirm);
        assertEquals("康源医药有限公司", text(store, R.id.confirmOrder_storeName));
        assertEquals("共3件", text(store, R.id.productSum));
        assertEquals("¥39.9", text(store, R.id.store_orderPrice));
        assertEquals("¥39.9", text(confirm, R.id.confirm_total));

        // the other address, chosen in the address list
        confirm.findViewById(R.id.confirm_addressLy).performClick();
        AddressManager_Activity addresses = open(confirm);
        RecyclerView list = addresses.findViewById(R.id.addressList_Rv);
        // Choosing the second address in the list returns to the confirmation, which now shows
        // that receiver.
        waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView.performClick();
        assertEquals("刘店长", text(confirm, R.id.confirm_receiver));

        submitted(confirm);
        // The server's order must carry the chosen receiver, the total and one item per product.
        // It must also empty the user's cart.
        JSONObject order = order(1);
        assertEquals("waitPay", order.getString("status"));
        assertEquals(39.9, order.getDoubleValue("total"), 0.001);
        assertEquals(2, order.getJSONArray("orderItems").size());
        assertEquals("刘店长", order.getString("receiver"));
        assertTrue(server.store().findAll("cartItems", "uid", 1).isEmpty());
        assertEquals("¥39.9", text(confirm, R.id.pay_needmoney));
        // The countdown shows two-digit minutes and seconds, with an optional prefix.
        waitFor(() -> text(confirm, R.id.waitPayFinishTime).matches("(剩余：)?[0-9]{2}分钟[0-9]{2}秒"));
        assertTrue(confirm.findViewById(R.id.waitPayFinishTime).isShown());
        // The pay-on-account option is hidden for this user; the account test sets usertype 1 to
        // show it.
        assertFalse(confirm.findViewById(R.id.bill_Ly).isShown());
    }

    @Test
    public void theGatewayLeavesTheOrderUnpaidUntilItIsPaid() throws Exception {
        OrderPayManageActivity pay = submitted(confirmation("13800000001", 0));
        // Paying starts an activity whose URI uses the alipays scheme, and the server records a
        // payment.
        pay.findViewById(R.id.confirmPay).performClick();
        // Yeepay takes the order; Alipay gets its prepay number
        Intent alipay = waitFor(() -> shadowOf(pay).getNextStartedActivity());
        assertEquals("alipays", alipay.getData().getScheme());
        JSONObject payment = server.store().section("payments").getJSONObject(0);

        // back from Alipay without paying: the gateway answers unpaid until the app asks the user
        orderScreen.pause().resume();
        AlertDialog unpaid = afterQueries(ShadowAlertDialog::getLatestAlertDialog);
        assertTrue(shadowOf(unpaid).getMessage().toString().startsWith("暂未查询到支付结果"));
        // While the result is unknown, the pay button reads as paying and the order is still
        // unpaid.
        assertEquals("正在支付", text(pay, R.id.confirmPay));
        assertEquals("waitPay", order(1).getString("status"));

        unpaid.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Marks the payment paid in the store by its paycode, so the next timed query finds it
        // paid.
        PayRoutes.gatewayPaid(server.store(), payment.getString("paycode"));
        afterQueries(() -> paid(pay));
        assertEquals("支付成功", text(pay, R.id.payResult_state));
        // The total is the 9.9 of the single product at position 0.
        assertEquals("¥9.9", text(pay, R.id.payResult_total));
        assertEquals("waitDelivery", order(1).getString("status"));
        assertEquals("alipay", order(1).getString("paytype"));
        pay.findViewById(R.id.payResult_orderBtn).performClick();
        assertEquals(OrderManageActivity.class, nextScreen(pay));
    }

    @Test
    public void payingOnAccountIsRecordedPaidByTheServer() throws Exception {
        // usertype 1 makes the pay-on-account option appear on the pay page.
        server.store().user(1).put("usertype", 1);
        OrderPayManageActivity pay = submitted(confirmation("13800000001", 0));
        assertTrue(pay.findViewById(R.id.bill_Ly).isShown());
        pay.findViewById(R.id.bill_Ly).performClick();
        pay.findViewById(R.id.confirmPay).performClick();
        // Paying on account needs no outside app, so the next query shows the result.
        afterQueries(() -> paid(pay));
        assertEquals("支付成功", text(pay, R.id.payResult_state));
        assertEquals("waitDelivery", order(1).getString("status"));
        assertEquals("bill", order(1).getString("paytype"));
    }

    @Test
    public void pointsPayForAnExchangeWhenTheUserHasEnough() throws Exception {
        // the user centre's points list: 电子血压计 for 800 points, 维生素C片 for 200
        main = shopMain("13800000001");
        main.findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserCenterFragment.class.getName()));
        main.findViewById(R.id.userCenter_jifen).performClick();
        UserManageActivity points = open(main);
        RecyclerView list = waitFor(() -> points.findViewById(R.id.jifen_Rv));
        View vitaminC = waitFor(() -> list.findViewHolderForAdapterPosition(1)).itemView;
        // The second row of the points list costs 200 points.
        assertEquals("200", text(vitaminC, R.id.jifenPriceTv));
        vitaminC.performClick();
        ProductManageActivity product = open(points);
        waitFor(() -> product.findViewById(R.id.productStoreLy) != null && product.findViewById(R.id.productStoreLy).isShown());
        product.findViewById(R.id.jifenChangeBtn).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.productbuy_num)).setText("1");
        popup.findViewById(R.id.productConfirm).performClick();
        OrderPayManageActivity confirm = shown(product);
        assertEquals("200积分", text(confirm, R.id.confirm_jifenTotal));

        // With 100 points, 200 is too much, so submitting only shows a toast and no order is
        // created.
        server.store().user(1).put("integral", 100);
        assertEquals("积分不足", toastAfter(() -> confirm.findViewById(R.id.confirm_submit).performClick()));
        assertTrue(server.store().section("orders").isEmpty());

        server.store().user(1).put("integral", 500);
        confirm.findViewById(R.id.confirm_submit).performClick();
        // With 500 points the exchange is paid at once: the confirmation goes straight to the
        // result fragment without a pay page.
        waitFor(() -> paid(confirm));
        assertEquals("兑换成功", text(confirm, R.id.payResult_state));
        assertEquals("jifen", order(1).getString("paytype"));
        assertEquals("waitDelivery", order(1).getString("status"));
        // 500 - 200 = 300 points are left.
        assertEquals(300, server.store().user(1).getIntValue("integral"));
    }

    @Test
    public void theOrdersTabListsOrdersByStatusAndOpensTheirDetail() throws Exception {
        submitted(confirmation("13800000001", 0, 2));
        // Tab 0 lists the one order and tab 2 lists none, so tab 2 does not include an order
        // waiting for payment. Tab 1 lists it again.
        RecyclerView orders = ordersTab(0, 1);
        View row = orders.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("待付款：", text(row, R.id.orderstatus));
        assertEquals("¥39.9", text(row, R.id.order_payPrice));
        // A banner is shown while the list contains an unpaid order.
        assertTrue(main.findViewById(R.id.orderList_waitPayBanner).isShown());
        ordersTab(2, 0);
        waitFor(() -> main.findViewById(R.id.orderList_empty).isShown());
        orders = ordersTab(1, 1);

        OrderManageActivity detail = detail(orders, 0);
        assertEquals("等待买家付款", text(detail, R.id.orderdetail_state));
        assertEquals("张仁和", text(detail, R.id.orderdeatil_recivername));
        assertEquals("辽宁省 沈阳市 沈河区 青年大街 101 号", text(detail, R.id.orderdetail_address));
        assertEquals("康源医药有限公司", text(detail, R.id.orderdetail_officeName));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.orderItemsRv)).getAdapter().getItemCount());
        assertEquals("¥39.9", text(detail, R.id.orderdetail_money));
        // An unpaid order offers exactly these three buttons, in this order.
        assertEquals(Arrays.asList("去议价", "取消订单", "付款"), buttons(detail));
    }

    @Test
    public void anUnpaidOrderIsCancelledAShippedOneReceivedAndEitherBoughtAgain() throws Exception {
        submitted(confirmation("13800000001", 0, 2));
        // the store ships a second order
        JSONObject shipped = JSON.parseObject(order(1).toJSONString());
        shipped.put("id", 2);
        shipped.put("status", "waitConfirm");
        shipped.put("expresscompany", "顺丰速运");
        shipped.put("expressordercode", "SF1001");
        server.store().section("orders").add(shipped);
        // The list shows order 2 at position 0 and order 1 at position 1.
        RecyclerView orders = ordersTab(0, 2);

        OrderManageActivity unpaid = detail(orders, 1);
        // Cancelling order 1 changes its status to payCancel, and only the buy-again button is
        // left.
        tap(unpaid, "取消订单");
        waitFor(() -> text(unpaid, R.id.orderdetail_state).equals("订单已取消"));
        assertEquals("payCancel", order(1).getString("status"));
        assertEquals(Arrays.asList("再来一单"), buttons(unpaid));
        // Buying again puts both products back into the cart and opens the product screen.
        assertEquals("商品已全部加入购物车", toastAfter(() -> tap(unpaid, "再来一单")));
        assertEquals(ProductManageActivity.class, nextScreen(unpaid));
        assertEquals(2, server.store().findAll("cartItems", "uid", 1).size());

        OrderManageActivity received = detail(orders, 0);
        assertEquals("商家已发货，等待买家收货", text(received, R.id.orderdetail_state));
        assertEquals("顺丰速运", text(received, R.id.orderdetail_transName));
        assertEquals(Arrays.asList("申请发票", "再来一单", "确认收货"), buttons(received));
        // Confirming receipt asks first; after it, the order is finished.
        tap(received, "确认收货");
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(received, R.id.orderdetail_state).equals("交易完成"));
        assertEquals("finish", order(2).getString("status"));
        // User 1's points rise from 500 to 539 when the 39.9 order is received.
        assertEquals(539, server.store().user(1).getIntValue("integral"));
    }

    @Test
    public void anOrdersButtonsOpenBargainCustomerServiceInvoiceAndRefund() throws Exception {
        submitted(confirmation("13800000001", 0));
        RecyclerView orders = ordersTab(0, 1);
        OrderManageActivity unpaid = detail(orders, 0);
        tap(unpaid, "去议价");
        assertEquals(OrderBargainActivity.class, nextScreen(unpaid));
        unpaid.findViewById(R.id.orderDetail_serviceLy).performClick();
        assertEquals(CustomerActivity.class, nextScreen(unpaid));

        // Changing the stored status and reopening the detail shows the buttons of a paid order.
        order(1).put("status", "waitDelivery");
        OrderManageActivity paid = detail(orders, 0);
        assertEquals(Arrays.asList("申请发票", "再来一单"), buttons(paid));
        tap(paid, "申请发票");
        assertEquals(InvoiceViewManageActivity.class, nextScreen(paid));
        View item = ((RecyclerView) paid.findViewById(R.id.orderItemsRv)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("申请售后", text(item, R.id.orderproduct_return));
        // Each product of a paid order can start an after-sales request.
        item.findViewById(R.id.orderproduct_return).performClick();
        assertEquals(OrderRefundManageActivity.class, nextScreen(paid));
    }

    @Test
    public void anOrderLeftUnpaidIsCancelledOnceWhenItsTimeRunsOut() throws Exception {
        OrderPayManageActivity first = submitted(confirmation("13800000001", 0));
        // two minutes are left to pay
        order(1).put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 28 * 60000)));
        leave(orderScreen);
        // Leaving the pay page starts the order detail, built here from that intent.
        ActivityController<OrderManageActivity> detail = Robolectric.buildActivity(OrderManageActivity.class,
                waitFor(() -> shadowOf(first).getNextStartedActivity())).setup();
        waitFor(() -> text(detail.get(), R.id.orderdetail_state).equals("等待买家付款"));

        // the detail's 付款 opens the pay page again; it is left too, and the user is back on the detail twice
        tap(detail.get(), "付款");
        Intent payAgain = waitFor(() -> shadowOf(detail.get()).getNextStartedActivity());
        // The detail is paused while the pay page runs, then resumed and paused again. Each resume
        // is followed by `settle`, so every reload finishes before the clock moves.
        detail.pause();
        ActivityController<OrderPayManageActivity> payScreen = Robolectric.buildActivity(OrderPayManageActivity.class, payAgain).setup();
        waitFor(() -> payScreen.get().findViewById(R.id.waitPayFinishTime).isShown());
        leave(payScreen);
        detail.resume();
        settle();
        detail.pause().resume();
        settle();

        ShadowToast.reset();
        // Moves the main looper's clock three minutes on, past the time to pay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        waitFor(() -> text(detail.get(), R.id.orderdetail_state).equals("订单已取消"));
        settle();
        assertEquals("payCancel", order(1).getString("status"));
        // No toast about a failed cancel means the order was cancelled only once, however many
        // timers were started.
        assertFalse(ShadowToast.showedToast("订单已付款或已取消，不能取消"));
        // the pay pages left open nothing more
        assertNull(shadowOf(first).getNextStartedActivity());
        assertNull(shadowOf(payScreen.get()).getNextStartedActivity());
    }

    @Test
    public void aPayPageWhoseOrdersDidNotLoadPaysNothingAndCanBeLeft() throws Exception {
        OrderPayManageActivity first = submitted(confirmation("13800000001", 0));
        leave(orderScreen);
        OrderManageActivity detail = Robolectric.buildActivity(OrderManageActivity.class,
                waitFor(() -> shadowOf(first).getNextStartedActivity())).setup().get();
        waitFor(() -> !text(detail, R.id.orderdetail_state).isEmpty());
        tap(detail, "付款");
        Intent payIntent = waitFor(() -> shadowOf(detail).getNextStartedActivity());
        // With the server stopped, the pay page cannot load its orders.
        server.stop();
        server = null;
        ShadowToast.reset();
        OrderPayManageActivity pay = Robolectric.buildActivity(OrderPayManageActivity.class, payIntent).setup().get();
        assertEquals("订单获取异常", waitFor(ShadowToast::getTextOfLatestToast));

        // Without loaded orders, the pay button starts nothing and keeps its text.
        pay.findViewById(R.id.confirmPay).performClick();
        assertEquals("去支付", text(pay, R.id.confirmPay));
        // Back then leaves at once, without the leave dialog.
        pay.findViewById(R.id.toolbar_leftButton).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void ordersNeedAnAddressAPayableStateAndTimeLeftToPay() throws Exception {
        // without an address nothing is ordered
        JSONObject address = server.store().find("addresses", "id", 1);
        server.store().section("addresses").clear();
        OrderPayManageActivity confirm = confirmation("13800000001", 0);
        assertEquals("请选择收货地址", text(confirm, R.id.confirm_receiver));
        // Without an address, submitting only shows a toast and creates no order.
        assertEquals("请选择收货地址", toastAfter(() -> confirm.findViewById(R.id.confirm_submit).performClick()));
        assertTrue(server.store().section("orders").isEmpty());

        server.store().section("addresses").add(address);
        confirm.findViewById(R.id.confirm_addressLy).performClick();
        AddressManager_Activity addresses = open(confirm);
        RecyclerView list = addresses.findViewById(R.id.addressList_Rv);
        waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.performClick();
        OrderPayManageActivity pay = submitted(confirm);

        // the gateway takes no order that no longer waits for payment
        order(1).put("status", "payCancel");
        assertEquals("订单已取消或已支付", toastAfter(() -> pay.findViewById(R.id.confirmPay).performClick()));
        assertEquals("去支付", text(pay, R.id.confirmPay));

        // an unpaid order past its time to pay is cancelled as soon as the orders tab shows it
        order(1).put("status", "waitPay");
        // 31 minutes is past the 30 implied by the two minutes left after 28, so the order is
        // overdue.
        order(1).put("createdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 60000)));
        // Only showing the list makes the app cancel the overdue order.
        ordersTab(0, 1);
        waitFor(() -> "payCancel".equals(order(1).getString("status")));
        RecyclerView orders = main.findViewById(R.id.orderList_Rv);
        waitFor(() -> text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.orderstatus).equals("订单已取消"));
    }

    @Test
    public void aCancelledOrdersCountdownStopsOnceTheListIsReloaded() throws Exception {
        main = shopMain("13800000001");
        ordersTab(0, 0);
        waitFor(() -> main.findViewById(R.id.orderList_empty).isShown());
        // an unpaid order with two minutes left to pay, counting down under 待付款
        server.store().section("orders").add(JSON.parseObject("{\"id\": 1, \"uid\": 1, \"companyid\": 15, \"ordercode\": \"DS1\", \"status\": \"waitPay\", "
                + "\"createdate\": \"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 28 * 60000)) + "\", "
                + "\"total\": 20.0, \"businessbuytype\": 0, \"bargainType\": -1, \"invoicetype\": 0, \"orderItems\": [{\"id\": 1, \"oid\": 1, \"pid\": 3, "
                + "\"productname\": \"阿莫西林胶囊\", \"number\": 1, \"originalprice\": 20.0, \"promoteprice\": 20.0, \"status\": \"Buying\"}]}"));
        ((TabLayout) main.findViewById(R.id.orderList_statusTab)).getTabAt(1).select();
        RecyclerView orders = main.findViewById(R.id.orderList_Rv);
        View row = waitFor(() -> orders.findViewHolderForAdapterPosition(0)).itemView;
        assertTrue(row.findViewById(R.id.waitTime).isShown());
        // The row's own cancel button cancels the order, and the reloaded tab no longer lists it.
        row.findViewById(R.id.itemOrderWait_canelOrder).performClick();
        waitFor(() -> "payCancel".equals(order(1).getString("status")) && orders.getAdapter().getItemCount() == 0);

        // past its time to pay nothing tries to cancel it again
        ShadowToast.reset();
        // Moves the clock past the deadline, then sleeps so that any call a left-over countdown
        // made could come back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Thread.sleep(500);
        View cancelled = ordersTab(0, 1).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("订单已取消", text(cancelled, R.id.orderstatus));
        // No toast shows, so no left-over countdown tried to cancel the order again.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
