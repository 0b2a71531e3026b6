/*
 * Drives the refund flow end to end through the app's screens against an in-process store, one
 * scenario per test. Each test first seeds order 1 with `receivedOrder`, then `orderDetail` logs
 * in (once per test, cached in `main`) and opens the order's detail. `refundScreen` and
 * `requested` go from that detail to the refund screens and the submit form. The assertions read
 * both the screen texts and the rows the store now keeps. `RefundRoutes` calls act as the store
 * between user steps, and each one changes the rows the next screen reads.
 */
package com.syderen.drugshop.refund;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserOrderListFragment;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.shopserver.RefundRoutes;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Refunds, from the start: log in, open a received order's detail, ask for after-sales on its item
 * (感冒灵颗粒, 2 packs at 9.9 with an exchange item 板蓝根颗粒 at 5.0); the store's side is played
 * by RefundRoutes' calls.
 */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends AppHost {

    private ShopMainActivity main;

    /** User 1's order 1, received daysAgo days ago, as the store keeps it. */
    private void receivedOrder(int daysAgo) {
        // The multiplier is a long, so the product is computed in long arithmetic; for example, 8
        // days gives 691200000 ms. The same timestamp is stored as both createdate and
        // confirmdate. A 1-day-old order reaches the form, while an 8-day-old one gets the
        // time-limit message instead.
        String received = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
        // The figures match: total 24.8 = 2 × 9.9 (promote price) + 5.0 (exchange item), and
        // ordernumber 2 is the item's count.
        server.store().section("orders").add(JSON.parseObject("{\"id\":1,\"uid\":1,\"companyid\":15,\"ordercode\":\"DS1\",\"status\":\"finish\","
                + "\"createdate\":\"" + received + "\",\"confirmdate\":\"" + received + "\",\"total\":24.8,\"activitytotal\":0,\"ordernumber\":2,"
                + "\"paytype\":\"bill\",\"receiver\":\"张仁和\",\"mobile\":\"13800000001\",\"address\":\"沈阳\",\"businessbuytype\":0,\"bargainType\":-1,"
                + "\"invoicetype\":0,\"orderItems\":[{\"id\":1,\"oid\":1,\"pid\":1,\"productname\":\"感冒灵颗粒\",\"number\":2,\"originalprice\":15.0,"
                + "\"promoteprice\":9.9,\"status\":\"Buying\",\"exchangeItemList\":[{\"pid\":2,\"productname\":\"板蓝根颗粒\",\"number\":1,"
                + "\"originalprice\":12.0,\"promoteprice\":5.0}]}]}"));
    }

    /** The detail of the received order, logged in from the start. */
    private OrderManageActivity orderDetail() throws Exception {
        // JUnit makes a new instance for each test, so `main` is null at the start of every test.
        // Later calls in the same test skip logging in and reuse the main screen.
        if (main == null) {
            main = shopMain("13800000001");
            waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        }
        // The chain of clicks goes: the first order row, then its inner product list, then a click
        // on that list's first product, which opens the order detail.
        RecyclerView orders = ordersTab(0);
        RecyclerView items = waitFor(() -> orders.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.order_productRV);
        waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.performClick();
        OrderManageActivity detail = open(main);
        // The state text stays empty until the detail has loaded the order. Reading earlier would
        // see a blank screen.
        waitFor(() -> !text(detail, R.id.orderdetail_state).isEmpty());
        return detail;
    }

    /** The orders tab of the main screen at this status tab, once it lists something. */
    private RecyclerView ordersTab(int tab) throws InterruptedException {
        // The orders button is tapped on every call, so this works whether `main` is showing the
        // home tab or the order list.
        main.findViewById(R.id.orderBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserOrderListFragment.class.getName()));
        ((TabLayout) main.findViewById(R.id.orderList_statusTab)).getTabAt(tab).select();
        RecyclerView list = main.findViewById(R.id.orderList_Rv);
        // Both conditions are needed. The count can be above zero before row 0 has a bound view
        // holder, and callers dereference that holder.
        waitFor(() -> list.getAdapter().getItemCount() > 0 && list.findViewHolderForAdapterPosition(0) != null);
        return list;
    }

    /** The detail's item button ("申请售后", "退款中") of the order item. */
    private static TextView itemButton(Activity detail) throws InterruptedException {
        RecyclerView items = detail.findViewById(R.id.orderItemsRv);
        // The seeded order has a single item, so the button is always looked up at position 0.
        return waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.orderproduct_return);
    }

    /** The refund screen the item's button opened, once it shows this page. */
    private static OrderRefundManageActivity refundScreen(Activity detail, Class<?> page) throws Exception {
        itemButton(detail).performClick();
        OrderRefundManageActivity refund = open(detail);
        // On the state page, the tag alone is not enough, because the process layout is only made
        // visible once the refund has loaded. Other pages are ready as soon as their tag matches.
        waitFor(() -> refund.getFragmentTag().equals(page.getName()) && (page != OrderRefundStateFragment.class
                || refund.findViewById(R.id.processLy).getVisibility() == View.VISIBLE));
        return refund;
    }

    /** Asks for a refund of the item from its detail: this type's choice, a reason, an amount. */
    private OrderRefundManageActivity requested(int typeChoice, String money) throws Exception {
        OrderRefundManageActivity refund = refundScreen(orderDetail(), OrderRefundLaunchFragment.class);
        // `typeChoice` picks the refund type. As the tests assert, type2 is shown as 退货退款 and
        // type1 as 仅退款.
        refund.findViewById(typeChoice).performClick();
        // The fragment tag can switch before the submit view exists, so the wait also checks for
        // the commit button.
        waitFor(() -> refund.getFragmentTag().equals(OrderRefundSubmitFragment.class.getName()) && refund.findViewById(R.id.refundSubmit_commit) != null);
        // Row 7 of the reason list is 质量问题, as the first test asserts. A reason is required before
        // committing.
        refund.findViewById(R.id.refundSubmit_reason).performClick();
        ((ListView) inPopup(R.id.selectType_list)).performItemClick(null, 7, 7);
        ((EditText) refund.findViewById(R.id.refundSubmit_money)).setText(money);
        refund.findViewById(R.id.refundSubmit_commit).performClick();
        waitFor(() -> refund.getFragmentTag().equals(OrderRefundStateFragment.class.getName())
                && refund.findViewById(R.id.processLy).getVisibility() == View.VISIBLE);
        return refund;
    }

    /**
     * Refund 1 is the main item's row. Refund 2 is the exchange item's row, which points back to
     * it through `mainid`.
     */
    private JSONObject refund(int id) {
        return server.store().find("refunds", "id", id);
    }

    private static String text(Activity screen, int id) {
        // The lookup goes through the decor view, so it finds views inside whichever fragment is
        // currently attached.
        return ((TextView) screen.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    @Test
    public void aRefundRequestIsKeptAndWaitsForTheStore() throws Exception {
        receivedOrder(1);
        OrderRefundManageActivity refund = refundScreen(orderDetail(), OrderRefundLaunchFragment.class);
        refund.findViewById(R.id.refund_select_type2).performClick();
        waitFor(() -> refund.findViewById(R.id.refundSubmit_commit) != null);
        assertEquals("退货退款", text(refund, R.id.refundSubmit_type));
        // The maximum is 19.8 = 2 × 9.9 promote price; neither the 15.0 original price nor the
        // exchange item counts toward it.
        assertEquals("最多可退¥19.8", text(refund, R.id.refundSubmit_maxMoney));
        // a reason first, then no more than was paid
        assertEquals("请选择退款原因", toastAfter(() -> refund.findViewById(R.id.refundSubmit_commit).performClick()));
        refund.findViewById(R.id.refundSubmit_reason).performClick();
        ((ListView) inPopup(R.id.selectType_list)).performItemClick(null, 7, 7);
        assertEquals("质量问题", text(refund, R.id.refundSubmit_reason));
        ((EditText) refund.findViewById(R.id.refundSubmit_money)).setText("20");
        // 20 exceeds the 19.8 maximum, so the commit is refused with a toast and nothing is
        // stored.
        assertEquals("退款金额不能超过¥19.8", toastAfter(() -> refund.findViewById(R.id.refundSubmit_commit).performClick()));
        ((EditText) refund.findViewById(R.id.refundSubmit_money)).setText("19.8");
        refund.findViewById(R.id.refundSubmit_commit).performClick();

        waitFor(() -> refund.getFragmentTag().equals(OrderRefundStateFragment.class.getName())
                && refund.findViewById(R.id.processLy).getVisibility() == View.VISIBLE);
        assertEquals("等待商家处理", text(refund, R.id.refund_orderState));
        assertEquals("质量问题", text(refund, R.id.process_reason));
        // the exchange item goes back with it: 2 + 1 pieces, 19.8 + 5.0
        assertEquals("3", text(refund, R.id.process_num));
        assertEquals("¥24.8", text(refund, R.id.refundstate_totalPrice));
        // After submitting, the store holds a main refund row (type 0 for this choice) and a
        // second row linked to it. The order item itself moves to waitRefund.
        assertEquals("waitHandle", refund(1).getString("status"));
        assertEquals(0, refund(1).getIntValue("type"));
        assertEquals(1, refund(2).getIntValue("mainid"));
        assertEquals("waitRefund", server.store().find("orders", "id", 1).getJSONArray("orderItems").getJSONObject(0).getString("status"));
        // Calling `orderDetail` again reopens the detail from the order list, so the button text
        // reflects the stored item status.
        assertEquals("退款中", itemButton(orderDetail()).getText().toString());
    }

    @Test
    public void afterTheStoreAcceptsTheReturnsExpressIsKept() throws Exception {
        receivedOrder(1);
        // The screen is finished before the store acts, so the next `refundScreen` opens a new one
        // that reads the accepted state.
        requested(R.id.refund_select_type2, "19.8").finish();
        // Acting as the store, this accepts refund 1, which turns the state page into a request to
        // send the goods back.
        RefundRoutes.accept(server.store(), 1);

        OrderRefundManageActivity refund = refundScreen(orderDetail(), OrderRefundStateFragment.class);
        assertEquals("请退货", text(refund, R.id.refund_orderState));
        assertEquals("收货人：康源医药有限公司", text(refund, R.id.process_addName));
        refund.findViewById(R.id.writeExpress).performClick();
        waitFor(() -> refund.getFragmentTag().equals(OrderRefundLogisticsFragment.class.getName()) && refund.findViewById(R.id.track_office) != null);
        // Row 7 of the express list is 其他. Choosing it reveals the field for typing a company
        // name.
        refund.findViewById(R.id.track_office).performClick();
        ((ListView) inPopup(R.id.refundExpress_list)).performItemClick(null, 7, 7);
        assertEquals("其他", text(refund, R.id.track_office));
        assertTrue(refund.findViewById(R.id.writeOfficeLy).isShown());
        ((EditText) refund.findViewById(R.id.write_officeName)).setText("德邦物流");
        // The company name alone is not enough; without a tracking number the commit shows a
        // toast.
        assertEquals("请填写物流单号", toastAfter(() -> refund.findViewById(R.id.track_commitBtn).performClick()));
        ((EditText) refund.findViewById(R.id.track_num)).setText("DB2001");
        refund.findViewById(R.id.track_commitBtn).performClick();

        // Committing returns to a refund manage screen. The typed company name is still shown
        // there and is kept on refund 1.
        assertEquals(OrderRefundManageActivity.class, nextScreen(refund));
        assertEquals("德邦物流", refund(1).getString("expresscompany"));
        assertEquals("DB2001", refund(1).getString("expresscode"));
        assertEquals("德邦物流", ((EditText) refund.findViewById(R.id.write_officeName)).getText().toString());
        // When the store receives the goods, the linked exchange row 2 moves on to waitRefund.
        RefundRoutes.receive(server.store(), 1);
        assertEquals("waitRefund", refund(2).getString("status"));
    }

    @Test
    public void aCancelledRefundTurnsTheItemBack() throws Exception {
        receivedOrder(1);
        OrderRefundManageActivity refund = requested(R.id.refund_select_type1, "9.9");
        refund.findViewById(R.id.refundState_cancel).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(refund, R.id.refund_orderState).equals("退款申请已取消"));
        assertEquals(View.GONE, refund.findViewById(R.id.process_btnsLy).getVisibility());
        assertEquals("cancel", refund(1).getString("status"));
        // Cancelling updates both the main row and the linked exchange row, and the item's button
        // returns to 申请售后.
        assertEquals("cancel", refund(2).getString("status"));
        assertEquals("申请售后", itemButton(orderDetail()).getText().toString());
    }

    @Test
    public void theUsersRefundsListTheirStatesAndOpenTheirStatePage() throws Exception {
        receivedOrder(1);
        requested(R.id.refund_select_type1, "9.9").finish();
        // Once refund 1 is refused, the item can be requested again. The second request becomes
        // refunds 3 and 4, with the amount 5.
        RefundRoutes.refuse(server.store(), 1);
        // refused, the item may be asked for again
        requested(R.id.refund_select_type1, "5").finish();

        // Tab 5 of the order list shows refunds, newest first. That is why position 0 is the
        // second request and position 1 is the refused one.
        RecyclerView refunds = ordersTab(5);
        waitFor(() -> refunds.getAdapter().getItemCount() == 2);
        View newest = refunds.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("等待商家处理", ((TextView) newest.findViewById(R.id.item_refundOrder_state)).getText().toString());
        assertEquals("仅退款", ((TextView) newest.findViewById(R.id.item_refundOrder_type)).getText().toString());
        refunds.scrollToPosition(1);
        View refused = waitFor(() -> refunds.findViewHolderForAdapterPosition(1)).itemView;
        assertEquals("退款被拒绝", ((TextView) refused.findViewById(R.id.item_refundOrder_state)).getText().toString());
        // The shown total is 14.9 = 9.9 requested + 5.0 for the exchange item that goes back with
        // it.
        assertEquals("¥14.9", ((TextView) refused.findViewById(R.id.totalRefundPriceTv)).getText().toString());

        // The "look" button on a refund row opens that refund's state page, started from the main
        // screen.
        newest.findViewById(R.id.item_refundOrder_Look).performClick();
        OrderRefundManageActivity state = open(main);
        waitFor(() -> state.findViewById(R.id.processLy) != null && state.findViewById(R.id.processLy).getVisibility() == View.VISIBLE);
        assertEquals("等待商家处理", text(state, R.id.refund_orderState));
    }

    @Test
    public void anItemPastItsRefundTimeGetsTheMessageInsteadOfTheForm() throws Exception {
        receivedOrder(8);
        OrderManageActivity detail = orderDetail();
        assertEquals("该订单已超过可退款的时限，如有需要请联系商家", toastAfter(() -> {
            // A Runnable cannot throw the checked InterruptedException from `itemButton`, so it is
            // rethrown unchecked.
            try {
                itemButton(detail).performClick();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
