/*
 * Fetches the device OAID and shares one result among all waiting callers. requestOaid answers at
 * once from the in-memory cache or from a stored failure flag. Otherwise it queues the listener
 * under lock and, if no fetch is running, marks one as running and hands startFetch to a single
 * background thread. startFetch builds a helper whose callback accepts a valid id, or asks for
 * permission and refetches on grant, or records permanent failure. Each final outcome, and any
 * exception, goes through notifyAndCleanup, which stores a valid id, drains the queue and clears
 * the running mark under lock, then calls the listeners outside it.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.ralsatec.listener.IResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * OAID 管理器 - 单例模式。
 * 使用单线程后台池，对并发请求统一管理，并缓存最终结果。
 */
public class OaidManager {
    private static final String TAG = PluginManager.TAG + ".manager";
    private Demo270Helper mHelper;
    /**
     * Once this stored flag is true, requestOaid returns an empty string without fetching. Nothing
     * in this class sets it back to false.
     */
    private static final String KEY_TERMINALLY_FAILED = "legacy_terminall_failed";

    /**
     * volatile lets the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OaidManager instance;

    // --- 线程与状态管理 ---
    // 1. 用于在后台线程执行耗时操作（如同步SDK调用）
    private final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    // 2. 用于同步代码块的锁对象，确保在后台线程中操作状态的线程安全
    private final Object lock = new Object();

    // --- 共享状态 (必须通过 `lock` 保护) ---
    private volatile String oaidCache = null; // volatile保证可见性，读操作可以不加锁
    /**
     * True from the request that starts a fetch until notifyAndCleanup. While it is true, new
     * requests only add their listener to the queue.
     */
    private volatile boolean isFetching = false;
    private final List<IResultListener> pendingListeners = new ArrayList<>();

    private OaidManager() {}

    public static OaidManager getInstance() {
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    /**
     * [后台线程] 清理状态并通知所有监听器。
     */
    private void notifyAndCleanup(Context context, String oaid) {
        List<IResultListener> listenersToNotify;
        synchronized (lock) {
            // A failure passes the empty string, which is invalid, so it leaves the cache and the
            // stored value unchanged.
            if (isValidOaid(oaid)) {
                this.oaidCache = oaid; // 更新缓存
                SpUtils.saveSpData(context, "hu_oaid", oaid);
            }
            // Copying and clearing under the lock lets the listeners run outside it. A request
            // that arrives after this point starts a new fetch instead of joining a list already
            // drained.
            listenersToNotify = new ArrayList<>(pendingListeners);
            pendingListeners.clear();
            isFetching = false;
            // 释放对 helper 的引用
            this.mHelper = null;
        }

        Log.d(TAG, "Notifying " + listenersToNotify.size() + " listeners with result: " + oaid);
        for (IResultListener listener : listenersToNotify) {
            postResult(listener, oaid); // 通过回调返回结果
        }
    }

    /**
     * [后台线程] 更新共享状态，表示该操作“永久失败”。
     * 这可以防止应用在用户拒绝后无限次地尝试请求OAID。
     * @param context 应用上下文
     */
    private void setTerminallyFailed(Context context) {
        SpUtils.saveSpData(context, KEY_TERMINALLY_FAILED, Boolean.TRUE);
    }

    /**
     * 将结果通过回调返回给插件层。
     * @param listener 结果监听器
     * @param oaid 获取到的OAID
     */
    private void postResult(final IResultListener listener, final String oaid) {
        if (listener != null) {
            listener.onRet(oaid);
        }
    }

    /**
     * 核心获取方法，在后台线程中执行耗时操作。
     * @param context The application context.
     */
    private void startFetch(final Context context) {
        try {
            mHelper = new Demo270Helper(new Demo270Helper.AppIdsUpdater() {
                @Override
                public void onIdsValid(String msg, String oaid, String vaid, String aaid) {
                    // The callback reads the mHelper field, not a local, so it queries whichever
                    // helper the field holds when it runs.
                    Log.d(TAG, "onIdsValid callback. OAID: " + oaid + ", isLimited: " + mHelper.getIsLimited());
                    if (isValidOaid(oaid)) {
                        notifyAndCleanup(context, oaid);
                        return;
                    }

                    boolean isSupported =  mHelper.getIsSupported();
                    // Permission is requested only when all three helper flags are true. For
                    // example, supported and limited but unable to ask falls through to permanent
                    // failure below.
                    if (isSupported && mHelper.getIsLimited() && mHelper.getIsSupportRequestOAIDPermission())
                    {
                        mHelper.requestOAIDPermission(context, new IPermissionCallbackListener() {
                            @Override
                            public void onGranted(String[] grPermission) {
                                Log.i(TAG, "OAID permission granted. Refetching...");
                                // startFetch is called here directly, not through the executor.
                                // isFetching stays true, so the queued listeners wait for this
                                // second attempt.
                                startFetch(context);
                            }

                            @Override
                            public void onDenied(List<String> dePermissions) {
                                Log.w(TAG, "OAID permission denied.");
                                // The flag is saved before notifying, so any request made after
                                // this returns empty without asking again.
                                setTerminallyFailed(context);
                                notifyAndCleanup(context,"");
                            }

                            @Override
                            public void onAskAgain(List<String> asPermissions) {
                                Log.w(TAG, "OAID permission denied and won't ask again.");
                                setTerminallyFailed(context);
                                notifyAndCleanup(context,"");
                            }
                        });
                    }
                    else{
                        // An id that is invalid and cannot be recovered by a permission request is
                        // treated as permanent failure.
                        setTerminallyFailed(context);
                        Log.e(TAG, "Failed to get OAID for other reasons.");
                        notifyAndCleanup(context,"");
                    }
                }
            });

            mHelper.getDeviceIds(context);

        } catch (Throwable e) {
            Log.e(TAG, "Exception during OAID fetch process", e);
            // Unlike the callback's failure branches, an exception does not set the stored flag,
            // so a later request may try again.
            notifyAndCleanup(context, "");
        }
    }

    /**
     * 在后台线程中启动OAID的获取流程。
     * @param context 从外部传入的应用上下文。
     */
    private void startFetchInBackground(final Context context) {
        // The single-thread executor runs submitted fetches one after another, in order.
        backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startFetch(context);
            }
        });
    }

    /**
     * OAID "黑名单"校验方法。
     *
     * @param oaid 待校验的 OAID 字符串。
     * @return 如果是有效的 OAID，返回 true；否则返回 false。
     */
    public boolean isValidOaid(String oaid) {

        // --- 从简单到复杂的健壮性检查 ---

        // 1. 检查 oaid完全为空。
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
            return false;
        }
        if (oaid.equals("00000000000000000000000000000000")) {
            return false;
        }
        if (oaid.equals("error")) {
            return false;
        }
        if (oaid.equalsIgnoreCase("null")) {
            return false;
        }

        // Besides the checks above, any value starting with eight zeros is rejected. An id passes
        // only if it is non-empty, is not one of the listed literals, is not "null" in any letter
        // case and lacks that prefix.
        if (oaid.startsWith("00000000")) {
            return false;
        }
        return true;
    }

    /**
     * --- 主要入口方法 ---
     * 外部调用此方法以请求获取OAID。该方法在内部启动后台线程来执行耗时操作。
     * @param context 应用上下文。
     * @param listener 用于接收异步结果的监听器。
     */
    public void requestOaid(Context context, IResultListener listener) {

        // 优先级1：检查内存缓存
        if (isValidOaid(oaidCache)) {
            // oaidCache is volatile, so this read needs no lock. A valid cached id short-circuits
            // everything, even a stored failure flag.
            Log.d(TAG, "OAID hit memory cache: " + oaidCache);
            postResult(listener, oaidCache);
            return;
        }

        // 优先级2：检查是否永久失败
        Object terminallyFailed = SpUtils.getSpData(context, KEY_TERMINALLY_FAILED, Boolean.FALSE);
        // Only a stored Boolean true stops the request. A value of any other type lets the fetch
        // go ahead.
        if (terminallyFailed instanceof Boolean && (Boolean) terminallyFailed) {
            Log.d(TAG, "OAID fetch was terminally failed previously. Returning empty.");
            postResult(listener, "");
            return;
        }

        // 优先级3：处理新请求或加入等待队列
        synchronized (lock) {
            // A null listener still starts a fetch, which then only fills the cache and storage.
            if (listener != null) {
                pendingListeners.add(listener);
            }
            // The listener is queued before this check, so a caller arriving during a fetch is
            // answered by that fetch's notifyAndCleanup.
            if (isFetching) {
                Log.d(TAG, "OAID is already being fetched. Adding listener to queue.");
                return; // 已经有请求在路上，等待即可
            }

            // 标记为“正在请求”，然后启动后台任务
            isFetching = true;
            Log.d(TAG, "OAID starts fetching...");
        }

        // 在锁外启动后台任务，避免阻塞
        startFetchInBackground(context);
    }
}
