package com.ralsatec.official.util;

import android.util.Log;

/**
 * The official SDK's log calls, under one tag.
 */
public class Logger {
    private static final String TAG = "zzsdk";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
