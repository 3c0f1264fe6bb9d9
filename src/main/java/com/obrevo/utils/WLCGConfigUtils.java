package com.obrevo.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WLCGConfigUtils {

    private static Handler mainHandler;

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            getMainHandler().post(runnable);
        }
    }

    public static void postDelay(Runnable runnable, long delayMillis) {
        getMainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Both hosts in a random order, so that retries spread over them.
     */
    public static List<String> randomUrl(String url, String backupUrl) {
        List<String> urls = new ArrayList<>();
        urls.add(url);
        urls.add(backupUrl);
        Collections.shuffle(urls);
        return urls;
    }

    /**
     * The plugin loader calls this first on Android P and later; the stand-in loader reaches no
     * hidden API, so there is nothing to lift here.
     */
    public static void detectNonSdkApiUsageOnAndroidP() {
    }
}
