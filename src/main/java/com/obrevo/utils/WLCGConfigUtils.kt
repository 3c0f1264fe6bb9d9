package com.obrevo.utils

import android.os.Handler
import android.os.Looper

object WLCGConfigUtils {

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    @JvmStatic
    fun runOnMainThread(runnable: Runnable) {
        if (isMainThread()) runnable.run() else mainHandler.post(runnable)
    }

    @JvmStatic
    fun postDelay(runnable: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(runnable, delayMillis)
    }

    /**
     * Both hosts in a random order, so that retries spread over them.
     */
    @JvmStatic
    fun randomUrl(url: String?, backupUrl: String?): MutableList<String?> = mutableListOf(url, backupUrl).apply { shuffle() }

    /**
     * The plugin loader calls this first on Android P and later; the stand-in loader reaches no
     * hidden API, so there is nothing to lift here.
     */
    @JvmStatic
    fun detectNonSdkApiUsageOnAndroidP() {
    }
}
