/*
 * The test drives the app headlessly and ends on quiet, not on a fixed script. It first starts the
 * stub server, and stops it in a finally block so the ports are freed even when a screen fails to
 * open. Then a polling loop advances the paused main looper and follows each new activity start
 * and each newly showing dialog. Activities go through open(), and dialogs go straight to
 * report(). report() numbers each capture with the shared screens counter, draws the window into a
 * bitmap and walks the view tree for text. The loop stops after five seconds with nothing new.
 */
package com.syderen.drugshop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syderen.shopserver.ShopServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app on its host here, Robolectric: the stubs/ shop server on 127.0.0.1, then the
 * manifest's launcher activity through its launcher intent. It lets the app run, follows each
 * screen and dialog it opens, prints the texts shown and saves a PNG of each under target/.
 * Run: mvn test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    /**
     * Shared capture counter. report() increments it before use, so the first capture is numbered
     * 1, and the same number appears in the console heading and in the PNG file name.
     */
    private int screens;

    @Test
    public void launch() throws Exception {
        // The two ports the stub server listens on. It starts before any activity, so the first
        // screen's requests have something to answer them.
        ShopServer server = ShopServer.start(18090, 18091);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Resolves the manifest's launcher activity through the package manager, so the class
            // name never has to be written here.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity screen = open(intent);
            Dialog shown = null;
            // Reset whenever a new screen or dialog appears. A dialog at 3 s therefore pushes the
            // end of the loop to 8 s.
            long quietSince = System.currentTimeMillis();
            while (System.currentTimeMillis() - quietSince < 5000) {
                // idleFor moves the paused looper's clock forward 100 ms, so delayed posts and
                // timers fire. The real sleep gives other threads wall-clock time to deliver their
                // results to the looper.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // getNextStartedActivity removes the intent from Robolectric's queue, so each
                // start is followed only once. Intents without a component, such as implicit ones,
                // are skipped.
                Intent next = shadowOf(screen.getApplication()).getNextStartedActivity();
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (next != null && next.getComponent() != null) {
                    screen = open(next);
                    quietSince = System.currentTimeMillis();
                } else if (dialog != null && dialog != shown && dialog.isShowing()) {
                    // The latest dialog stays the same across rounds, so remembering it in shown
                    // keeps it from being reported again. A new activity in the same round takes
                    // precedence, and the dialog is checked on a later round.
                    shown = dialog;
                    report(screen, dialog);
                    quietSince = System.currentTimeMillis();
                }
            }
        } finally {
            server.stop();
        }
    }

    private Activity open(Intent intent) throws Exception {
        // Loads the target class by name. asSubclass throws ClassCastException if the component is
        // not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the window visible. The idle() below then
        // runs work posted during those callbacks, so the report sees the first layout.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        report(activity, null);
        return activity;
    }

    private void report(Activity activity, Dialog dialog) throws Exception {
        View root = activity.getWindow().getDecorView();
        String name = activity.getClass().getSimpleName() + (dialog == null ? "" : "-dialog");
        System.out.println("== screen " + (++screens) + ": " + name);
        // A view that has not been laid out has width or height 0, and createBitmap rejects zero
        // sizes. The size is therefore clamped to at least 1 by 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is transparent, so it is filled white before drawing and the
        // saved PNG is not see-through.
        canvas.drawColor(Color.WHITE);
        root.draw(canvas);
        if (dialog == null) {
            printTexts(root);
        } else {
            View dialogRoot = dialog.getWindow().getDecorView();
            printTexts(dialogRoot);
            // Black at alpha 0x99 (153 of 255, about 60 percent) dims the activity drawn
            // underneath before the dialog is painted on top.
            canvas.drawColor(0x99000000);
            // Centres the dialog on the capture. At w360dp xhdpi the bitmap is 720 px wide, so a
            // 600 px dialog is shifted right by (720 - 600) / 2 = 60 px.
            canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // The path is relative to the working directory, giving names like
        // screen-2-Name-dialog.png under target.
        File png = new File("target", "screen-" + screens + "-" + name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    private void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so returning here skips every child as
        // well.
        if (!view.isShown()) {
            return;
        }
        // Empty text views are skipped so the console lists only visible wording.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
