/*
 * Writes Android log messages under one fixed tag, with a static switch that silences the debug,
 * info, warn and error methods. Each of those four returns without logging when the switch is off
 * or the message is empty or null. logException is the exception path: it turns a stack trace into
 * text and writes it between start and end markers, ignoring the switch.
 */
package com.eldetec.game.proguard.device;

import android.text.TextUtils;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class LogUtil {
    /**
     * Shared by every logging call, so a change through setLoggingEnabled affects all callers at
     * once.
     */
    public static boolean loggingEnabled = true;
    public static final String TAG = "hc-tag";

    public static void debug(String msg) {
        if (!loggingEnabled) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.d(TAG, msg);

    }

    public static void error(String msg) {
        if (!loggingEnabled) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static String stackTraceToString(Throwable e) {
        StringWriter sw = new StringWriter();
        // Prints the full trace, including causes, into the in-memory writer instead of standard
        // error.
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void info(String info) {
        if (!loggingEnabled) {
            return;
        }
        if (TextUtils.isEmpty(info)) {
            return;
        }
        Log.i(TAG, info);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "=>printExceptionInfo");
        Log.e(TAG, stackTraceToString(throwable));
        Log.e(TAG, "<=printExceptionInfo");
    }

    /**
     * 设置是否生效的标识
     *
     * @param logEnabled true 日志开启，其他 关闭
     */
    public static  void setLoggingEnabled(boolean logEnabled) {
        loggingEnabled = logEnabled;
    }

    public static void warn(String msg) {
        if (!loggingEnabled){
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Log.w(TAG, msg);
    }

}
