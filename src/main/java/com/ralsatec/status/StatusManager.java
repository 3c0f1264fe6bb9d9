/*
 * Keeps a process-wide list of StatusListener objects behind a lazily created singleton.
 * getInstance creates the instance and the shared list together, and until then the add, query and
 * remove methods do nothing or report false.
 */
package com.ralsatec.status;

import java.util.ArrayList;
import java.util.List;

public class StatusManager {
    private static StatusManager instance;
    private static List<StatusListener> listeners;

    public static StatusManager getInstance() {
        if (instance == null) {
            synchronized (StatusManager.class) {
                if (instance == null) {
                    instance = new StatusManager();
                    // The list is static and created only here, so an object made with the public
                    // constructor before any getInstance call sees a null list.
                    listeners = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    public void addListener(StatusListener cb) {
        if (listeners == null) {
            return;
        }
        // Duplicates are kept; removeListener then removes only the first equal entry.
        listeners.add(cb);
    }

    public boolean hasListener(StatusListener cb) {
        if (listeners == null) {
            return false;
        }
        boolean has = false;
        for (StatusListener item : listeners) {
            if (item.equals(cb)) {
                has = true;
                break;
            }
        }
        return has;
    }

    public void removeListener(StatusListener cb) {
        if (listeners == null) {
            return;
        }
        listeners.remove(cb);
    }
}
