/*
 * Stand-in for the crash guard com.android.tony.defenselib (DefenseCrash), which no registry serves: an
 * uncaught-exception handler that tells the installed IExceptionHandler, then hands the exception on to the
 * handler that was there before (the real library's safe mode, which keeps the main looper running, is not rebuilt).
 */
package com.android.tony.defenselib;

import com.android.tony.defenselib.handler.IExceptionHandler;

public final class DefenseCrash {

    private static IExceptionHandler handler;
    private static boolean initialized;

    private DefenseCrash() {
    }

    public static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            if (handler != null) {
                // isSafeMode is always false, and onEnterSafeMode and onMayBeBlackScreen never
                // run; the library calls them from its safe mode.
                handler.onUncaughtExceptionHappened(thread, throwable, false);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            } else {
                throwable.printStackTrace();
            }
        });
    }

    public static void install(IExceptionHandler exceptionHandler) {
        handler = exceptionHandler;
    }
}
