/*
 * Holds process-wide state with no behaviour of its own: shake and dialog flags, counters and
 * limits, a PayChannel list, a request code and a main-thread Handler. All fields are plain
 * statics, so every caller shares one copy.
 */
package com.ralsatec.official.util;

import android.os.Handler;

import com.ralsatec.official.data.PayChannel;

import java.util.ArrayList;

public class ShakeManager {

    /**
     * The two switches start on and the counters start at 0, while callbackList and mainHandler
     * start null.
     */
    public static boolean enabled = true;
    public static Boolean shakeEnabled = true;
    public static int shakeCount = 0;
    public static int shakeLimit = 0;
    public static boolean isShaking = false;
    public static boolean isVisible = false;
    public static boolean isPaused = false;
    public static ArrayList<PayChannel> callbackList;
    public static String shakeShowKeyPrefix = "shake_cb_is_show_";
    public static int requestCode;
    public static int dialogStyle;
    public static int dialogMode;
    public static int dialogLimit;
    public static int dialogCount;
    public static Handler mainHandler;
}
