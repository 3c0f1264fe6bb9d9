/*
 * Process-wide publish/subscribe hub: listeners register per EventType, and post hands the type
 * and data to each of them synchronously on the caller's thread. Registration changes are
 * serialized on the bus monitor, while dispatch walks a copy-on-write list outside the lock, so a
 * listener may register or unregister during a post without affecting the current dispatch.
 */
package com.eldetec.game.proguard.event;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus: post calls onEvent of every listener registered for the type, on the
 * posting thread, in registration order.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    /**
     * Lists are created lazily by register and never removed, so a type whose listeners all left
     * keeps an empty list.
     */
    private final Map<EventType, List<EventListener2>> listeners = new EnumMap<>(EventType.class);

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(EventListener2 listener, EventType... types) {
        if (listener == null) return;
        for (EventType type : types) {
            List<EventListener2> list = listeners.get(type);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(type, list);
            }
            // contains keeps each listener once per type; an empty types array registers nothing,
            // unlike unregister.
            if (!list.contains(listener)) list.add(listener);
        }
    }

    /** Without types the listener is removed from every type. */
    public synchronized void unregister(EventListener2 listener, EventType... types) {
        EventType[] from = types.length == 0 ? EventType.values() : types;
        for (EventType type : from) {
            List<EventListener2> list = listeners.get(type);
            if (list != null) list.remove(listener);
        }
    }

    public void post(EventType type, Object data) {
        List<EventListener2> list;
        synchronized (this) {
            list = listeners.get(type);
        }
        if (list == null) return;
        for (EventListener2 listener : list) {
            listener.onEvent(type, data);
        }
    }
}
