/*
 * Robolectric tests that drive the order confirmation, order detail, invoice and bargain screens
 * against the test server that AppHost provides, then check what the server's store kept. The
 * helpers build up the path one step at a time. confirmation() opens user 1's confirmation once
 * its receiver and store row are bound. submit() moves it on to the pay-select fragment.
 * orderDetail() sets the stored order's status, and detail() walks the orders tab to that order's
 * detail screen. The `main` field carries the main screen between these steps, and buttons() and
 * tap() find the detail's action buttons by their label text.
 */
package com.syderen.drugshop.fapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.tabs.TabLayout;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.bargain.OrderBargainActivity;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserOrderListFragment;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.pay.OrderPaySelectFragment;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Invoices and bargains on an order, from the start: log in, order the home list's first product
 * (感冒灵颗粒, 9.9 a pack) from the cart, open the order's detail from the orders tab.
 */
@RunWith(RobolectricTestRunner.class)
public class InvoiceAndBargainTest extends AppHost {

    /**
     * Set by confirmation() or directly by a test; detail() clicks through it, so every test that
     * calls detail() must assign it first.
     */
    private ShopMainActivity main;

    /** User 1's order confirmation of the home list's first product from the cart, once it shows its store. */
    private OrderPayManageActivity confirmation() throws Exception {
        main = withCart("13800000001", 0);
        settleCart(main);
        OrderPayManageActivity confirm = open(main);
        // Both conditions are needed: store(confirm) stays null until the store list has bound its
        // first row, and callers click inside that row right after this returns.
        waitFor(() -> !text(confirm, R.id.confirm_receiver).isEmpty() && store(confirm) != null);
        return confirm;
    }

    private static View store(Activity confirm) {
        // findViewHolderForAdapterPosition gives null while position 0 is not laid out yet, so
        // returning null here lets waitFor keep polling instead of throwing.
        RecyclerView.ViewHolder row = ((RecyclerView) confirm.findViewById(R.id.confirm_storeRv)).findViewHolderForAdapterPosition(0);
        return row == null ? null : row.itemView;
    }

    private static void submit(OrderPayManageActivity confirm) throws InterruptedException {
        confirm.findViewById(R.id.confirm_submit).performClick();
        // The switch to the pay-select fragment marks a finished submit, so order() can read the
        // new order from the store after this returns.
        waitFor(() -> confirm.getFragmentTag().equals(OrderPaySelectFragment.class.getName()));
    }

    /** User 1's order of the home list's first product, opened from the orders tab once the store has set it to status. */
    private OrderManageActivity orderDetail(String status) throws Exception {
        submit(confirmation());
        // Changing the object order() returns is how the store's status is set here; it must
        // happen before detail() fetches the order list, or the detail shows the old status and
        // its buttons.
        order().put("status", status);
        return detail();
    }

    /** The detail of the (only) order, opened from the orders tab. */
    private OrderManageActivity detail() throws Exception {
        main.findViewById(R.id.orderBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserOrderListFragment.class.getName()));
        ((TabLayout) main.findViewById(R.id.orderList_statusTab)).getTabAt(0).select();
        RecyclerView orders = main.findViewById(R.id.orderList_Rv);
        // Each order row holds its own product list; the click goes to the first product row
        // inside the first order, not to the order row itself.
        RecyclerView items = waitFor(() -> orders.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.order_productRV);
        waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.performClick();
        OrderManageActivity detail = open(main);
        // buttons() stays empty until every button row is bound, so this waits for the whole
        // button bar, not just part of it.
        waitFor(() -> !buttons(detail).isEmpty());
        return detail;
    }

    private static List<String> buttons(Activity detail) {
        RecyclerView row = detail.findViewById(R.id.orderDetail_buttonRv);
        List<String> texts = new ArrayList<>();
        // A layout without the button list gives an empty result rather than a
        // NullPointerException, which keeps waitFor polling.
        for (int i = 0; row != null && i < row.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder button = row.findViewHolderForAdapterPosition(i);
            // One unbound row makes the whole result empty, so callers never act on a partial list
            // of labels.
            if (button == null) {
                return new ArrayList<>();
            }
            texts.add(((TextView) button.itemView).getText().toString());
        }
        return texts;
    }

    private static void tap(Activity detail, String button) {
        RecyclerView row = detail.findViewById(R.id.orderDetail_buttonRv);
        // The label's index in buttons() is its adapter position, because buttons() reads
        // positions from 0 upward in order.
        row.findViewHolderForAdapterPosition(buttons(detail).indexOf(button)).itemView.performClick();
    }

    private JSONObject order() {
        // Order id 1 is the only order these tests create or seed.
        return server.store().find("orders", "id", 1);
    }

    private static String text(Activity screen, int id) {
        // Casting to TextView also covers the EditText fields, since EditText extends TextView;
        // this reads both labels and typed form values.
        return ((TextView) screen.getWindow().getDecorView().findViewById(id)).getText().toString();
    }

    /** The invoice screen the detail opened, once its form shows. */
    private static InvoiceViewManageActivity invoiceScreen(Activity detail) throws Exception {
        InvoiceViewManageActivity invoice = open(detail);
        // The submit button appearing is taken as the sign that the invoice form has been laid
        // out.
        waitFor(() -> invoice.findViewById(R.id.submit_fapiao) != null);
        return invoice;
    }

    @Test
    public void anInvoiceIsAppliedForWithAChosenHeaderAndItemPricesAndThenShown() throws Exception {
        server.store().user(1).put("invoicetype", 1);
        // A single saved header; the assertions further down expect still one record after
        // submitting, now with the bank number, so the submit updates this header rather than
        // adding one.
        server.store().section("invoiceHeaders").add(JSON.parseObject(
                "{\"id\":1,\"uid\":1,\"companyid\":15,\"headertype\":\"单位\",\"headername\":\"仁和大药房\",\"dutyid\":\"91210100MA0000001X\"}"));
        OrderManageActivity detail = orderDetail("waitDelivery");
        tap(detail, "申请发票");
        InvoiceViewManageActivity apply = invoiceScreen(detail);

        // choose the saved header and the VAT invoice: its address is missing
        apply.findViewById(R.id.selectOffice).performClick();
        AlertDialog headers = (AlertDialog) waitForDialog();
        // Item 0 is the only saved header; choosing it fills the tax number field, checked on the
        // next line.
        shadowOf(headers).clickOnItem(0);
        assertEquals("91210100MA0000001X", text(apply, R.id.office_idNum));
        apply.findViewById(R.id.invoices_diabetic).performClick();
        // With the VAT option chosen but no registered address, the submit is refused with this
        // toast and the form stays open for the fields below.
        assertEquals("请填写公司注册地", toastAfter(() -> apply.findViewById(R.id.submit_fapiao).performClick()));

        ((EditText) apply.findViewById(R.id.office_address)).setText("沈阳市沈河区青年大街 101 号");
        ((EditText) apply.findViewById(R.id.office_phoneNum)).setText("024-22223333");
        ((EditText) apply.findViewById(R.id.bankName)).setText("工商银行沈河支行");
        ((EditText) apply.findViewById(R.id.bankNum)).setText("6222000011112222");
        // the item's price on the invoice
        apply.findViewById(R.id.zidingyiRadio).performClick();
        // The per-item price list appears once the custom-price radio is on; its single row is the
        // order's one product.
        RecyclerView items = apply.findViewById(R.id.zidingyiItemPriceRv);
        ((EditText) waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.fapiao_price)).setText("8.5");
        apply.findViewById(R.id.submit_fapiao).performClick();

        // The detail's button changing from apply to view shows the detail reloaded the order
        // after the invoice was saved.
        waitFor(() -> buttons(detail).contains("查看发票"));
        assertTrue(apply.isFinishing());
        JSONObject invoice = order().getJSONObject("invoice");
        assertEquals("单位-增值税专用发票", invoice.getString("headertype"));
        // 8.5 is the typed item price, not the order's 9.9, so the invoice total follows the
        // per-item prices.
        assertEquals(8.5f, invoice.getFloatValue("invoicetotal"), 0.001f);
        assertEquals(1, server.store().section("invoiceHeaders").size());
        assertEquals("6222000011112222", server.store().find("invoiceHeaders", "id", 1).getString("banknumber"));

        tap(detail, "查看发票");
        InvoiceViewManageActivity seen = invoiceScreen(detail);
        waitFor(() -> text(seen, R.id.officeName).equals("仁和大药房"));
        assertEquals("沈阳市沈河区青年大街 101 号", text(seen, R.id.office_address));
        assertTrue(((RadioButton) seen.findViewById(R.id.invoices_diabetic)).isChecked());

        // the item prices turned off again: the invoice is for the order's total
        RadioButton custom = seen.findViewById(R.id.zidingyiRadio);
        assertTrue(custom.isChecked());
        custom.performClick();
        // The second click unchecks the radio, which a plain RadioButton would not do, so the
        // screen handles this toggle itself.
        assertFalse(custom.isChecked());
        seen.findViewById(R.id.submit_fapiao).performClick();
        // With per-item prices off, the total goes back to the order's 9.9; the exact float
        // comparison holds because both sides come from the same parse of 9.9.
        waitFor(() -> order().getJSONObject("invoice").getFloatValue("invoicetotal") == 9.9f);

        // an update that fails on its way to the server is reported once the screen has closed
        server.route("app/orderApplyInvoice", form -> {
            // Throwing inside the route handler is how this test makes the invoice request fail.
            throw new IllegalStateException("no answer");
        });
        tap(detail, "查看发票");
        InvoiceViewManageActivity again = invoiceScreen(detail);
        waitFor(() -> text(again, R.id.officeName).equals("仁和大药房"));
        assertEquals("申请发票失败", toastAfter(() -> again.findViewById(R.id.submit_fapiao).performClick()));
        assertTrue(again.isFinishing());
    }

    @Test
    public void anInvoiceChosenOnTheConfirmationIsSubmittedWithTheOrder() throws Exception {
        OrderPayManageActivity confirm = confirmation();
        // The invoice row of the store on the confirmation opens the same invoice screen that the
        // order detail uses.
        store(confirm).findViewById(R.id.storeFapiaoLy).performClick();
        InvoiceViewManageActivity apply = invoiceScreen(confirm);
        apply.findViewById(R.id.invoices_people).performClick();
        ((EditText) apply.findViewById(R.id.people_name)).setText("张仁和");
        apply.findViewById(R.id.submit_fapiao).performClick();
        // The store row shows the invoice type and the typed name once the invoice screen hands
        // its choice back.
        waitFor(() -> ((TextView) store(confirm).findViewById(R.id.fapiao)).getText().toString().equals("个人 - 张仁和"));

        submit(confirm);
        // The invoice chosen before the order exists is sent with the order, and its total is the
        // full 9.9 since no item prices were set.
        assertEquals(1, order().getIntValue("invoicetype"));
        assertEquals("张仁和", order().getJSONObject("invoice").getString("headername"));
        assertEquals(9.9f, order().getJSONObject("invoice").getFloatValue("invoicetotal"), 0.001f);
    }

    @Test
    public void aBargainIsSubmittedKeptAndAskedAboutBeforePaying() throws Exception {
        // Only an order waiting for payment offers the bargain button.
        OrderManageActivity detail = orderDetail("waitPay");
        tap(detail, "去议价");
        OrderBargainActivity bargain = open(detail);
        waitFor(() -> !text(bargain, R.id.bargain_orderCodeTv).isEmpty());
        // Submitting before any price is changed is refused with this toast and the screen stays
        // open.
        assertEquals("没有修改任何商品的价格", toastAfter(() -> bargain.findViewById(R.id.submitBargainBtn).performClick()));

        RecyclerView items = bargain.findViewById(R.id.bargainOrderItemRv);
        ((EditText) waitFor(() -> items.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.bargain_price)).setText("8");
        // One pack at the typed price: 8 × 1 gives the total ¥8.0.
        assertEquals("¥8.0", text(bargain, R.id.bargainTotalPrice));
        ((EditText) bargain.findViewById(R.id.bargain_message)).setText("老客户");
        bargain.findViewById(R.id.submitBargainBtn).performClick();
        waitFor(bargain::isFinishing);
        // After submitting, the stored order's bargainType is 0, and one bargain record keeps the
        // price and message.
        assertEquals(0, order().getIntValue("bargainType"));
        JSONObject kept = server.store().section("bargains").getJSONObject(0);
        assertEquals(8f, kept.getFloatValue("bargainPrice"), 0.001f);
        assertEquals("老客户", kept.getString("message"));

        // the detail shows the bargain waiting for review; paying asks first
        OrderManageActivity again = detail();
        waitFor(() -> buttons(again).contains("查看议价单"));
        tap(again, "付款");
        AlertDialog ask = (AlertDialog) waitForDialog();
        // While a bargain waits for review, paying asks this question first; dismissing it leaves
        // the order unpaid.
        assertEquals("您的订单已提交了议价，需等待商家审核，确定要现在按原价支付吗？", shadowOf(ask).getMessage().toString());
        ask.dismiss();

        tap(again, "查看议价单");
        OrderBargainActivity seen = open(again);
        RecyclerView seenItems = seen.findViewById(R.id.bargainOrderItemRv);
        waitFor(() -> !text(seen, R.id.bargain_orderCodeTv).isEmpty() && seenItems.findViewHolderForAdapterPosition(0) != null);
        // The saved price comes back as 8.0, in float formatting, in the item's price field.
        assertEquals("8.0", ((EditText) seenItems.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bargain_price)).getText().toString());
    }

    @Test
    public void bargainPricesTypedInAScrolledListStayWithTheirItems() throws Exception {
        // A bare logged-in main screen: the order is seeded by hand below instead of going through
        // the cart.
        main = shopMain("13800000001");
        StringBuilder items = new StringBuilder();
        // Twelve lines of one product at 20.0 each, item ids 1 to 12, so the seeded total is 12 ×
        // 20 = 240.0.
        for (int i = 1; i <= 12; i++) {
            items.append(i > 1 ? "," : "").append("{\"id\": ").append(i).append(", \"oid\": 1, \"pid\": 3, \"productname\": \"阿莫西林胶囊\", ")
                    .append("\"number\": 1, \"originalprice\": 20.0, \"promoteprice\": 20.0, \"status\": \"Buying\"}");
        }
        // Status waitPay makes the detail offer the bargain button; the creation date is now,
        // formatted the way the order JSON expects.
        server.store().section("orders").add(JSON.parseObject("{\"id\": 1, \"uid\": 1, \"companyid\": 15, \"ordercode\": \"DS1\", \"status\": \"waitPay\", "
                + "\"createdate\": \"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\", \"total\": 240.0, \"businessbuytype\": 0, "
                + "\"bargainType\": -1, \"invoicetype\": 0, \"orderItems\": [" + items + "]}"));
        OrderManageActivity detail = detail();
        tap(detail, "去议价");
        OrderBargainActivity bargain = open(detail);
        RecyclerView list = bargain.findViewById(R.id.bargainOrderItemRv);
        waitFor(() -> !text(bargain, R.id.bargain_orderCodeTv).isEmpty() && list.findViewHolderForAdapterPosition(0) != null);
        ((EditText) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.bargain_price)).setText("8");

        // scrolled to the last item: the rows the list shows again are empty for the items without a price
        Set<String> shown = new HashSet<>();
        // Scrolls 40 px at a time, at most 100 times, until the last row (position 11) is bound;
        // each step records the price text of every bound row other than the first, so a recycled
        // row still showing item 1's 8 would be caught.
        for (int i = 0; i < 100 && list.findViewHolderForAdapterPosition(11) == null; i++) {
            list.scrollBy(0, 40);
            for (int position = 1; position < 12; position++) {
                RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
                if (row != null) {
                    shown.add(((EditText) row.itemView.findViewById(R.id.bargain_price)).getText().toString());
                }
            }
        }
        // Only empty texts were seen, so no typed price moved to another item.
        assertEquals(Collections.singleton(""), shown);
        ((EditText) list.findViewHolderForAdapterPosition(11).itemView.findViewById(R.id.bargain_price)).setText("9");
        // Item 1 at 8, item 12 at 9 and the other ten at 20: 8 + 9 + 10 × 20 = 217.
        assertEquals("¥217.0", text(bargain, R.id.bargainTotalPrice));
        bargain.findViewById(R.id.submitBargainBtn).performClick();
        waitFor(bargain::isFinishing);
        List<String> kept = new ArrayList<>();
        for (int i = 0; i < server.store().section("bargains").size(); i++) {
            JSONObject offer = server.store().section("bargains").getJSONObject(i);
            kept.add(offer.getIntValue("oiid") + ":" + offer.getFloatValue("bargainPrice"));
        }
        // Only the two changed items are kept, keyed by their item id, in list order.
        assertEquals(Arrays.asList("1:8.0", "12:9.0"), kept);
    }
}
