/*
 * Launches the start screen against the shop server in server and checks where it sends the user.
 * On first start it shows the privacy dialog, whose answer is kept in shared preferences. A newer
 * app version brings up an update dialog. A saved login is replayed to choose between the main
 * screen, register state and login. logIn performs a real login through MainApplication, so the
 * saved user exists before SplashActivity is launched.
 */
package com.syderen.drugshop.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syderen.drugshop.AppHost;
import com.syderen.drugshop.MainApplication;
import com.syderen.drugshop.agreement.WebAgreementActivity;
import com.syderen.drugshop.callback.LoginCallback;
import com.syderen.drugshop.data.UserBean;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.register.RegisterState_Activity;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.ylyt.drugshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The app's start: SplashActivity from the launcher intent against the stubs/ shop server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends AppHost {
    private static void logIn(String username) throws Exception {
        // A one-element array lets the anonymous callback set a flag that the waiting lambda can
        // read.
        boolean[] done = new boolean[1];
        MainApplication.getInstance().userLogin(RuntimeEnvironment.getApplication(), username, "123456", new LoginCallback() {
            public void success(UserBean userBean, String data) { done[0] = true; }
            // failed and error end the test with the server's message, so logIn returns only after
            // success.
            public void failed(String data) { fail(data); }
            public void error(String data) { fail(data); }
        });
        waitFor(() -> done[0]);
    }

    @Test
    public void firstStartShowsPrivacyDialogAndAgreeGoesToLogin() throws Exception {
        SplashActivity splash = launch();
        Dialog dialog = waitForDialog();
        TextView message = dialog.findViewById(R.id.privateMessage);
        // The privacy message must name 《隐私政策》.
        assertTrue(message.getText().toString().contains("《隐私政策》"));

        dialog.findViewById(R.id.privateSure).performClick();
        assertEquals(LoginActivity.class, nextScreen(splash));
        assertFalse(dialog.isShowing());
        // Agreeing stores privacyAgreement as the string true.
        assertEquals("true", SharedPreferencesData.getInstance(splash).getData("privacyAgreement"));
        // the admin's open-screen picture was fetched and kept for the next start
        assertEquals("open1.png", SharedPreferencesData.getInstance(splash).getData("openScreen"));
        // imgFilePath must point at a file that exists.
        assertTrue(new File(SharedPreferencesData.getInstance(splash).getData("imgFilePath")).isFile());

        // Resetting the shown dialogs lets the second launch be checked on its own: none of its
        // dialogs may be the privacy dialog.
        ShadowDialog.reset();
        SplashActivity second = launch();
        assertEquals(LoginActivity.class, nextScreen(second));
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertNull(shown.findViewById(R.id.privateMessage));
        }
    }

    @Test
    public void disagreeClosesTheApp() throws Exception {
        SplashActivity splash = launch();
        waitForDialog().findViewById(R.id.privateCancle).performClick();
        assertTrue(splash.isFinishing());
        // Disagreeing finishes the splash screen and stores no agreement.
        assertEquals("", SharedPreferencesData.getInstance(splash).getData("privacyAgreement"));
    }

    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        SplashActivity splash = launch();
        Spanned text = (Spanned) ((TextView) waitForDialog().findViewById(R.id.privateMessage)).getText();
        String[] titles = {"用户协议", "隐私协议"};
        String[] pages = {"/user.html", "/yinsi.html"};
        // The message holds exactly two clickable spans, in the order 用户协议 then 隐私协议.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        for (int i = 0; i < 2; i++) {
            links[i].onClick(null);
            Intent intent = shadowOf(splash).getNextStartedActivity();
            assertEquals(WebAgreementActivity.class.getName(), intent.getComponent().getClassName());
            // The started intent is built into a real WebAgreementActivity to check its title and
            // the page its WebView loaded.
            WebAgreementActivity page = Robolectric.buildActivity(WebAgreementActivity.class, intent).setup().get();
            assertEquals(titles[i], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.agreementWeb)).getLastLoadedUrl();
            assertTrue(url, url.contains(pages[i]));
        }
    }

    @Test
    public void newerVersionBringsUpdateDialogAndDownloadsApk() throws Exception {
        // The stored app version record gets versioncode 2, which makes launch treat it as newer.
        server.store().appVersion(15).put("versioncode", 2);
        SplashActivity splash = launch();
        AlertDialog dialog = (AlertDialog) waitForDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The install intent appears only after the download ends, hence the wait.
        Intent install = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is saved as drugshop.apk in the app's external files directory and must not be
        // empty.
        File apk = new File(splash.getExternalFilesDir(null), "drugshop.apk");
        assertTrue(Files.size(apk.toPath()) > 0);
    }

    @Test
    public void optionalUpdateStaysOnBackAndItsCancelGoesOnToLogin() throws Exception {
        server.store().appVersion(15).put("versioncode", 2);
        // With agreement already given, the first dialog is the update dialog.
        agreed();
        SplashActivity splash = launch();
        AlertDialog dialog = (AlertDialog) waitForDialog();
        // Back leaves the update dialog showing. Its negative button moves on to login.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(LoginActivity.class, nextScreen(splash));
    }

    @Test
    public void savedApprovedUserIsLoggedInToShopMain() throws Exception {
        agreed();
        logIn("13800000001");
        // With the in-memory user cleared, the username and the two addresses checked after launch
        // must come from the splash screen's own login.
        MainApplication.getInstance().setUserInfo(null);
        SplashActivity splash = launch();
        assertEquals(ShopMainActivity.class, nextScreen(splash));
        assertEquals("13800000001", MainApplication.getInstance().getUserInfo().getUsername());
        assertEquals(2, MainApplication.getInstance().getUserAddress().size());
    }

    @Test
    public void savedUserNotApprovedGoesToRegisterState() throws Exception {
        agreed();
        logIn("13800000002");
        // This user logs in successfully but is not approved, so the splash screen goes to
        // register state.
        assertEquals(RegisterState_Activity.class, nextScreen(launch()));
    }

    @Test
    public void savedUserWhosePasswordChangedGoesToLogin() throws Exception {
        agreed();
        logIn("13800000001");
        // Changing the stored password makes the saved login fail. The splash screen goes to login
        // and toasts error.
        server.store().user(1).put("password", "654321");
        assertEquals(LoginActivity.class, nextScreen(launch()));
        assertEquals("error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serverDownStillReachesLogin() throws Exception {
        // With the server stopped and nulled, the splash screen still ends at login.
        server.stop();
        server = null;
        agreed();
        assertEquals(LoginActivity.class, nextScreen(launch()));
    }
}
