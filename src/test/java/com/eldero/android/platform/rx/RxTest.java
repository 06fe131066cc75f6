/*
 * Tests RxBus delivery by tag and by code plus tag, and Countdown's per-second ticks. Countdown
 * timing runs on a TestScheduler that RxJavaHooks puts in place of the computation scheduler. Its
 * delivery to the main thread is flushed by idling the shadow main looper. The hooks are reset
 * after each test, so no later test keeps the manual clock.
 */
package com.eldero.android.platform.rx;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Scheduler;
import rx.observers.TestSubscriber;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxTest {

    @After
    public void resetHooks() {
        RxJavaHooks.reset();
    }

    @Test
    public void eventsReachTheObserversOfTheirTagAndCode() {
        RxBus bus = RxBus.getInstance();
        List<Object> byTag = new ArrayList<>();
        List<Object> byCode = new ArrayList<>();
        List<RxEvent> all = new ArrayList<>();
        // observe(tag) sees only events posted with that tag, and observe(code, tag) only those
        // posted with both.
        bus.observe("rxtest").subscribe(event -> byTag.add(event.content));
        bus.observe(1, "rxtest").subscribe(event -> byCode.add(event.content));
        // toObservable(RxEvent.class) sees every posted event whatever its tag, so it counts all
        // three posts.
        bus.toObservable(RxEvent.class).subscribe(all::add);

        bus.post("rxtest", "alice");
        bus.post(1, "rxtest", true);
        // An event with another tag reaches only the catch-all subscriber.
        bus.post("other", "other tag");

        assertEquals(java.util.Collections.singletonList("alice"), byTag);
        assertEquals(java.util.Collections.singletonList(true), byCode);
        assertEquals(3, all.size());
        assertEquals("other", all.get(2).tag);
    }

    @Test
    public void countdownEmitsTheRemainingSecondsOnTheMainThread() {
        TestScheduler clock = new TestScheduler();
        // Countdown's interval runs on the computation scheduler, and this hook hands it the
        // manual clock instead.
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        List<Integer> values = new ArrayList<>();
        List<Boolean> onMain = new ArrayList<>();
        // Each value is recorded together with whether it arrived on the main looper's thread.
        TestSubscriber<Integer> subscriber = new TestSubscriber<Integer>() {
            @Override
            public void onNext(Integer value) {
                values.add(value);
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                super.onNext(value);
            }
        };
        Countdown.countdown(2).subscribe(subscriber);

        // countdown(2) emits 2, 1, 0. After one second of virtual time the first tick and the
        // one-second tick have fired, giving 2 and 1 once the main looper is idled.
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(2, 1), values);

        // Running far past the end yields only the final 0 and completion. No ticks follow zero.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(2, 1, 0), values);
        assertEquals(java.util.Arrays.asList(true, true, true), onMain);
        subscriber.assertCompleted();
    }

    @Test
    public void negativeCountdownEmitsOnlyZero() {
        TestScheduler clock = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> clock);
        TestSubscriber<Integer> subscriber = new TestSubscriber<>();
        // A negative start is not counted down. It yields a single 0 and then completes.
        Countdown.countdown(-5).subscribe(subscriber);
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        subscriber.assertValues(0);
        subscriber.assertCompleted();
    }
}
