/*
 * Builds a per-second countdown: for 3 it emits 3, 2, 1, 0 at 0 to 3 seconds and then completes. A
 * negative input is clamped to 0, which emits only 0; items are observed on the Android main
 * thread.
 */
package com.eldero.android.platform.rx;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class Countdown {

    /**
     * 每秒发射一次剩余秒数，直到0
     */
    public static Observable<Integer> countdown(int second) {
        if (second < 0) {
            second = 0;
        }
        final int finalSeconds = second;
        return Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(finalSeconds + 1)
                .map(value -> finalSeconds - value.intValue())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
