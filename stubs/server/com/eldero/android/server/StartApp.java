/*
 * The start program, not a test (surefire's default run leaves it out; `mvn -B test -Pstart` runs only it): starts
 * the stand-in server, runs the app under Robolectric from MyApplication and the launcher activity, and walks what a
 * first-time user sees (privacy dialog, permission notice, splash countdown, guide, home with each of its tabs),
 * printing each screen's visible texts. With native graphics (the profile sets them on x86) it also saves a picture
 * of each screen as target/start/NN-name.png.
 */
package com.eldero.android.server;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private static final boolean PICTURES = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
    /** Kept so that its level stays: the server's log of each request would hide the screens. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    private PortalServer server;
    private int screens;

    @Test
    public void walk() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        try (PortalServer server = PortalServer.start()) {
            this.server = server;
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity splash = open(launcher);
            show("privacy dialog", splash);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
            show("permission notice", splash);
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree));
            ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
            System.out.println("\n(the system asks for " + String.join(", ", request.requestedPermissions) + ": allowed)");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
            int[] granted = new int[request.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
            settle();
            show("splash countdown", splash);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

            Activity guide = open(shadowOf(splash).getNextStartedActivity());
            ViewPager pages = guide.findViewById(R.id.guidePages);
            // a swipe can fall short of the next page, as a finger's can; on the last page one more leaves the guide
            for (int tries = 0, shown = -1; !guide.isFinishing() && tries < 20; tries++) {
                if (pages.getCurrentItem() != shown) {
                    shown = pages.getCurrentItem();
                    show("guide page " + (shown + 1), guide);
                }
                swipe(pages);
            }

            Activity home = open(shadowOf(guide).getNextStartedActivity());
            settle();
            TabLayout tabs = home.findViewById(R.id.home_tablayout);
            for (int i = 0; i < tabs.getTabCount(); i++) {
                tap((View) tabs.getTabAt(i).getCustomView().getParent());
                settle();
                show("home tab " + (i + 1), home);
            }
        }
    }

    private Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moving right to left across the view, as on a phone. */
    private void swipe(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() - 20, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            float x = view.getWidth() - 20 - step * view.getWidth() / 15f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 20, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper until the server has had no new request for half a second (ten seconds at most). */
    private void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000, quiet = System.currentTimeMillis() + 500;
        for (int seen = -1; System.currentTimeMillis() < Math.min(end, quiet); Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (seen != server.requests.size()) {
                seen = server.requests.size();
                quiet = System.currentTimeMillis() + 500;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the texts on screen, the dialog over the activity if one shows, and saves its picture. */
    private void show(String name, Activity activity) throws Exception {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        System.out.println("\n== " + ++screens + ". " + name + " (" + activity.getClass().getSimpleName() + ") ==");
        List<String> texts = new ArrayList<>();
        collect(top != null ? top : activity.getWindow().getDecorView(), texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        if (texts.isEmpty()) {
            System.out.println("  (no text)");
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        if (PICTURES) {
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            if (top != null) {
                canvas.drawColor(0x99000000);
                canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
                top.draw(canvas);
            }
            File file = new File("target/start", String.format("%02d-%s.png", screens, name.replace(' ', '-')));
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  [" + file + "]");
        }
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace("\n", "\n  "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
