/*
 * The tests open the store chat from three entry points and check each side of a message. A sent
 * text is checked in the list and in the server's chatLogs section. A message the server pushes
 * for admin 15 to user 1 is checked as it appears on screen. connected() treats an enabled send
 * button as a live chat. row() waits for an exact item count and scrolls before reading a holder,
 * because the list binds only visible rows. said() seeds chatLogs before the chat opens, so the
 * log loaded on entry includes those records. Other tests in the file cover an emoji image that
 * fails to load, the order card and the tourist refusal.
 */
package com.syderen.drugshop.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.admin.AdminManageActivityTest;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.data.TbAdminBean;
import com.syderen.drugshop.data.UserOrderInfoBean;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.order.OrderManageActivity;
import com.syderen.drugshop.product.ProductManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

/**
 * The chat with the store's customer service, opened from the store page, a product's detail or
 * an order: the chat log, sending over the chat socket, what the store says, emoji, pictures and
 * the product and order cards.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerActivityTest extends AppHost {

    /** The chat, once it is connected (sending is allowed). */
    private static CustomerActivity connected(Activity from) throws Exception {
        // The send button is disabled until the chat connects. Waiting on it keeps a send from
        // happening too early.
        CustomerActivity chat = open(from);
        waitFor(() -> chat.findViewById(R.id.customer_sendBtn).isEnabled());
        return chat;
    }

    private static CustomerActivity fromStorePage() throws Exception {
        // Logs in as user 1, the fromid every send below is checked against. The store page
        // belongs to admin 15.
        AdminManageActivity store = AdminManageActivityTest.storePage("13800000001");
        store.findViewById(R.id.contact_callphoneLy).performClick();
        return connected(store);
    }

    /** The product detail of the home list's third product (阿莫西林胶囊, product 3). */
    private static ProductManageActivity productDetail(ShopMainActivity main) throws Exception {
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // Clicking the product name at position 2, the third card, opens the detail screen.
        waitFor(() -> list.findViewHolderForAdapterPosition(2)).itemView.findViewById(R.id.gridProduct_name).performClick();
        ProductManageActivity detail = open(main);
        // The store section is shown only after the detail has loaded, so the ask button is not
        // pressed earlier.
        waitFor(() -> detail.findViewById(R.id.productStoreLy) != null && detail.findViewById(R.id.productStoreLy).isShown());
        return detail;
    }

    /** The row's view once the list holds count rows. */
    private static View row(CustomerActivity chat, int count, int position, int id) throws InterruptedException {
        RecyclerView list = chat.findViewById(R.id.customer_messageRv);
        waitFor(() -> list.getAdapter().getItemCount() == count);
        // A RecyclerView binds only rows near the viewport, so scrolling first makes the holder at
        // position appear.
        list.scrollToPosition(position);
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView.findViewById(id);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private JSONObject logged(String field, Object value) throws InterruptedException {
        // The send arrives at the server asynchronously, so the record is retried until it exists.
        return waitFor(() -> server.store().find("chatLogs", field, value));
    }

    @Test
    public void logLoadsTextsGoToTheStoreAndTheStoreAnswers() throws Exception {
        CustomerActivity chat = fromStorePage();
        // The log on entry holds two records: the user's own text at 0 and the store's answer at
        // 1.
        assertEquals("请问阿莫西林胶囊什么时候到货？", text(row(chat, 2, 0, R.id.tv_mine_content)));
        assertEquals("您好，明天上午到货。", text(row(chat, 2, 1, R.id.tv_receive_content)));

        assertEquals("请输入消息内容", toastAfter(() -> chat.findViewById(R.id.customer_sendBtn).performClick()));
        EditText input = chat.findViewById(R.id.customer_input);
        input.setText("有板蓝根颗粒吗？");
        chat.findViewById(R.id.customer_sendBtn).performClick();
        JSONObject sent = logged("context", "有板蓝根颗粒吗？");
        // The ids are stored as strings, so they are compared as strings here.
        assertEquals("1", sent.getString("fromid"));
        assertEquals("15", sent.getString("toid"));
        assertEquals("有板蓝根颗粒吗？", text(row(chat, 3, 2, R.id.tv_mine_content)));
        // The input is cleared after a successful send.
        assertEquals("", input.getText().toString());

        // The server pushes this message from store 15 to user 1. It becomes row 3 without any
        // action on the screen.
        server.chat().storeSays(15, 1, "有的，欢迎下单。");
        assertEquals("有的，欢迎下单。", text(row(chat, 4, 3, R.id.tv_receive_content)));
    }

    @Test
    public void emojiAndPictureAreSent() throws Exception {
        CustomerActivity chat = fromStorePage();
        chat.findViewById(R.id.customer_emojiBtn).performClick();
        RecyclerView emojis = chat.findViewById(R.id.customer_emojiRv);
        // Tapping the third emoji sends it at once as an emoji tag. It shows as row 2 on the
        // sending side.
        waitFor(() -> emojis.findViewHolderForAdapterPosition(2)).itemView.performClick();
        assertEquals("1", logged("context", "<emoji>zan.png</emoji>").getString("fromid"));
        assertTrue(row(chat, 3, 2, R.id.right_sendMsgLy).isShown());

        chat.findViewById(R.id.customer_pictureBtn).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.selectPhoto_album).performClick();
        ShadowActivity.IntentForResult album = waitFor(() -> shadowOf(chat).getNextStartedActivityForResult());
        Uri photo = Uri.parse("content://media/external/images/media/9");
        // Registers three bytes behind the content URI, so the app can read the picked photo.
        shadowOf(chat.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        shadowOf(chat).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(photo));
        assertTrue(row(chat, 4, 3, R.id.sendPicture).isShown());
        // The upload is logged under a server-side name, and the server then holds a file of
        // non-zero length under that name.
        JSONObject picture = logged("picturepath", "chat_1_1.jpg");
        assertEquals("1", picture.getString("fromid"));
        assertTrue(server.store().file("sendPicture/chat_1_1.jpg").length > 0);
    }

    /** Puts a text of the user 1 (or of the store 15 to him) into the chat log. */
    private void said(boolean byUser, String context) {
        JSONObject record = new JSONObject();
        // The id is the section size plus 1. With the two seeded records the first id is 3, and
        // the ids run on in sequence.
        record.put("id", server.store().section("chatLogs").size() + 1);
        // Matches the string ids a real send stores. The store's messages go the other way, from
        // 15 to 1.
        record.put("fromid", byUser ? "1" : "15");
        record.put("toid", byUser ? "15" : "1");
        record.put("companyID", 15);
        record.put("context", context);
        record.put("strtime", "2026-12-05 10:00:00");
        server.store().section("chatLogs").add(record);
    }

    /** The text a chat row shows, the user's or the store's. */
    private static String shown(View row) {
        TextView mine = row.findViewById(R.id.tv_mine_content);
        // A row shows either the mine view or the receive view, and each one lacks the other view.
        return text(mine != null ? mine : row.findViewById(R.id.tv_receive_content));
    }

    @Test
    public void emojiMessagesKeepTheirOwnTextWhenTheirRowsAreReused() throws Exception {
        // Adds 28 records numbered 3 to 30, the even ones by the user. With the two seeded records
        // the list holds 30, so position p should show number p + 1.
        for (int i = 3; i <= 30; i++) {
            said(i % 2 == 0, "第" + i + "条@!%##<emoji>zan.png</emoji>");
        }
        CustomerActivity chat = fromStorePage();
        RecyclerView list = chat.findViewById(R.id.customer_messageRv);
        // The expected text ends in a space where the emoji stood, after the separator and tag are
        // removed.
        waitFor(() -> list.getAdapter().getItemCount() == 30 && shown(list.getChildAt(list.getChildCount() - 1)).equals("第30条 "));
        // up to the first message and back down in one go, the rows taking other messages on the way
        for (int i = 0; i < 40; i++) {
            // 40 steps of 100 px each way reach the top and come back, so rows are recycled for
            // other messages along the way.
            list.scrollBy(0, -100);
        }
        for (int i = 0; i < 40; i++) {
            list.scrollBy(0, 100);
        }
        // A row whose text is still shorter than its own expected text has not finished rebinding,
        // so the check is retried.
        waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (shown(row).length() < ("第" + (list.getChildAdapterPosition(row) + 1) + "条 ").length()) {
                    return false;
                }
            }
            return true;
        });
        // Only rows visible at the bottom are checked. All of them are numbered messages, so each
        // must match its own position and not text carried over from a recycled row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals("第" + (list.getChildAdapterPosition(row) + 1) + "条 ", shown(row));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void emojiThatFailsToLoadLeavesTheRestOfTheMessage() throws Exception {
        // an emoji file the server holds but no picture can be read from
        server.store().putFile("sendPicture/emoji/broken.png", new byte[]{1, 2, 3});
        // These become rows 2 and 3, after the two seeded records, so the list holds 4.
        said(true, "我要@!%##<emoji>broken.png</emoji>@!%##两盒");
        said(false, "好的@!%##<emoji>broken.png</emoji>@!%##马上发货");
        CustomerActivity chat = fromStorePage();
        TextView mine = (TextView) row(chat, 4, 2, R.id.tv_mine_content);
        // The broken emoji leaves no character behind. The lengths 4 and 6 are those of the joined
        // texts, reached only once both pieces are shown.
        assertEquals("我要两盒", waitFor(() -> mine.length() >= 4 ? text(mine) : null));
        TextView store = (TextView) row(chat, 4, 3, R.id.tv_receive_content);
        assertEquals("好的马上发货", waitFor(() -> store.length() >= 6 ? text(store) : null));
    }

    @Test
    public void productOrOrderCardIsSentWhenTheChatOpensFromOne() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        ProductManageActivity detail = productDetail(main);
        // Opening the chat from the detail sends the product card without typing. Its record is
        // the one with pid 3.
        detail.findViewById(R.id.detail_askBtn).performClick();
        CustomerActivity chat = connected(detail);
        assertEquals("1", logged("pid", 3).getString("fromid"));
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(row(chat, 3, 2, R.id.right_productName)));
        row(chat, 3, 2, R.id.right_productLy).performClick();
        assertEquals(ProductManageActivity.class, nextScreen(chat));

        // an order of the server, as the order detail opens the chat with it
        JSONObject order = JSON.parseObject("{\"id\": 7, \"uid\": 1, \"companyid\": 15, \"status\": \"finish\", \"ordercode\": \"DS202612050007\","
                + " \"ordernumber\": 2, \"total\": 30.0, \"createdate\": \"2026-12-05 10:00:00\", \"orderItems\": [{\"pid\": 3, \"number\": 2}]}");
        // The order is added to the store so the server knows order 7 when the chat sends its
        // card.
        server.store().section("orders").add(order);
        UserOrderInfoBean shown = JSON.parseObject(order.toJSONString(), UserOrderInfoBean.class);
        // The order item's product is filled from the store copy, so the card has the product's
        // data.
        shown.getOrderItems().get(0).setProduct(JSON.parseObject(server.store().find("products", "id", 3).toJSONString(), ProductInfoBean.class));
        TbAdminBean admin = JSON.parseObject(server.store().admin(15).toJSONString(), TbAdminBean.class);
        CustomerActivity.actionStart(main, admin, null, shown);
        CustomerActivity orderChat = connected(main);
        assertEquals("1", logged("oid", 7).getString("fromid"));
        // Row 3, after the three earlier rows. The count 2 and total 30.0 come from ordernumber
        // and total in the JSON above.
        assertEquals("订单号：DS202612050007", text(row(orderChat, 4, 3, R.id.right_orderCode)));
        assertEquals("共2件商品：合计¥30.0", text(row(orderChat, 4, 3, R.id.right_orderContent)));
        row(orderChat, 4, 3, R.id.right_orderLy).performClick();
        assertEquals(OrderManageActivity.class, nextScreen(orderChat));
    }

    @Test
    public void touristIsNotPutThroughToTheStore() throws Exception {
        LoginActivity login = loginScreen();
        // The tourist login gets as far as a product detail, and the ask button then refuses with
        // a toast.
        login.findViewById(R.id.touristLoginBtn).performClick();
        ProductManageActivity detail = productDetail(open(login));
        assertEquals("您现在是游客身份，请先登录", toastAfter(() -> detail.findViewById(R.id.detail_askBtn).performClick()));
    }
}
