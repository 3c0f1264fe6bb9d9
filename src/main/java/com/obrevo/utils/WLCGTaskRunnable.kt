package com.obrevo.utils

/**
 * A call held back until its plugin is ready. Queues sort these so that the highest priority runs
 * first (init 30 before 29, 20, 10, the default 0, -10, -100); runImpl does the work.
 */
abstract class WLCGTaskRunnable @JvmOverloads constructor(
    val taskName: String,
    private val priority: Int = 0
) : Runnable, Comparable<WLCGTaskRunnable> {

    abstract fun runImpl()

    override fun run() = runImpl()

    override fun compareTo(other: WLCGTaskRunnable): Int = other.priority.compareTo(priority)
}
