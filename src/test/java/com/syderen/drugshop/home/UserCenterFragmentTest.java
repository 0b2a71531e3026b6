/*
 * Robolectric tests that drive the main screen's user tab against the in-process server held in
 * `server`, checking what the user centre shows and which screens its entries open. The helpers
 * chain: `home` waits for the home tab, `userTab` clicks the user button and waits for the centre,
 * and `order` writes orders straight into the server's store. Store data must be seeded before the
 * screen that reads it is opened. That is why orders and the user's name are written before
 * `userTab`, while the avatar test checks the store only after the upload.
 */
package com.syderen.drugshop.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.address.AddressManager_Activity;
import com.syderen.drugshop.admin.AdminManageActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.repalceorder.RepalceOrderActivity;
import com.syderen.drugshop.userset.FavoriteCenterFragment;
import com.syderen.drugshop.userset.UserInfoFragment;
import com.syderen.drugshop.userset.UserManageActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user tab after logging in from the start: the user centre and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest extends AppHost {

    /**
     * Returns the same activity once its current fragment tag names the home tab fragment. It is
     * package-visible, so other tests in this package can reuse it.
     */
    static ShopMainActivity home(ShopMainActivity main) throws Exception {
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        return main;
    }

    /**
     * Waits for the home tab before clicking, so the click lands on a fully started main screen.
     * It then waits until the fragment tag switches to the user centre.
     */
    private static ShopMainActivity userTab(ShopMainActivity main) throws Exception {
        home(main).findViewById(R.id.userBtn).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserCenterFragment.class.getName()));
        return main;
    }

    /**
     * Casts the view to TextView, so an id that is missing or is not a TextView fails with an
     * exception instead of returning text.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Writes an order directly into the server's "orders" section with only the fields the
     * centre's counts need: id, uid, companyid and status.
     */
    private void order(int uid, String status) {
        JSONObject order = new JSONObject();
        // The id is the section size plus one, so the first order gets 1 and the fourth gets 4.
        // This numbering stays unique only while nothing is removed from the section.
        order.put("id", server.store().section("orders").size() + 1);
        order.put("uid", uid);
        order.put("companyid", 15);
        order.put("status", status);
        // Only screens that load after this call see the order; a centre that is already shown is
        // not refreshed.
        server.store().section("orders").add(order);
    }

    /**
     * User 1 has two orders waiting for payment and one waiting for confirmation. The order
     * waiting for delivery belongs to user 4, so it must not be counted.
     */
    @Test
    public void centreShowsTheServersUserAndOrderCountsByStatus() throws Exception {
        order(1, "waitPay");
        order(1, "waitPay");
        order(1, "waitConfirm");
        order(4, "waitDelivery");
        ShopMainActivity main = home(shopMain("13800000001"));
        // The name is changed after home has loaded but before the tab opens, so it can only
        // appear if the centre fetches the user when it opens.
        server.store().user(1).put("fullname", "仁和大药房连锁");
        userTab(main);
        waitFor(() -> text(main, R.id.userCenter_name).equals("仁和大药房连锁"));
        // The count badges appear only after the server answers, so the test waits before reading
        // them.
        waitFor(() -> main.findViewById(R.id.userCenter_waitPayNum).isShown());
        assertEquals("2", text(main, R.id.userCenter_waitPayNum));
        assertEquals("1", text(main, R.id.userCenter_waitConfirmNum));
        // A status with no orders for this user shows no badge at all, not a badge reading zero.
        assertFalse(main.findViewById(R.id.userCenter_waitDeliveryNum).isShown());
        assertFalse(main.findViewById(R.id.userCenter_finishNum).isShown());
        // The order-for-customers entry is hidden for this user; the entries test shows it for
        // account 13800000003.
        assertFalse(main.findViewById(R.id.userCenter_replaceOrder).isShown());
        ImageView head = main.findViewById(R.id.userCenter_head);
        // The head image only becomes a BitmapDrawable once the avatar picture has been loaded.
        waitFor(() -> head.getDrawable() instanceof BitmapDrawable);

        // Tapping the waitPay entry switches to the order list fragment, passes "waitPay" as its
        // orderStatus argument and checks the orders button.
        main.findViewById(R.id.userCenter_waitPayLy).performClick();
        waitFor(() -> main.getFragmentTag().equals(UserOrderListFragment.class.getName()));
        assertEquals("waitPay", main.getNowFragment().getArguments().getString("orderStatus"));
        assertTrue(((RadioButton) main.findViewById(R.id.orderBtn)).isChecked());
    }

    @Test
    public void touristIsSentToLogInAndTheSimpleCentreOffersAnotherLogin() throws Exception {
        LoginActivity login = loginScreen();
        // Tourist login opens the main screen without an account.
        login.findViewById(R.id.touristLoginBtn).performClick();
        ShopMainActivity tourist = home(open(login));
        // As a tourist, tapping the user tab only shows a toast. The main button stays checked, so
        // the tab never switched.
        assertEquals("您现在是游客登录模式，请登录后查看", toastAfter(() -> tourist.findViewById(R.id.userBtn).performClick()));
        assertTrue(((RadioButton) tourist.findViewById(R.id.mainBtn)).isChecked());

        // The home screen's login button opens the login screen again; `open` takes the activity
        // it started.
        tourist.findViewById(R.id.goLoginBtn).performClick();
        LoginActivity again = open(tourist);
        type(again, "13800000001", "123456");
        ShopMainActivity main = home(open(again));
        // what the user tab shows when R.bool.proFavorite is false
        main.addToFragment(UserCenterSimpleFragment.class);
        // The simple centre shows the name of the user who has just logged in.
        waitFor(() -> text(main, R.id.simpleCenter_name).equals("仁和大药房"));
        // The simple centre's login button opens another login screen.
        main.findViewById(R.id.simpleCenter_loginBtn).performClick();
        assertEquals(LoginActivity.class, nextScreen(main));
    }

    @Test
    public void entriesOpenTheirScreensAndOnlyASalesmanOrdersForCustomers() throws Exception {
        // Account 13800000003 is the one that sees the order-for-customers entry.
        ShopMainActivity main = userTab(shopMain("13800000003"));
        // Each click starts a screen, and `nextScreen` returns the class that was started, so the
        // same main screen can be reused for every entry.
        main.findViewById(R.id.userCenter_replaceOrder).performClick();
        assertEquals(RepalceOrderActivity.class, nextScreen(main));
        main.findViewById(R.id.userCenter_address).performClick();
        assertEquals(AddressManager_Activity.class, nextScreen(main));
        main.findViewById(R.id.userCenter_admin).performClick();
        assertEquals(AdminManageActivity.class, nextScreen(main));
        // Favourites open inside UserManageActivity, which must then show FavoriteCenterFragment.
        main.findViewById(R.id.userCenter_favorite).performClick();
        UserManageActivity favorites = open(main);
        waitFor(() -> favorites.getFragmentTag().equals(FavoriteCenterFragment.class.getName()));
    }

    @Test
    public void pictureFromTheAlbumIsKeptByTheServerAndShownInTheCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granting these permissions up front keeps the picture flow from stopping at a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_MEDIA_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the device's picture editor, which crops what the album gives
        ComponentName cropper = new ComponentName("com.android.camera", "com.android.camera.CropImage");
        // Registers a crop activity for image data, so the app's crop intent resolves to an
        // activity instead of finding none.
        IntentFilter crop = new IntentFilter("com.android.camera.action.CROP");
        crop.addCategory(Intent.CATEGORY_DEFAULT);
        crop.addDataType("image/*");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cropper);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cropper, crop);

        ShopMainActivity main = userTab(shopMain("13800000001"));
        main.findViewById(R.id.userCenter_headLy).performClick();
        // Tapping the head opens UserManageActivity with the user info fragment, where the picture
        // is changed.
        UserManageActivity info = open(main);
        waitFor(() -> info.getFragmentTag().equals(UserInfoFragment.class.getName()));
        info.findViewById(R.id.userHeadLy).performClick();
        // The album option sits in a popup, not in the activity's own view tree.
        inPopup(R.id.selectPhoto_album).performClick();
        // Two results are delivered: first the album's pick, then the cropper's output of it, both
        // with the same bytes.
        pickPicture(info, new byte[]{4, 5, 6}); // the album
        pickPicture(info, new byte[]{4, 5, 6}); // the crop of it

        // The lambda returns null while the stored name is still the default "user1.png", so the
        // wait ends with the new avatar name.
        String avatar = waitFor(() -> {
            String name = server.store().user(1).getString("avatarname");
            return name.equals("user1.png") ? null : name;
        });
        // The uploaded picture must be stored under avatar/user/ with that name.
        assertNotNull(server.store().file("avatar/user/" + avatar));
        ImageView head = main.findViewById(R.id.userCenter_head);
        // The Glide request attached to the head view must refer to the new file, so the centre
        // shows the new avatar without leaving the screen.
        waitFor(() -> String.valueOf(head.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag)).contains("avatar/user/" + avatar));
    }
}
