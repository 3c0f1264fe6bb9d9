/*
 * Rate-limits named actions and shows a single blocking loading dialog. isThrottled and
 * isThrottledFor both call checkAndMark, which reads and updates a per-key timestamp map under one
 * lock. Unless the config state is one of two skip states, showLoading replaces any current
 * dialog, keeps it in the static loadingDialog and schedules a 3-second auto-close on a
 * main-thread handler. Each close path clears that field and the handler's pending callbacks.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import com.ralsatec.dialog.LoadingDialog;

public class ActionThrottle {
    /**
     * Holds the last allowed time per key in epoch milliseconds, and is only read or written while
     * holding lock.
     */
    private static final HashMap<String, Long> lastTriggerTimes = new HashMap<>();
    private static final Object lock = new Object();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static LoadingDialog loadingDialog;

    public static class ThrottleKey implements RateLimited {
        public static final ThrottleKey clickLoginKey = new ThrottleKey("clickLogin", 1000);
        public static final ThrottleKey clickPayKey = new ThrottleKey("clickPay", 1000);
        public static final ThrottleKey checkLoginKey = new ThrottleKey("checkLogin", 2000);

        private final String key;
        private final long intervalMs;

        public ThrottleKey(String key, long intervalMs) {
            this.key = key;
            this.intervalMs = intervalMs;
        }

        @Override public String getKey() { return key; }
        @Override public long getInterval() { return intervalMs; }
    }

    public interface RateLimited {
        String getKey();
        long getInterval();
    }


    public static RateLimited createKey(String key, long intervalMs) {
        return new ThrottleKey(key, intervalMs);
    }

    /**
     * Returns true when the call should be skipped, and a false result already counts as a
     * trigger.
     */
    public static boolean isThrottled(RateLimited action) {
        return checkAndMark(action.getKey(), action.getInterval());
    }

    /**
     * Checks against the same stored timestamp as isThrottled, so both share one window per key
     * and only the length differs.
     */
    public static boolean isThrottledFor(RateLimited action, long customIntervalMs) {
        return checkAndMark(action.getKey(), customIntervalMs);
    }

    public static void resetKey(RateLimited action) {
        synchronized (lock) {
            // A stored 0 lets the next check pass, because 0 plus the interval falls below the
            // current time.
            lastTriggerTimes.put(action.getKey(), 0L);
        }
    }

    private static boolean checkAndMark(String key, long intervalMs) {
        long now = System.currentTimeMillis();
        synchronized (lock) {
            Long last = lastTriggerTimes.get(key);
            // Example with interval 1000 and last 5000: at 5800 the sum 6000 exceeds now, so the
            // call is throttled and 5000 stays stored. At 6000 it passes and 6000 is stored.
            if (last != null && last + intervalMs > now) {
                return true;
            }
            lastTriggerTimes.put(key, now);
            return false;
        }
    }

    public static void showLoading(Activity activity) {
        try {
            if (ConfigManager.getInstance().getState() == GameConfig.skipLoadingState ||
                    ConfigManager.getInstance().getState() == GameConfig.skipLoadingAltState) {
                return;
            }

            // Closing the earlier dialog first also cancels its pending auto-dismiss, so an old
            // timer cannot close this new one.
            dismissLoading();

            LoadingDialog dialog = new LoadingDialog(activity);
            dialog.setOnCancelListener(null);
            dialog.setOnDismissListener(null);
            dialog.setOnKeyListener(null);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            loadingDialog = dialog;

            mainHandler.postDelayed(() -> autoDismiss(dialog), 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        dismissDialog(loadingDialog);
    }

    private static void dismissDialog(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removes every pending callback on the shared handler and clears the field, even when the
        // dialog passed in is not the stored one.
        mainHandler.removeCallbacksAndMessages(null);
        loadingDialog = null;
    }

    private static void autoDismiss(LoadingDialog dialog) {
        dismissDialog(dialog);
    }
}
