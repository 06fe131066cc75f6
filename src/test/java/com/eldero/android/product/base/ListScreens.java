/*
 * Static helpers shared by the list tests: they open a column's fragment as the app does, play
 * touches, step the Robolectric clock past the double-tap guard, and read back what was opened or
 * requested. The class keeps no state of its own; it works on the activities, views and server
 * passed in.
 */
package com.eldero.android.product.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.model.ColumnModel;
import com.eldero.android.product.base.info.model.entity.InfoEntity;
import com.eldero.android.server.PortalServer;
import com.fenghj.android.utilslibrary.ClickUtils;
import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Opens the info lists the way the app does, and acts on them as a finger would. */
public final class ListScreens {

    /**
     * Only static helpers, so no instances are made.
     */
    private ListScreens() {
    }

    /** A finger on the screen (no row selected) and no tap just before. */
    public static void touch() {
        // Touch mode means no row is focused or selected, as when a finger is on the screen.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ClickUtils.isFastClick();
    }

    /** The fragment WrapFragmentActivity shows for a column given as the server's JSON. */
    public static Fragment column(String json) {
        // A throwaway launcher activity whose started intent carries the column into
        // WrapFragmentActivity.
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        WrapFragmentActivity.startColumn(launcher, new Gson().fromJson(json, ColumnModel.ColumnInfo.class));
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().get()
                .getSupportFragmentManager().findFragmentById(R.id.wrap_fl);
    }

    /** Lets a second pass, past the half-second guard against double taps. */
    public static void later() {
        // Moving the shadow clock forward one second clears the half-second double-tap guard with
        // room to spare, and takes no real time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    public static void tap(View view) {
        later();
        view.performClick();
    }

    /** Pulls a list down from its top. */
    public static void pull(View list) {
        long now = SystemClock.uptimeMillis();
        // A DOWN at y=10 and an UP at y=600 with the same timestamp and no MOVE in between form
        // the pull gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    /** Drags a finger leftwards across a view. */
    public static void swipe(View view) {
        long now = SystemClock.uptimeMillis();
        // DOWN at x=200, MOVE to x=100 after 50 ms, UP there at 100 ms: a 100-pixel stroke to the
        // left at a constant y.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 50, 0));
    }

    /** How many requests the server has had whose URL holds the given text. */
    public static long asked(PortalServer server, String text) {
        // Matches a substring of the whole URL, so text in the query string counts as well.
        return server.requests.stream().filter(request -> request.url.toString().contains(text)).count();
    }

    /** What the activity last opened: an article's id, "column id" or "zt id/type" (WrapFragmentActivity), a class. */
    public static String opened(Activity activity) {
        // Removes the intent from the queue, so a second call returns what was started after this
        // one, or null if nothing was.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // Extras are checked in this order: an INFO_ENTITY gives its info id; a column bundle
        // gives "column" plus the resource id; a topic bundle gives "zt" plus the string stored
        // under the key read here, a slash, and TYPE; anything else gives the target class name.
        Bundle column = intent.getBundleExtra("BUNDLE_COLUMN"), zt = intent.getBundleExtra("BUNDLE_ZT");
        return intent.hasExtra("INFO_ENTITY") ? intent.<InfoEntity>getParcelableExtra("INFO_ENTITY").getInfoId()
                : column != null ? "column " + column.<ColumnModel.ColumnInfo>getParcelable("COLUMN_ENTITY").getResourceId()
                : zt != null ? "zt " + zt.getString("") + "/" + zt.getInt("TYPE") : intent.getComponent().getClassName();
    }
}
