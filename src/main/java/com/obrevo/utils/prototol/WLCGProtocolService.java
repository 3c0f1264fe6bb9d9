/*
 * Keeps one service object per protocol class in a static concurrent map; callers register an
 * implementation under a class and later fetch it by that same class.
 */
package com.obrevo.utils.prototol;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide registry from a protocol type to the one object that serves it.
 */
public class WLCGProtocolService {

    private static final ConcurrentHashMap<Class<?>, Object> services = new ConcurrentHashMap<>();

    /**
     * A null type or service is ignored; registering again under a type replaces the old object.
     */
    public static <T> void registerService(Class<T> type, T service) {
        if (type != null && service != null) {
            services.put(type, service);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        return type == null ? null : (T) services.get(type);
    }

    public static void unRegisterService(Class<?> type) {
        if (type != null) {
            services.remove(type);
        }
    }
}
