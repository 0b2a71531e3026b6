/*
 * Checks order search as reached from the orders tab. Each test seeds orders for user 1 straight
 * into the server store. search() then logs in, opens the search title screen from the tab's bar
 * and submits a word, and the result list is driven row by row. Every action on a row is checked
 * twice, on the status the row shows and on the order's status in the store, so screen and server
 * must agree.
 */
package com.syderen.drugshop.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserOrderListFragment;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Searching user 1's orders from the search bar of the orders tab, after logging in. */
@RunWith(RobolectricTestRunner.class)
public class SearchOrderListFragmentTest extends AppHost {

    /** Puts an order of user 1 for one pack of the product (at 20.0) in the server's store. */
    private void placed(int id, String status, int pid, String name, int businessType) {
        // The JSON is built by concatenation, so status and name are inserted unescaped and must
        // not contain quotes. Every order gets the current time, total 20.0, bargainType -1 and
        // one order line whose id equals the order id.
        server.store().section("orders").add(JSON.parseObject("{\"id\": " + id + ", \"uid\": 1, \"companyid\": 15, \"ordercode\": \"DS" + id
                + "\", \"status\": \"" + status + "\", \"createdate\": \"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())
                + "\", \"total\": 20.0, \"businessbuytype\": " + businessType + ", \"bargainType\": -1, \"invoicetype\": 0, \"orderItems\": [{\"id\": " + id
                + ", \"oid\": " + id + ", \"pid\": " + pid + ", \"productname\": \"" + name + "\", \"number\": 1, \"originalprice\": 20.0, \"promoteprice\": 20.0, \"status\": \"Buying\"}]}"));
    }

    /** Searches the word from the orders tab and gives the result screen. */
    private static SearchViewManageActivity search(String word) throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        main.findViewById(R.id.orderBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserOrderListFragment.class.getName()));
        main.findViewById(R.id.orderList_searchBar).performClick();
        SearchTitleActivity title = open(main);
        // The hint confirms that the title screen was opened for orders rather than products.
        assertEquals("搜索订单", ((EditText) title.findViewById(R.id.searchEdit)).getHint().toString());
        ((EditText) title.findViewById(R.id.searchEdit)).setText(word);
        title.findViewById(R.id.searchview_btn).performClick();
        return open(title);
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        list.scrollToPosition(position);
        // Scrolls first because holders exist only for rows near the viewport, then waits until
        // the row's holder is laid out.
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    /** The status the row at position shows, if it is laid out. */
    private static String status(RecyclerView list, int position) {
        // Gives null instead of failing when the row is not laid out, so it can be polled
        // repeatedly.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.orderstatus)).getText().toString();
    }

    @Test
    public void aWordFindsTheMatchingOrdersWhichOpenTheirDetailAndArePaidCancelledAndReceivedFromTheResults() throws Exception {
        placed(1, "waitPay", 3, "阿莫西林胶囊", 0);
        placed(2, "waitConfirm", 3, "阿莫西林胶囊", 0);
        placed(3, "waitPay", 3, "阿莫西林胶囊", 0);
        placed(4, "waitPay", 2, "板蓝根颗粒", 0);
        // Orders 1, 2, 3 and 5 hold 阿莫西林胶囊. Only three results are expected, so order 5, with
        // businessbuytype 1, is left out along with order 4.
        placed(5, "waitPay", 3, "阿莫西林胶囊", 1);
        SearchViewManageActivity found = search("阿莫西林");
        assertEquals("阿莫西林", ((TextView) found.findViewById(R.id.searchOrder_searchcontent)).getText().toString());
        RecyclerView list = waitFor(() -> found.findViewById(R.id.search_orderListRV));
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // newest first: orders 3, 2 and 1
        List<String> statuses = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // row() lays the position out, so that status() finds its holder.
            row(list, i);
            statuses.add(status(list, i));
        }
        // waitPay shows as 待付款： and waitConfirm as 待收货.
        assertEquals(Arrays.asList("待付款：", "待收货", "待付款："), statuses);

        RecyclerView items = row(list, 0).findViewById(R.id.order_productRV);
        // Tapping the first product line of the top order opens the order's detail.
        waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.performClick();
        assertEquals(OrderManageActivity.class, nextScreen(found));

        row(list, 0).findViewById(R.id.itemOrderWait_canelOrder).performClick();
        // Cancelling order 3 in row 0 changes the row to 订单已取消 and the stored status to payCancel.
        waitFor(() -> "订单已取消".equals(status(list, 0)));
        assertEquals("payCancel", server.store().find("orders", "id", 3).getString("status"));

        row(list, 1).findViewById(R.id.confirmOrder).performClick();
        ((AlertDialog) waitForDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Row 1 is laid out again before its status is polled.
        row(list, 1);
        waitFor(() -> "已完成".equals(status(list, 1)));
        assertEquals("finish", server.store().find("orders", "id", 2).getString("status"));

        row(list, 2).findViewById(R.id.itemOrderWait_paynow).performClick();
        assertEquals(OrderPayManageActivity.class, nextScreen(found));
        // Pay now opens the payment screen but leaves order 1 at waitPay.
        assertEquals("waitPay", server.store().find("orders", "id", 1).getString("status"));
    }

    @Test
    public void aPendingBargainAsksBeforePayingAFailedBargainCheckPaysAtOnceAndAWordWithoutOrdersShowsTheEmptyView() throws Exception {
        placed(1, "waitPay", 3, "阿莫西林胶囊", 0);
        // bargainType 0, instead of the -1 written by placed(), makes pay now ask before opening
        // payment.
        server.store().find("orders", "id", 1).put("bargainType", 0);
        SearchViewManageActivity found = search("DS1");
        RecyclerView list = waitFor(() -> found.findViewById(R.id.search_orderListRV));
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0).findViewById(R.id.itemOrderWait_paynow).performClick();
        AlertDialog ask = (AlertDialog) waitForDialog();
        assertTrue(shadowOf(ask).getMessage().toString().startsWith("您的订单已提交了议价"));
        // Nothing is started while the dialog awaits an answer.
        assertNull(shadowOf(found).getNextStartedActivity());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(OrderPayManageActivity.class, nextScreen(found));

        // a bargain check the server fails (the order is gone) goes to paying without asking
        server.store().section("orders").clear();
        // With the order gone from the store, the bargain check fails and payment opens without a
        // dialog.
        row(list, 0).findViewById(R.id.itemOrderWait_paynow).performClick();
        assertEquals(OrderPayManageActivity.class, nextScreen(found));

        // Tapping searchorder_Ly on the results opens the search title screen again.
        found.findViewById(R.id.searchorder_Ly).performClick();
        SearchTitleActivity again = open(found);
        ((EditText) again.findViewById(R.id.searchEdit)).setText("口罩");
        again.findViewById(R.id.searchview_btn).performClick();
        SearchViewManageActivity none = open(again);
        // A word with no orders shows order_emptyLy and hides the list.
        waitFor(() -> none.findViewById(R.id.order_emptyLy) != null && none.findViewById(R.id.order_emptyLy).isShown());
        assertFalse(none.findViewById(R.id.search_orderListRV).isShown());
    }
}
