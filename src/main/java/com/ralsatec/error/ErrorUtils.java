package com.ralsatec.error;

import com.ralsatec.official.util.ExceptionLogger;

/**
 * The core's name for com.ralsatec.official.util.ExceptionLogger.logException: logs a caught
 * exception with its stack trace.
 */
public class ErrorUtils {

    public static void printExceptionInfo(Throwable th) {
        if (th == null) {
            return;
        }
        ExceptionLogger.logException(th);
    }
}
