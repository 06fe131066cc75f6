/*
 * Test helper class with one static method; it can't be instantiated.
 */
package com.eldero.android;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the main looper until a condition holds, for work that other threads hand back to it. */
public final class TestUtil {

    private TestUtil() {
    }

    public static void waitFor(BooleanSupplier condition) {
        // After ten seconds the wait fails with timed out instead of hanging the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs the tasks queued on the main looper, so results that background
            // threads post there get handled; the 10 ms sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
