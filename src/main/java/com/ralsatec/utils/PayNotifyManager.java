/*
 * Records in memory, for this process only, which order ids were reported to the game and which
 * were finished. finishSdkOrder moves an SDK order id from the notified set to the finished set.
 * finishOrder does the same and also marks the game's order id finished. Every method is
 * synchronized on the single instance, and null or empty ids are never stored.
 */
package com.ralsatec.utils;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/** Orders whose result was already delivered to the game, so none is reported twice. */
public class PayNotifyManager {
    private static final PayNotifyManager INSTANCE = new PayNotifyManager();
    private final Set<String> notified = new HashSet<>();
    private final Set<String> finished = new HashSet<>();

    public static PayNotifyManager getInstance() {
        return INSTANCE;
    }

    public synchronized void markNotified(String orderId) {
        if (!TextUtils.isEmpty(orderId)) {
            notified.add(orderId);
        }
    }

    public synchronized boolean isNotified(String orderId) {
        return notified.contains(orderId);
    }

    public synchronized void finishOrder(String sdkOrderId, String cpOrderId) {
        finishSdkOrder(sdkOrderId);
        if (!TextUtils.isEmpty(cpOrderId)) {
            // The game's order id only ever goes into finished and is never added to or removed
            // from notified.
            finished.add(cpOrderId);
        }
    }

    public synchronized void finishSdkOrder(String sdkOrderId) {
        if (!TextUtils.isEmpty(sdkOrderId)) {
            finished.add(sdkOrderId);
            notified.remove(sdkOrderId);
        }
    }

    public synchronized boolean isFinished(String orderId) {
        return finished.contains(orderId);
    }
}
