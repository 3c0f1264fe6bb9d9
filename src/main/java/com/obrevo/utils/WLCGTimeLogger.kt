/*
 * Measures an operation in labelled steps. Each addSplit stores the time since the previous split,
 * and dumpLogToMap returns those splits in order, plus the label and the total since construction.
 */
package com.obrevo.utils

import com.obrevo.utils.log.WLLog

/**
 * Records named splits of one operation (milliseconds since the previous split).
 */
class WLCGTimeLogger(private val label: String) {

    private val startTime = System.currentTimeMillis()
    private var lastTime = startTime
    private val splits = LinkedHashMap<String, Any>()

    @JvmOverloads
    @Synchronized
    fun addSplit(splitLabel: String, print: Boolean = false) {
        val now = System.currentTimeMillis()
        // Reusing a label overwrites its value but keeps its first position in the map.
        splits[splitLabel] = now - lastTime
        lastTime = now
        if (print) {
            WLLog.d(label, splitLabel + " " + splits[splitLabel] + "ms")
        }
    }

    @Synchronized
    fun dumpLogToMap(): MutableMap<String, Any> = LinkedHashMap(splits).apply {
        put("label", label)
        // The total runs to the last split, not to the dump. For example, created at 1000 with
        // splits at 1200 and 1500 gives 200, 300 and a total of 500.
        put("total", lastTime - startTime)
    }
}
