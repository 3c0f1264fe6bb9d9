package com.ralsatec.error;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logs a caught exception with its stack trace. Same job as
 * com.ralsatec.official.util.ExceptionLogger.logException, under the name the core calls.
 */
public class ErrorUtils {
    private static final String TAG = "frameLib.ExUtils";

    public static void printExceptionInfo(Throwable th) {
        if (th == null) {
            return;
        }
        StringWriter writer = new StringWriter();
        th.printStackTrace(new PrintWriter(writer));
        Log.e(TAG, "=>printExceptionInfo");
        Log.e(TAG, writer.toString());
        Log.e(TAG, "<=printExceptionInfo");
    }
}
