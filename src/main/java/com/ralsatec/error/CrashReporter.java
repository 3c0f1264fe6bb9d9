package com.ralsatec.error;

import android.app.Application;
import android.util.Log;

/** Logs an uncaught exception through ErrorUtils, then hands it to the handler that was there. */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static final CrashReporter INSTANCE = new CrashReporter();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashReporter getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) {
            return;
        }
        previous = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
        Log.d("frameLib.crash", "installed");
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ErrorUtils.printExceptionInfo(throwable);
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
