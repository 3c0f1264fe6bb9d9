/*
 * Rate-limits actions by key. isThrottled stores the time of each allowed call and reports true
 * when the same key comes again before its interval has passed. A Throttled object carries both
 * key and interval, and ThrottleKey supplies named keys with a fixed one-second interval. All keys
 * share one static map guarded by one lock.
 */
package com.ralsatec.official.util;

import java.util.HashMap;

public class ThrottleUtils {
    /**
     * Entries are never removed, so the map grows by one entry per distinct key.
     */
    private static final HashMap<String, Long> lastRequestTimes = new HashMap<>();
    private static final Object lock = new Object();

    public interface Throttled {

        String getKey();

        long getIntervalMillis();
    }

    public static boolean isThrottled(Throttled throttled) {
        return isThrottled(throttled.getKey(), throttled.getIntervalMillis());
    }

    /**
     * The first call for a key is never throttled. Rejected calls do not refresh the stored time,
     * so the window counts from the last allowed call: with 1000 ms, calls at 0, 600 and 1100 ms
     * give false, true, false.
     */
    public static boolean isThrottled(String key, long intervalMillis) {
        final long now = System.currentTimeMillis();
        synchronized (lock) {
            Long last = lastRequestTimes.get(key);
            // The strict comparison means a call exactly intervalMillis after the last allowed one
            // is let through.
            if (last != null && last + intervalMillis > now) {
                return true;
            }
            lastRequestTimes.put(key, now);
            return false;
        }
    }

    /**
     * Only getKey reaches the map, so two instances built with the same string share one throttle
     * entry.
     */
    public static class ThrottleKey implements Throttled {
        final static public ThrottleKey loginNext = new ThrottleKey("loginNext");
        final static public ThrottleKey accountLogin = new ThrottleKey("accountLogin");
        final static public ThrottleKey quickLogin = new ThrottleKey("quickLogin");
        final static public ThrottleKey historyLogin = new ThrottleKey("historyLogin");
        final static public ThrottleKey historyOther = new ThrottleKey("historyOther");
        final static public ThrottleKey changeAccount = new ThrottleKey("changeAccount");
        final static public ThrottleKey accountCenter = new ThrottleKey("accountCenter");
        final static public ThrottleKey realName = new ThrottleKey("realName");
        final static public ThrottleKey subAccount = new ThrottleKey("subAccount");
        // 支付
        final static public ThrottleKey payVoucher = new ThrottleKey("payVoucher");
        final static public ThrottleKey payActivity = new ThrottleKey("PayActivity");
        final static public ThrottleKey payRequestOrder = new ThrottleKey("PayRequestOrder");
        final static public ThrottleKey QUERY_ORDER_STATE = new ThrottleKey("QueryOrderState");

        // 其他
        final static public ThrottleKey protocolClick = new ThrottleKey("ProtocolClick");
        final static public ThrottleKey antiSwitchClick = new ThrottleKey("AntiSwitchClick");
        final static public ThrottleKey thirdLoginCallback = new ThrottleKey("ThirdLoginCallback");


        private final String key;

        public ThrottleKey(String key) {
            this.key = key;
        }

        @Override
        public String getKey() {
            return key;
        }

        @Override
        public long getIntervalMillis() {
            return 1000;
        }
    }
}
