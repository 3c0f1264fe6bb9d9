/*
 * Owns a background HandlerThread, started on construction, and a QueueMessageHandler bound to its
 * looper. Tasks check the volatile running flag before they post again.
 */
package com.eldetec.game.proguard.na

import android.os.HandlerThread

class QueueWorker(name: String) {

    @JvmField
    var handlerThread: HandlerThread? = null
    @JvmField
    var handler: QueueMessageHandler? = null

    @Volatile
    @JvmField
    var running = false

    init {
        handlerThread = HandlerThread(name)
        handlerThread!!.start()
        handler = QueueMessageHandler(handlerThread!!.getLooper())
        running = true
    }

    /**
     * Clears running first so tasks stop reposting, then drops queued messages, quits the thread
     * and nulls both fields. A second call does nothing.
     */
    fun stop() {
        running = false
        if (handlerThread != null && this.handler != null) {
            handler!!.removeCallbacksAndMessages(null)
            if (handlerThread != null) { handlerThread!!.interrupt() }
            if (handlerThread!= null) { handlerThread!!.quitSafely() }
            handlerThread = null
            if (handler != null) { handler!!.removeCallbacksAndMessages(null) }
            handler = null
        }
    }
}
