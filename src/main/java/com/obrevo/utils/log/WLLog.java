/*
 * Static logging front end that sends messages to one of three LogAction back ends, each created
 * lazily: a simple one for the level methods, a stack-trace one for stackLog and a JSON one for
 * printJson. Every call first checks the global openLog switch, and the level methods also check
 * logLevel. Only after that is the prefixed tag built, so nothing is formatted or created while
 * logging is off. The debug_ variants take the same arguments but do nothing.
 */
package com.obrevo.utils.log;

import android.text.TextUtils;
import android.util.Log;

import com.eldetec.game.proguard.logimpl.JsonLogImpl;
import com.eldetec.game.proguard.logimpl.SimpleLogImpl;
import com.eldetec.game.proguard.logimpl.StackTrackLogImpl;

public class WLLog {

    private static final String DEBUGSDK_SUFFIX = "_debugSdk";
    private static final String TAG_PREFIX = "WL:";

    private static LogAction mSimpleLogImpl;
    private static LogAction mStackTrackLogImpl;

    private static LogAction mJsonLogImpl;

    /**
     * Minimum level, in android.util.Log constants. A call logs only when logLevel is at or below
     * its own level, so the default VERBOSE lets every level through.
     */
    private static int logLevel = Log.VERBOSE;
    private static boolean openLog = true;

    /**
     * 是否开启日志
     */
    public static void openLog(boolean openLog, int logLevel) {
        WLLog.openLog = openLog;
        WLLog.logLevel = logLevel;
    }

    public static boolean getLogOpened() {
        return openLog;
    }


    public static void v(String TAG, String msg) {
        _v(TAG, msg);
    }

    private static void _v(String TAG, String msg) {
        if (openLog && logLevel <= Log.VERBOSE) {
            getSimpleLogImpl().v(setTAG(TAG), msg);
        }
    }

    public static void d(String TAG, String msg) {
        _d(TAG, msg);
    }

    private static void _d(String TAG, String msg) {
        if (openLog && logLevel <= Log.DEBUG) {
            getSimpleLogImpl().d(setTAG(TAG), msg);
        }
    }

    public static void i(String TAG, String msg) {
        _i(TAG, msg);
    }

    private static void _i(String TAG, String msg) {
        if (openLog && logLevel <= Log.INFO) {
            getSimpleLogImpl().i(setTAG(TAG), msg);
        }
    }

    public static void w(String TAG, String msg) {
        _w(TAG, msg);
    }

    private static void _w(String TAG, String msg) {
        if (openLog && logLevel <= Log.WARN) {
            getSimpleLogImpl().w(setTAG(TAG), msg);
        }
    }

    public static void e(String TAG, String msg) {
        _e(TAG, msg);

    }


    private static void _e(String TAG, String msg) {
        if (openLog && logLevel <= Log.ERROR) {
            getSimpleLogImpl().e(setTAG(TAG), msg);
        }
    }


    public static void e(String TAG, String msg, Throwable t) {
        _e(TAG, msg, t);
    }

    private static void _e(String TAG, String msg, Throwable t) {
        if (openLog && logLevel <= Log.ERROR) {
            getSimpleLogImpl().e(setTAG(TAG), msg, t);
        }
    }

    /**
     * Only openLog gates this path, so stack logs appear even when logLevel is above ERROR. The
     * text goes out at error level through the stack-trace back end.
     */
    private static void d_stackLog(String TAG, String msg) {
        if (openLog) {
            getStackTrackLogImpl().e(setTAG(TAG), msg);
        }
    }

    /**
     * Like stackLog, this ignores logLevel; it sends the text at debug level to the JSON back end.
     */
    public static void printJson(String TAG, String msg) {
        if (openLog) {
            getJsonLogImpl().d(setTAG(TAG), msg);
        }
    }

    /**
     * 拼接tag
     */
    private static String setTAG(String tag) {
        // With the prefix "WL:", a tag "Net" becomes "WL:Net", which puts all output under one
        // searchable prefix.
        if (TextUtils.isEmpty(TAG_PREFIX)) {
            return tag;
        }
        return TAG_PREFIX + tag;
    }

    /**
     * Each back end is built on its first request and reused afterwards; the three getters share
     * this pattern.
     */
    public static LogAction getSimpleLogImpl() {
        if (mSimpleLogImpl == null) {
            mSimpleLogImpl = new SimpleLogImpl();
        }
        return mSimpleLogImpl;
    }

    public static LogAction getStackTrackLogImpl() {
        if (mStackTrackLogImpl == null) {
            mStackTrackLogImpl = new StackTrackLogImpl();
        }
        return mStackTrackLogImpl;
    }

    public static LogAction getJsonLogImpl() {
        if (mJsonLogImpl == null) {
            mJsonLogImpl = new JsonLogImpl();
        }
        return mJsonLogImpl;
    }

    // Debug-only log methods do nothing in this build.
    public static void debug_e(String TAG, String msg) {
    }

    public static void debug_w(String TAG, String msg) {
    }

    public static void debug_v(String TAG, String msg) {
    }

    public static void debug_i(String TAG, String msg) {
    }

    public static void debug_d(String TAG, String msg) {
    }


    public static void stackLog(String TAG, String msg) {
        d_stackLog(TAG, msg);
    }

    public static void debug_stackLog(String TAG, String msg) {
    }

    public static void debug_jsonLog(String TAG, String msg) {
    }

}
