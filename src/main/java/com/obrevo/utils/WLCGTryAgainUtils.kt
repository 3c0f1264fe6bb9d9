package com.obrevo.utils

/**
 * Counts the retries of one operation against its maximum.
 */
class WLCGTryAgainUtils(private val name: String, private val maxTryCount: Int) {

    @get:Synchronized
    var currentTryCount = 0
        private set

    @Synchronized
    fun canTryAgain(): Boolean = currentTryCount < maxTryCount

    @Synchronized
    fun doTryAgain() {
        currentTryCount++
    }

    override fun toString(): String = "$name[$currentTryCount/$maxTryCount]"
}
