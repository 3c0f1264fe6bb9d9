package com.ralsatec.cloudgame.common;

import com.ralsatec.utils.TaskExecutor;
import com.ralsatec.utils.TaskRunner;

/**
 * <p>@Description : 线程工具</p>
 */
public class ThreadUtils {

    /**
     * 工作线程执行
     *
     * @param runnable 要执行的任务
     */
    public static void execute(Runnable runnable) {
        TaskExecutor.getInstance().execute(runnable);
    }

    /**
     * 主线程执行
     *
     * @param runnable 要执行的任务
     */
    public static void runOnMainThread(Runnable runnable) {
        // Delegates to TaskRunner.runOnUiThread; nothing here checks or changes the calling
        // thread.
        TaskRunner.runOnUiThread(runnable);
    }
}
