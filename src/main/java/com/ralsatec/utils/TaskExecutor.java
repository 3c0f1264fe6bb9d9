package com.ralsatec.utils;

import android.annotation.SuppressLint;

import com.ralsatec.error.ErrorUtils;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Shared pool for background work. All tasks go through the single instance returned by
 * getInstance.
 */
public class TaskExecutor {
	/**
	 * Sets the amount of time an idle thread will wait for a new task before
	 * terminating
	 */
	private static final int KEEP_ALIVE_SECONDS = 30;
	private static String tag = "frameLib.tpu";
	/** Returns the number of available processors */
	private static final int CPU_COUNT = Runtime.getRuntime()
			.availableProcessors();
	/**
	 * Between 2 and 4 core threads. With 8 CPUs this gives min(7, 4) = 4, and with 2 CPUs it gives
	 * max(2, 1) = 2.
	 */
	private static final int CORE_POOL_SIZE = Math.max(2,
			Math.min(CPU_COUNT - 1, 4));
	/**
	 * Threads beyond the core count start only when the 128-slot queue is full. With 8 CPUs the
	 * limit is 17.
	 */
	private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
	private ThreadPoolExecutor executor = null;
	@SuppressLint("NewApi")
	private TaskExecutor() {
		executor = new ThreadPoolExecutor(
				CORE_POOL_SIZE, // Initial pool size
				MAX_POOL_SIZE, // Max pool size
				KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(128));
	}

	/**
	 * 单例
	 */
	private static volatile TaskExecutor INSTANCE;

	public static TaskExecutor getInstance() {
		// Double-checked locking. This relies on INSTANCE being volatile so other threads never
		// see a half-built object.
		if (INSTANCE == null) {
			synchronized (TaskExecutor.class) {
				if (INSTANCE == null) {
					INSTANCE = new TaskExecutor();
				}
			}
		}
		return INSTANCE;
	}
	/**
	 * 执行task
	 */
	public void execute(Runnable run) {
		try {
			executor.execute(run);
		} catch (Exception e) {
			ErrorUtils.printExceptionInfo(e);
		}
	}
}
