package com.obrevo.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background runner: type 100 for short jobs (a cached pool), 101 for the SDK's serial work
 * (plugin loads and updates, one at a time, in order).
 */
public class WLCGAsyncTask {

    public static final int TYPE_IO = 100;
    public static final int TYPE_SERIAL = 101;

    private static final ExecutorService ioExecutor = Executors.newCachedThreadPool();
    private static final ExecutorService serialExecutor = Executors.newSingleThreadExecutor();

    public static void run(Runnable runnable, int type) {
        if (type == TYPE_SERIAL) {
            serialExecutor.execute(runnable);
        } else {
            ioExecutor.execute(runnable);
        }
    }
}
