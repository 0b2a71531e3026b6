/*
 * Base class for Robolectric tests that drive the app from the launcher. Before each test it
 * starts a fresh ShopServer, resets static state that would leak between tests, and binds the app
 * to a real JWebSocketClientService. Afterwards it cancels outstanding HTTP calls and stops the
 * server. The static helpers walk the screens in the order a user would: launch, agree, log in,
 * open the main screen, then fill and settle the cart. All of them move the main looper forward
 * through waitFor, which polls a condition until it yields a value.
 */
package com.syderen.drugshop;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.app.baseframe.http.HttpRequestManage;
import com.app.baseframe.widget.BadgeView;
import com.app.baseframe.widget.SharedPreferencesData;
import com.syderen.drugshop.home.HomeTabLayoutFragment;
import com.syderen.drugshop.home.ShopMainActivity;
import com.syderen.drugshop.home.UserShopcartFragment;
import com.syderen.drugshop.login.LoginActivity;
import com.syderen.drugshop.splash.SplashActivity;
import com.syderen.drugshop.websocket.JWebSocketClientService;
import com.syderen.ylyt.drugshop.R;
import com.syderen.shopserver.ShopServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import okhttp3.Dispatcher;

/**
 * What the device does for the app and Robolectric leaves to the test: the shop server of
 * stubs/ on 127.0.0.1, the launcher intent, bound services, and time passing on the main thread.
 */
public abstract class AppHost {
    protected ShopServer server;

    @Before
    public void startHost() throws Exception {
        // A new server for each test on these two ports; stopHost stops it after the test.
        server = ShopServer.start(18090, 18091);
        // each test has a new data directory, but FileProvider keeps the roots it first read in a static cache
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // the screens of earlier tests are never destroyed, and the default EventBus is static: each test gets a new one
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, the next EventBus.getDefault() creates a fresh bus, so screens left
        // from earlier tests receive nothing.
        bus.set(null, null);
        MainApplication app = MainApplication.getInstance();
        // setupService creates the service; registering its binder makes the app's bindService
        // calls connect to this instance.
        JWebSocketClientService service = Robolectric.setupService(JWebSocketClientService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, JWebSocketClientService.class), service.onBind(null));
    }

    @After
    public void stopHost() throws InterruptedException {
        // a request still running would post its answer into the next test's main looper
        Dispatcher requests = HttpRequestManage.getClient().dispatcher();
        requests.cancelAll();
        // Waits at most 500 × 10 ms, about five seconds, for cancelled calls to finish before the
        // server goes away.
        for (int i = 0; i < 500 && requests.runningCallsCount() > 0; i++) {
            Thread.sleep(10);
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Lets the main thread run until the condition gives a value (not null, not false). */
    public static <T> T waitFor(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            // Each round moves the main looper 100 ms forward and then sleeps 20 ms of real time
            // so network threads can answer. Over 300 rounds that allows about 30 s of looper time
            // and 6 s of real sleep.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            // Any non-null value other than Boolean.FALSE ends the wait, so a condition can return
            // the object it waited for; even an empty string counts.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the return below is never reached.
        fail("timed out");
        return null;
    }

    /** SplashActivity started as the launcher starts it. */
    public static SplashActivity launch() {
        MainApplication app = MainApplication.getInstance();
        // Uses the intent the package manager builds for the launcher, so the manifest's launcher
        // entry is what gets exercised.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    /** The privacy agreement as it stands once the user has agreed to it. */
    public static void agreed() {
        SharedPreferencesData.getInstance(RuntimeEnvironment.getApplication()).saveData("privacyAgreement", "true");
    }

    /** The activity that `from` starts next, created from that intent and shown. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from) throws Exception {
        // Waits for the next started activity, checks that it is declared, then builds exactly
        // that class with the same intent and extras.
        Intent next = declared(waitFor(() -> shadowOf(from).getNextStartedActivity()));
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The login screen, reached from the start once the privacy agreement stands. */
    public static LoginActivity loginScreen() throws Exception {
        agreed();
        return open(launch());
    }

    /** Types the name and password into the login screen and taps 登录. */
    public static void type(LoginActivity login, String name, String password) {
        ((EditText) login.findViewById(R.id.userphone)).setText(name);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.loginBtn).performClick();
    }

    /** The main screen's home tab, reached from the start by logging in as a seeded user (password 123456). */
    public static ShopMainActivity shopMain(String name) throws Exception {
        LoginActivity login = loginScreen();
        type(login, name, "123456");
        ShopMainActivity main = open(login);
        // the home tab comes once the categories have loaded; a tab tapped earlier would be replaced by it
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        return main;
    }

    /** The main screen of a seeded user once the home list's products at these positions are in the server's cart, a pack each. */
    public ShopMainActivity withCart(String name, int... positions) throws Exception {
        ShopMainActivity main = shopMain(name);
        waitFor(() -> main.getFragmentTag().equals(HomeTabLayoutFragment.class.getName()));
        RecyclerView home = main.findViewById(R.id.recomProductsRv);
        for (int i = 0; i < positions.length; i++) {
            int position = positions[i];
            int lines = i + 1;
            // waitFor returns the view holder once the row is laid out, and then its add button is
            // tapped.
            waitFor(() -> home.findViewHolderForAdapterPosition(position)).itemView.findViewById(R.id.cart_add).performClick();
            // The server cart must hold i + 1 lines before the next tap. For positions 0 and 3 it
            // waits for one line, then two, so each add request finishes in turn.
            waitFor(() -> server.store().section("cartItems").size() == lines);
        }
        return main;
    }

    /** Opens the cart of the main screen, chooses all its lines and settles them (the next screen is the order confirmation). */
    public static void settleCart(ShopMainActivity main) throws InterruptedException {
        main.findViewById(R.id.cartBtn).performClick();
        // Both the cart fragment and its first row must be present before everything is selected.
        waitFor(() -> main.getFragmentTag().equals(UserShopcartFragment.class.getName())
                && ((RecyclerView) main.findViewById(R.id.shopCartProductsRV)).findViewHolderForAdapterPosition(0) != null);
        main.findViewById(R.id.ck_all).performClick();
        // Settling waits until the total leaves ¥0.0, which shows the selection has been priced.
        waitFor(() -> !((TextView) main.findViewById(R.id.pro_show_price)).getText().toString().equals("¥0.0"));
        main.findViewById(R.id.pro_settle).performClick();
    }

    /** The text of the first toast shown after the action. */
    public static String toastAfter(Runnable action) throws InterruptedException {
        // Reset so a toast from an earlier step is not taken for the action's.
        ShadowToast.reset();
        action.run();
        return waitFor(ShadowToast::getTextOfLatestToast);
    }

    public static Dialog waitForDialog() throws InterruptedException {
        return waitFor(() -> {
            // a request's loading dialog may come up after the dialog sought: it does not count
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Scans from the newest dialog back; the first non-loading dialog decides. If it is
            // not showing, the wait goes on instead of looking at older dialogs.
            for (int i = shown.size() - 1; i >= 0; i--) {
                Dialog dialog = shown.get(i);
                if (dialog.findViewById(R.id.loadingDialog_img) == null) {
                    return dialog.isShowing() ? dialog : null;
                }
            }
            return null;
        });
    }

    /** The view of the popup now showing. */
    public static <V extends View> V inPopup(int id) throws InterruptedException {
        return waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Only a popup still showing counts; a null from findViewById keeps the wait going.
            return popup != null && popup.isShowing() ? popup.getContentView().<V>findViewById(id) : null;
        });
    }

    /** Answers the album (or crop) screen that `screen` opened for a result with a picture of these bytes. */
    public static void pickPicture(Activity screen, byte[] picture) throws InterruptedException {
        ShadowActivity.IntentForResult asked = waitFor(() -> shadowOf(screen).getNextStartedActivityForResult());
        // the same intent is the latest started activity too: taken off so the next screen is what comes after
        shadowOf(screen).getNextStartedActivity();
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // With no EXTRA_OUTPUT in the request, the picture is served under a fixed content URI
        // instead.
        Uri photo = output != null ? output : Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picture));
        // The resolver now serves the given bytes for that URI, and the result carries the URI as
        // its data.
        shadowOf(screen).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(photo));
    }

    /** The number on the screen's cart badge, "" while the badge is hidden, null without a badge. */
    public static String badge(View view) {
        if (view instanceof BadgeView) {
            // Depth-first: the first BadgeView found decides even when hidden, so later badges in
            // the tree are not looked at.
            return view.isShown() ? ((BadgeView) view).getText().toString() : "";
        }
        // The loop condition also ends at once for a view that is not a ViewGroup, which then
        // returns null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String found = badge(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity that `from` starts next. */
    public static Class<?> nextScreen(Activity from) throws Exception {
        // Unlike open, only the class is returned; the activity is not created.
        Intent next = declared(waitFor(() -> shadowOf(from).getNextStartedActivity()));
        return Class.forName(next.getComponent().getClassName());
    }

    /** The intent, once the manifest is seen to declare its activity. */
    private static Intent declared(Intent intent) {
        // resolveActivity returns null for an activity the manifest lacks, so the test fails with
        // its component name rather than a later start error.
        if (MainApplication.getInstance().getPackageManager().resolveActivity(intent, 0) == null) {
            fail(intent.getComponent() + " is not declared in the manifest");
        }
        return intent;
    }
}
