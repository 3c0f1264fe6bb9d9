package com.obrevo.utils

import java.util.concurrent.Executors

/**
 * Background runner: type 100 for short jobs (a cached pool), 101 for the SDK's serial work
 * (plugin loads and updates, one at a time, in order).
 */
object WLCGAsyncTask {

    const val TYPE_IO = 100
    private const val TYPE_SERIAL = 101

    private val ioExecutor = Executors.newCachedThreadPool()
    private val serialExecutor = Executors.newSingleThreadExecutor()

    @JvmStatic
    fun run(runnable: Runnable, type: Int) {
        (if (type == TYPE_SERIAL) serialExecutor else ioExecutor).execute(runnable)
    }
}
