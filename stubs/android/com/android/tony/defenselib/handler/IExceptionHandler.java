/*
 * Stand-in for the crash guard com.android.tony.defenselib, which no registry serves: the callbacks DefenseCrash
 * calls.
 */
package com.android.tony.defenselib.handler;

public interface IExceptionHandler {

    void onEnterSafeMode();

    void onMayBeBlackScreen(Throwable throwable);

    void onUncaughtExceptionHappened(Thread thread, Throwable throwable, boolean isSafeMode);
}
