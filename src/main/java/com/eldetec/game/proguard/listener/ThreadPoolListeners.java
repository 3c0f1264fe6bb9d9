package com.eldetec.game.proguard.listener;

import java.util.List;

/**
 * The all-tasks-end listeners of a download thread pool (the list is made by the first add).
 */
public class ThreadPoolListeners {
    public List<OnAllTaskEndListener> listeners;
}
