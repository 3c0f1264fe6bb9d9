package com.eldetec.game.proguard.pa

/**
 * One step of the wait-in-line queue, run on the queue's worker thread.
 */
interface QueueTask {
    fun run()
}
