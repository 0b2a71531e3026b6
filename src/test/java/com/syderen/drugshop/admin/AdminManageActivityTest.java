/*
 * The tests exercise the store's contact and about fragments inside AdminManageActivity, each
 * reached through the same login path in storePage. That helper is public so the chat tests can
 * start from the same page. Some tests change admin record 15 in the server store before opening
 * the page, so the fragment loads the changed phone number or website. Permission handling is
 * tested by feeding a denied result back by hand, then granting the permission on the application
 * shadow and clicking again.
 */
package com.syderen.drugshop.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** The store's pages, opened from the user centre after logging in: contact and about. */
@RunWith(RobolectricTestRunner.class)
public class AdminManageActivityTest extends AppHost {

    /** The store's contact page, reached from the start through the user centre. */
    public static AdminManageActivity storePage(String name) throws Exception {
        // Each wait guards the next click: the home tab must be up before the user button works,
        // and the admin entry must exist before it can be clicked.
        ShopMainActivity main = shopMain(name);
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        main.findViewById(R.id.userBtn).performClick();
        // The explicit View type argument lets waitFor return a value that can be clicked
        // directly.
        waitFor(() -> main.<View>findViewById(R.id.userCenter_admin)).performClick();
        AdminManageActivity store = open(main);
        // The contact fragment is the one the page opens with. The about page is reached from it.
        waitFor(() -> store.getFragmentTag().equals(AdminContactFragment.class.getName()));
        return store;
    }

    private static String text(AdminManageActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutLoadsThePdfAndPreparesTheStoresVideo() throws Exception {
        AdminManageActivity store = storePage("13800000001");
        store.findViewById(R.id.contact_aboutLy).performClick();
        waitFor(() -> store.getFragmentTag().equals(AboutAdminFragment.class.getName()));
        // what the fragment's load listener does with the page count
        waitFor(() -> ShadowLog.getLogsForTag("DrugShop").stream().anyMatch(log -> log.msg.equals("gggggggggggg")));
        Player player = ((StyledPlayerView) store.findViewById(R.id.aboutPlayerView)).getPlayer();
        // The video URL carries the admin id 15, the same record the other tests edit.
        assertEquals("http://127.0.0.1:18090/drugshop/certificate/admin/video_15.mp4",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        // playWhenReady true means the video was set to start by itself once prepared.
        assertTrue(player.getPlayWhenReady());
    }

    @Test
    public void aboutWithAWebsiteShowsItWithoutTheVideo() throws Exception {
        // The website is changed before the page opens, so the about fragment sees it on load. It
        // then loads the web view and never creates a player.
        server.store().admin(15).put("websiteaddress", "http://127.0.0.1:18090/drugshop/about.html");
        AdminManageActivity store = storePage("13800000001");
        store.findViewById(R.id.contact_aboutLy).performClick();
        waitFor(() -> store.getFragmentTag().equals(AboutAdminFragment.class.getName()));
        assertEquals("http://127.0.0.1:18090/drugshop/about.html",
                shadowOf((WebView) store.findViewById(R.id.aboutWeb)).getLastLoadedUrl());
        assertNull(((StyledPlayerView) store.findViewById(R.id.aboutPlayerView)).getPlayer());
    }

    @Test
    public void contactWithoutLoginAsksToLogIn() throws Exception {
        // the start has fetched the store; nobody has logged in
        loginScreen();
        // Built directly, with no login, after the app has started at the login screen.
        AdminManageActivity store = Robolectric.buildActivity(AdminManageActivity.class).setup().get();
        waitFor(() -> store.getFragmentTag().equals(AdminContactFragment.class.getName()));
        assertEquals("您还没有登录，请先登录", toastAfter(() -> store.findViewById(R.id.contact_callphoneLy).performClick()));
    }

    @Test
    public void contactShowsTheCompanyAndDialsOnceCallingIsAllowed() throws Exception {
        // The changed phone must reach the page, so the text is retried until it matches.
        server.store().admin(15).put("phone", "024-88886677");
        AdminManageActivity store = storePage("13800000001");
        waitFor(() -> text(store, R.id.businessphone).equals("024-88886677"));
        assertEquals("南京北街 88 号", text(store, R.id.adminAddress));
        assertEquals("康源医药有限公司", text(store, R.id.contact_companyname));

        // Robolectric records the permission request without answering it. The denied result is
        // passed back by hand, and the toast is captured.
        assertEquals("您拒绝了打电话的权限", toastAfter(() -> {
            store.findViewById(R.id.contact_business).performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(store).getLastRequestedPermission();
            store.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        }));
        // Clears the activity starts made earlier, so the next started activity read below is the
        // dial intent.
        shadowOf(store).clearNextStartedActivities();
        // Once CALL_PHONE is granted, the click needs no request and goes straight to an
        // ACTION_DIAL intent with a tel: URI built from the phone.
        shadowOf(MainApplication.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE);
        store.findViewById(R.id.contact_business).performClick();
        Intent dial = waitFor(() -> shadowOf(store).getNextStartedActivity());
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:024-88886677", dial.getDataString());
    }
}
