package com.obrevo.utils;

/**
 * A call held back until its plugin is ready. Queues sort these so that the highest priority runs
 * first (init 30 before 29, 20, 10, the default 0, -10, -100); runImpl does the work.
 */
public abstract class WLCGTaskRunnable implements Runnable, Comparable<WLCGTaskRunnable> {

    private final String taskName;
    private final int priority;

    public WLCGTaskRunnable(String taskName) {
        this(taskName, 0);
    }

    public WLCGTaskRunnable(String taskName, int priority) {
        this.taskName = taskName;
        this.priority = priority;
    }

    public abstract void runImpl();

    public String getTaskName() {
        return taskName;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public void run() {
        runImpl();
    }

    @Override
    public int compareTo(WLCGTaskRunnable other) {
        return Integer.compare(other.priority, priority);
    }
}
