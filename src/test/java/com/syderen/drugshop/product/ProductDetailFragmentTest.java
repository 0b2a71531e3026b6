/*
 * Robolectric tests drive the product detail screen through its real views. Each starts from a
 * user logged in with shopMain, taps a home-list row, and reaches ProductManageActivity through
 * open. Assertions cover both the views and what the test server's store recorded. The helpers
 * poll until the server's answers are bound, because requests answer asynchronously. The latest
 * popup and dialog are read from Robolectric's shadows, so each check must come right after the
 * action that showed them. Some tests edit server.store() before a screen loads or refreshes, so
 * the next response carries the changed data.
 */
package com.syderen.drugshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.data.ProductInfoBean;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.pay.OrderPayManageActivity;
import com.syderen.drugshop.popup.ImageViewShowPopup;
import com.syderen.drugshop.popup.ProductConfirmPopup;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * A product's detail, opened by tapping the product on the home page after logging in: the
 * product, adding to the cart, favourites, share, exchange items, buying and points exchange.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailFragmentTest extends AppHost {

    /** The detail of the home list's product at `position` (2: 阿莫西林胶囊, product 3), once the server's copy shows. */
    private static ProductManageActivity detail(ShopMainActivity main, int position) throws Exception {
        // The home tab must be the current fragment first, so that recomProductsRv is the bound
        // home list before a row is looked up.
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // The row may not be bound on the first layout pass, so its holder is polled. The click
        // goes to the name view, and open(main) then takes up the activity it started.
        waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.gridProduct_name).performClick();
        return shown(open(main));
    }

    private static ProductManageActivity shown(ProductManageActivity detail) throws InterruptedException {
        // productStoreLy being shown is taken as the sign that the server's detail has been bound.
        // The null check covers a layout that is not inflated yet.
        waitFor(() -> detail.findViewById(R.id.productStoreLy) != null && detail.findViewById(R.id.productStoreLy).isShown());
        return detail;
    }

    /** Waits until the page's loading dialog has closed, once its requests have all answered. */
    private static void loaded(ProductManageActivity page) throws InterruptedException {
        // Only the latest dialog is examined. It must belong to this page (its context wraps the
        // activity) and be closed, so a dialog left from an earlier screen cannot end the wait.
        waitFor(() -> ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext() == page
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    private static PopupWindow popup() {
        // Robolectric keeps only the most recently shown popup window for the application, so this
        // is whatever the last action opened, whether it still shows or not.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types the count into the shown ProductConfirmPopup and taps its confirm button. */
    private static void confirm(String count) {
        // This relies on the latest popup being the buy popup. Setting the text replaces any count
        // the popup filled in itself.
        View buy = popup().getContentView();
        ((EditText) buy.findViewById(R.id.productbuy_num)).setText(count);
        buy.findViewById(R.id.productConfirm).performClick();
    }

    private static View row(RecyclerView list, int position) throws InterruptedException {
        // The holder is polled because RecyclerView binds rows on a later layout pass.
        return waitFor(() -> list.findViewHolderForAdapterPosition(position)).itemView;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsTheServersProductPicturesAndRecommendations() throws Exception {
        // 13800000001 is the user who may buy, unlike 13800000003 in the refusal test. Position 2
        // opens product 3.
        ProductManageActivity detail = detail(shopMain("13800000001"), 2);
        View screen = detail.getWindow().getDecorView();
        assertEquals("阿莫西林胶囊 0.25g*24粒", text(screen, R.id.productDetailName));
        // pricecompany: the price carries its unit
        assertEquals("¥15.0/盒", text(screen, R.id.productDetailPrice));
        assertEquals("¥18.0", text(screen, R.id.productDetailOriPrice));
        assertEquals("满100元减10元", text(screen, R.id.detail_manjianTv));
        assertEquals("190盒", text(screen, R.id.shenyangStock));
        assertEquals("康源医药有限公司", text(screen, R.id.store_name));
        ViewPager pictures = detail.findViewById(R.id.productDetailImgs);
        assertEquals(1, pictures.getAdapter().getCount());
        // same category (抗生素), without the product itself
        RecyclerView recommended = detail.findViewById(R.id.detail_recomm);
        // The count is polled, since the recommendation list can fill after the detail itself
        // shows.
        waitFor(() -> recommended.getAdapter().getItemCount() == 3);

        long now = SystemClock.uptimeMillis();
        // A down and an up 2 px apart within 50 ms stay inside the touch slop, so the pager sees a
        // tap rather than a swipe, and the picture popup opens.
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pictures.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 52, 50, 0));
        assertTrue(popup() instanceof ImageViewShowPopup);
        assertTrue(popup().isShowing());

        // Tapping the first recommendation opens a second detail screen from this one. Its name
        // shows which product was recommended first.
        waitFor(() -> recommended.findViewHolderForAdapterPosition(0)).itemView.performClick();
        ProductManageActivity other = shown(open(detail));
        assertEquals("头孢克肟片 0.1g*6片", text(other.getWindow().getDecorView(), R.id.productDetailName));
    }

    @Test
    public void addToCartTakesTheChosenCountWithinTheStock() throws Exception {
        ProductManageActivity detail = detail(shopMain("13800000001"), 2);
        detail.findViewById(R.id.deatil_addCart).performClick();
        assertTrue(popup() instanceof ProductConfirmPopup);
        // 190 in the user's warehouse (沈阳)
        assertEquals("所填数量超出库存量了！", toastAfter(() -> confirm("192")));
        // The refused count must not reach the server.
        assertTrue(server.store().section("cartItems").isEmpty());

        // 4 is two packs of 2 and within 190, so it is accepted and the popup closes.
        assertEquals("加入购物车成功", toastAfter(() -> confirm("4")));
        assertFalse(popup().isShowing());
        assertEquals(4f, server.store().find("cartItems", "pid", 3).getFloatValue("number"), 0);
        // The badge counts cart lines, not units, so four units of one product read "1".
        waitFor(() -> "1".equals(badge(detail.getWindow().getDecorView())));
    }

    @Test
    public void aLoneDecimalPointCountsAsNoCount() throws Exception {
        ProductManageActivity detail = detail(shopMain("13800000001"), 2);
        // Letting the loading finish first means the popup opens with the server's pack size of 2
        // already known.
        loaded(detail);
        detail.findViewById(R.id.deatil_addCart).performClick();
        // A lone "." gives no number, so it is refused like an empty field rather than read as
        // zero.
        assertEquals("请填写数量", toastAfter(() -> confirm(".")));
        // adding starts from none: one pack of 2
        popup().getContentView().findViewById(R.id.productbuy_add).performClick();
        // The count is shown as a float string, so one pack reads "2.0".
        assertEquals("2.0", text(popup().getContentView(), R.id.productbuy_num));
    }

    @Test
    public void purchaseIsRefusedToSalesmenOffPacksAndOutOfStock() throws Exception {
        ProductManageActivity detail = detail(shopMain("13800000003"), 2);
        // The salesman is refused by the buy button itself, before any popup opens.
        assertEquals("您是业务员，不能下单购买商品", toastAfter(() -> detail.findViewById(R.id.detail_buyBtn).performClick()));
        // sold in packs of 2
        detail.findViewById(R.id.deatil_addCart).performClick();
        // 3 is not a whole multiple of the pack size 2.
        assertEquals("最小包装是2.0,请填写整数倍", toastAfter(() -> confirm("3")));
        // The popup is dismissed by hand so that it does not cover the refreshed page.
        popup().dismiss();

        // sold out in the user's warehouse: the refreshed detail marks it and refuses it
        server.store().find("products", "id", 3).put("shenyangStock", 0);
        ((SmartRefreshLayout) detail.findViewById(R.id.detail_smartRefresh)).autoRefresh();
        // The refresh must bring back the changed stock before the state image shows; only then is
        // the add-to-cart tap checked.
        waitFor(() -> detail.findViewById(R.id.productStateImg).isShown());
        assertEquals("此地区无货，去看看其他商品吧！", toastAfter(() -> detail.findViewById(R.id.deatil_addCart).performClick()));
        assertTrue(server.store().section("cartItems").isEmpty());
    }

    @Test
    public void collectAndUncollectAreKeptByTheServer() throws Exception {
        ProductManageActivity detail = detail(shopMain("13800000001"), 2);
        CheckBox collect = detail.findViewById(R.id.detail_collectBtn);
        assertFalse(collect.isChecked());
        // Checking sends the favourite. The server's record keeps the price shown at that moment
        // (15.0) as collectionprice.
        collect.performClick();
        JSONObject favorite = waitFor(() -> server.store().find("favorites", "uid", 1));
        assertEquals(3, favorite.getIntValue("pid"));
        assertEquals(15f, favorite.getFloatValue("collectionprice"), 0);

        collect.performClick();
        // findAll is polled down to empty, so the uncheck must remove every favourite of this
        // user, not just one.
        waitFor(() -> server.store().findAll("favorites", "uid", 1).isEmpty());
    }

    /**
     * Native graphics mode makes canvas drawing produce real pixels; without it the poster would
     * hold no QR code that could be decoded.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSendsThePosterWithTheAppsQrCode() throws Exception {
        ProductManageActivity detail = detail(shopMain("13800000001"), 2);
        detail.findViewById(R.id.detail_shareBtn).performClick();
        // The share board is an AlertDialog; its first item is the target the toast names.
        AlertDialog board = (AlertDialog) waitForDialog();
        assertEquals("WEIXIN 分享成功啦", toastAfter(() -> shadowOf(board).clickOnItem(0)));

        // Exactly one file is expected in the share cache under the app's cache dir, so a file
        // left over there would fail the count.
        File[] shared = new File(detail.getCacheDir(), "umeng_cache").listFiles();
        assertEquals(1, shared.length);
        BufferedImage poster = ImageIO.read(shared[0]);
        // The ARGB pixels are read row by row (scansize equal to the width), the layout
        // RGBLuminanceSource expects.
        int[] pixels = poster.getRGB(0, 0, poster.getWidth(), poster.getHeight(), null, 0, poster.getWidth());
        // TRY_HARDER makes ZXing search the whole poster more thoroughly, since the code covers
        // only part of the picture.
        String qr = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(poster.getWidth(), poster.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
        // The code must carry the test server's download link with the company id 15.
        assertEquals("http://127.0.0.1:18090/drugshop/drugshopopen/downloadapk?companyID=15", qr);
    }

    @Test
    public void shareWithoutTheServersDetailDoesNothing() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // The row is tapped while the server still answers. The server is then stopped before the
        // detail activity is created, so the detail request fails.
        waitFor(() -> list.findViewHolderForAdapterPosition(2)).itemView.findViewById(R.id.gridProduct_name).performClick();
        // the server is gone: the detail request fails
        server.stop();
        server = null;
        ProductManageActivity detail = open(main);
        // The loading dialog still closes once the failed request ends; share is tried only after
        // that.
        loaded(detail);
        detail.findViewById(R.id.detail_shareBtn).performClick();
        // No share board appears: the latest dialog is still the closed loading dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingADiscountedProductStopsItsCountdown() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // 感冒灵颗粒: a special price counting down to the promotion's end
        waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.gridProduct_name).performClick();
        // A controller is used instead of open so the test can drive pause, stop and destroy
        // itself. The intent is the one the home screen started.
        ActivityController<ProductManageActivity> page = Robolectric.buildActivity(ProductManageActivity.class,
                waitFor(() -> shadowOf(main).getNextStartedActivity())).setup();
        TextView seconds = page.get().findViewById(R.id.detail_discountSecondNumber);
        // Clearing the seconds first proves that a later non-empty value was written by the
        // running countdown, not by the first bind.
        seconds.setText("");
        waitFor(() -> seconds.getText().length() > 0);
        loaded(page.get());

        // After destroy, the field is cleared again and the main looper is run on for three
        // seconds. A countdown that was still ticking would write a value back.
        page.pause().stop().destroy();
        seconds.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("", seconds.getText().toString());
    }

    @Test
    public void exchangeItemsOfACartLineGoIntoTheCart() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        // 感冒灵颗粒 into the cart from the home list: its offer lets the user add 维生素C片 and 钙片
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        // cart_add on the home row puts one pack into the cart without opening the detail. The new
        // cart line's id is what the exchange screen is opened with.
        waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.cart_add).performClick();
        int oiid = waitFor(() -> server.store().find("cartItems", "pid", 1)).getIntValue("id");

        // This starts the exchange screen from main, and open then takes up the started activity.
        ProductManageActivity.actionStartToExchangeItems(main, oiid);
        ProductManageActivity exchange = open(main);
        RecyclerView items = exchange.findViewById(R.id.exProductListRv);
        waitFor(() -> items.getAdapter().getItemCount() == 2);
        assertEquals("¥5.0/瓶", text(row(items, 0), R.id.itemex_productExchangePrice));
        // Checking the row selects it, and the add raises it. The final count of 2 shows that the
        // check gave 1 unit.
        row(items, 0).findViewById(R.id.itemex_checkBox).performClick();
        row(items, 0).findViewById(R.id.itemex_add).performClick();
        // at most 2 of it
        View first = row(items, 0);
        assertEquals("换购商品，限购2瓶", toastAfter(() -> first.findViewById(R.id.itemex_add).performClick()));

        exchange.findViewById(R.id.exProduct_sure).performClick();
        // Confirming saves the choice on the server and closes the screen. The cart line then
        // holds only the checked item, pid 8, with 2 units.
        waitFor(exchange::isFinishing);
        JSONArray taken = server.store().find("cartItems", "id", oiid).getJSONArray("exchangeItems");
        assertEquals(1, taken.size());
        assertEquals(8, taken.getJSONObject(0).getIntValue("pid"));
        assertEquals(2f, taken.getJSONObject(0).getFloatValue("number"), 0);
    }

    @Test
    public void exchangeItemsInStockCanBeChosenAfterScrollingPastOneOutOfStock() throws Exception {
        // the offer of 感冒灵颗粒 starts with 罗红霉素片 (none in stock) and goes on with ten products in stock
        JSONArray offered = server.store().section("exchanges").getJSONObject(0).getJSONArray("items");
        // One out-of-stock product at index 0, the two items already there, and eight appended
        // give 1 + 2 + 8 = 11 rows, ten of them in stock.
        offered.add(0, JSONObject.parseObject("{\"pid\": 10, \"exchangeprice\": 6.0, \"exchangeMaxNum\": 0}"));
        for (int pid : new int[]{2, 3, 4, 6, 7, 9, 11, 13}) {
            offered.add(JSONObject.parseObject("{\"pid\": " + pid + ", \"exchangeprice\": 6.0, \"exchangeMaxNum\": 0}"));
        }
        ShopMainActivity main = shopMain("13800000001");
        RecyclerView list = main.findViewById(R.id.recomProductsRv);
        waitFor(() -> list.findViewHolderForAdapterPosition(0)).itemView.findViewById(R.id.cart_add).performClick();
        int oiid = waitFor(() -> server.store().find("cartItems", "pid", 1)).getIntValue("id");

        ProductManageActivity.actionStartToExchangeItems(main, oiid);
        ProductManageActivity exchange = open(main);
        RecyclerView items = exchange.findViewById(R.id.exProductListRv);
        waitFor(() -> items.getAdapter().getItemCount() == 11);
        // The out-of-stock row's checkbox is disabled.
        assertFalse(row(items, 0).findViewById(R.id.itemex_checkBox).isEnabled());
        // Thirty scrolls of 100 px move well past the first rows, so the holders on screen are
        // reused ones. Each rebind must enable the checkbox again rather than keep row 0's
        // disabled state.
        for (int i = 0; i < 30; i++) {
            items.scrollBy(0, 100);
        }
        waitFor(() -> items.findViewHolderForAdapterPosition(10));
        for (int i = 0; i < items.getChildCount(); i++) {
            View shown = items.getChildAt(i);
            // A position above 0 proves row 0 has scrolled away, so every visible row is an item
            // in stock.
            assertTrue(items.getChildAdapterPosition(shown) > 0);
            assertTrue(shown.findViewById(R.id.itemex_checkBox).isEnabled());
        }
    }

    @Test
    public void buyNowAndPointsExchangeLeadToTheOrder() throws Exception {
        ShopMainActivity main = shopMain("13800000001");
        ProductManageActivity detail = detail(main, 2);
        detail.findViewById(R.id.detail_buyBtn).performClick();
        // 4 is two packs within the stock, so buying goes straight on to the order screen.
        confirm("4");
        assertEquals(OrderPayManageActivity.class, nextScreen(detail));

        // 维生素C片 for 200 of the user's 500 points
        server.store().find("products", "id", 8).put("integralprice", 200);
        // Only the id is set; the screen shows the integralprice just changed on the server.
        ProductInfoBean vitaminC = new ProductInfoBean();
        vitaminC.setId(8);
        ProductManageActivity.actionStartToProductDetail2(main, MainApplication.getInstance().getUserInfo(), vitaminC);
        ProductManageActivity points = shown(open(main));
        assertEquals("200", text(points.getWindow().getDecorView(), R.id.detailJifenPrice));
        points.findViewById(R.id.jifenChangeBtn).performClick();
        // The points popup shows the price with its unit. Confirming 1 unit spends 200 of the 500
        // points.
        assertEquals("200积分", text(popup().getContentView(), R.id.buy_productJifen));
        confirm("1");
        assertEquals(OrderPayManageActivity.class, nextScreen(points));
    }
}
