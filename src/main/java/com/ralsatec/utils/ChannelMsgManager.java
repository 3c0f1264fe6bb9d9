/*
 * Holds one message string for the whole process and hands it to callbacks, whether they register
 * before or after the message arrives. startFetch moves the state from NOT_STARTED to FETCHING and
 * calls completeFetch at once. completeFetch, under the lock, stores the message, marks SUCCESS
 * and drains the waiting list, then runs the callbacks outside the lock. addListener wraps each
 * callback in ChannelMsgListener and, under the same lock, either calls it at once with the stored
 * message or queues it. Once the state has left NOT_STARTED, later startFetch calls are ignored.
 */
package com.ralsatec.utils;

import android.util.Log;

import com.ralsatec.listener.ChannelMsgListener;
import com.ralsatec.listener.IChannelMsgListener;

import java.util.ArrayList;
import java.util.List;

public class ChannelMsgManager {
    private static final String TAG = "frameLib.ChannelMsgUtils";

    /**
     * Defines the state of the asynchronous fetch task.
     */
    public enum FetchState {
        NOT_STARTED,
        FETCHING,
        SUCCESS
    }

    /**
     * Written only in completeFetch while the lock is held; until then getChannelMsg returns this
     * initial value.
     */
    private String channelMsg = "";
    private final Object lock = new Object();
    /**
     * Callbacks waiting for the message; completeFetch empties the list when it notifies them, so
     * each queued callback is called once.
     */
    private final List<IChannelMsgListener> listeners = new ArrayList<>();
    /**
     * Volatile so that startFetch's unlocked read sees changes made under the lock.
     */
    private volatile FetchState state = FetchState.NOT_STARTED;

    private static volatile ChannelMsgManager instance;

    private ChannelMsgManager() {
    }

    /**
     * Double-checked locking; the volatile instance field keeps other threads from seeing a partly
     * constructed object.
     */
    public static ChannelMsgManager getInstance() {
        if (instance == null) {
            synchronized (ChannelMsgManager.class) {
                if (instance == null) {
                    instance = new ChannelMsgManager();
                }
            }
        }
        return instance;
    }

    /**
     * Completes the fetch operation, updates state, and notifies all waiting
     * listeners.
     */
    private void completeFetch(String fetchedMsg) {
        List<IChannelMsgListener> listenersToNotify;

        synchronized (lock) {
            // If the state is not FETCHING, for example when it is already SUCCESS, the call
            // returns without replacing the message or notifying anyone.
            if (state != FetchState.FETCHING) {
                return;
            }

            Log.d(TAG, "channelMsg set successfully. Notifying all waiting listeners.");

            state = FetchState.SUCCESS;
            this.channelMsg = fetchedMsg;

            // Copying and clearing under the lock lets the callbacks run without holding it. A
            // listener added during notification sees SUCCESS and is called directly, rather than
            // joining a list that would never be drained again.
            listenersToNotify = new ArrayList<>(listeners);
            listeners.clear();
        }

        for (IChannelMsgListener listener : listenersToNotify) {
            listener.onChannelMsg(fetchedMsg);
        }
    }

    public String getChannelMsg() {
        return channelMsg;
    }

    public void addListener(IChannelMsgListener listener) {
        if (listener == null) {
            return;
        }

        // Whether the contains check below catches a duplicate depends on how ChannelMsgListener
        // defines equality, because each call creates a new wrapper.
        IChannelMsgListener safeListener = new ChannelMsgListener(listener);

        synchronized (lock) {
            if (state == FetchState.SUCCESS) {
                Log.d(TAG, "Task already completed (SUCCESS). Invoking callback for new listener immediately.");
                // Runs on the caller's thread while the lock is still held.
                safeListener.onChannelMsg(channelMsg);
            } else {
                if (!listeners.contains(safeListener)) {
                    Log.d(TAG, "Task is pending. Adding listener to the waitlist.");
                    listeners.add(safeListener);
                }
            }
        }
    }

    /**
     * Marks the fetch as started and completes it with the given message,
     * if it has not been started yet.
     */
    public void startFetch(String fetchedMsg) {
        if (state == FetchState.NOT_STARTED) {
            state = FetchState.FETCHING;
            completeFetch(fetchedMsg);
        }
    }
}
