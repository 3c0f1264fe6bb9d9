/*
 * Fetches the device OAID once per process and delivers the result to each accepted listener,
 * whether it registers before or after the fetch ends. startFetch moves the state from NOT_STARTED
 * to FETCHING and starts the asynchronous request. onOaidFetched moves it to SUCCESS, stores the
 * value and empties the waitlist. addListener either answers at once or queues the listener. One
 * lock object guards the state, the stored value and the waitlist.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.util.Log;

import com.ralsatec.listener.IOaidListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.OaidListener;

import java.util.ArrayList;
import java.util.List;

public class OaidManager {
    private static final String LOG_TAG = "frameLib.OaidUtils";

    private static volatile OaidManager instance;
    /**
     * Holds an empty string when the id failed validation. Listeners still receive it, because
     * SUCCESS is set whatever the result.
     */
    private String oaid = "";

    // 使用枚举来更清晰地表示任务的状态
    public enum FetchState {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }

    /**
     * Only moves forward, so any startFetch after the first does nothing.
     */
    private volatile FetchState state = FetchState.NOT_STARTED;
    private final List<IOaidListener> listeners = new ArrayList<>();

    // 使用一个锁对象来保证所有操作的原子性和线程安全
    private final Object lock = new Object();

    private OaidManager() {
        // 私有构造函数
    }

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

    private void fetchOaid(final Context context) {
        SdkContext.getInstance().getOaid(context, new IResultListener() {
            @Override
            public void onRet(String ret) {
                Log.d(LOG_TAG, "oncreate..getOAID...ret:" + ret);
                // 确定最终的OAID值
                String finalOaid = DeviceIdProvider.getInstance(context).isValidId(ret) ? ret : "";
                // 通知OAID获取结果
                onOaidFetched(finalOaid);
            }
        });
    }

    /**
     * 启动OAID获取流程。
     * 这个方法是线程安全的，可以从任何线程调用。
     * @param context 用于获取OAID的Context。
     */
    public void startFetch(Context context) {
        // 使用同步块保证 "检查状态" 和 "启动任务" 是一个原子操作。
        synchronized (lock) {
            // 检查任务状态，如果是未开始，则启动它。
            if (state == FetchState.NOT_STARTED) {
                state = FetchState.FETCHING;
                // Runs while the lock is held. If the result comes back synchronously on this
                // thread, onOaidFetched takes the same lock again, which Java monitors allow.
                fetchOaid(context); // 调用现有的 fetchOaid 方法
            }
        }
    }

    /**
     * 添加一个监听器来等待结果。
     */
    public void addListener(IOaidListener listener) {
        if (listener == null) {
            return;
        }
        // The listener is wrapped before the duplicate check, so contains compares OaidListener
        // wrappers. Whether a listener added twice is skipped depends on how OaidListener defines
        // equals.
        final IOaidListener listenerWrapper = new OaidListener(listener);
        synchronized (lock) {
            if (state == FetchState.SUCCESS) {
                Log.d(LOG_TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately." + "mOaid: " + oaid);
                // Called while the lock is held, unlike the queued path in onOaidFetched.
                listenerWrapper.onOaidResult(oaid);
            } else {
                if (!listeners.contains(listenerWrapper)) {
                    Log.d(LOG_TAG, "Task is pending. Adding listener to the waitlist.");
                    listeners.add(listenerWrapper);
                }
            }
        }
    }

    /**
     * 当OAID获取成功时，此方法会被回调。
     */
    private void onOaidFetched(String oaid) {
        List<IOaidListener> listenersToNotify;

        synchronized (lock) {
            // 再次检查状态，防止重复回调
            if (state != FetchState.FETCHING) {
                return;
            }
            Log.d(LOG_TAG, "OAID fetched successfully. Notifying all waiting listeners.");
            state = FetchState.SUCCESS;
            this.oaid = oaid;

            // 复制列表副本，然后清空原列表
            listenersToNotify = new ArrayList<>(listeners);
            listeners.clear();
        }

        // 在同步块之外通知列表副本，防止死锁
        for (IOaidListener listener : listenersToNotify) {
            listener.onOaidResult(oaid);
        }
    }
}
