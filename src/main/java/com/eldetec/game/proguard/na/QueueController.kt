package com.eldetec.game.proguard.na

import com.eldetec.game.proguard.ma.GameQueueApi
import com.eldetec.game.proguard.pa.QueueApi
import com.eldetec.game.proguard.pa.QueueTask

/**
 * State of the one wait-in-line queue of the process: who is waiting (token, host, channel =
 * tenant key), the worker that polls, and where results go.
 */
object QueueController {
    @JvmField
    var token: String = ""

    @JvmField
    var hostUrl: String? = null

    @JvmField
    var channel: String? = null

    /** The app's callback, swapped in by checkDispatchInfo. */
    @JvmField
    val delegatingCallback = DelegatingCallback()

    /** Reads each search_queue_info answer. */
    @JvmField
    val resultCallback = QueueResultCallback()

    @JvmField
    var queueApi: QueueApi = GameQueueApi()

    @JvmField
    var queueWorker: QueueWorker? = null

    @JvmField
    val searchQueueTask: QueueTask = SearchQueueTask()

    @JvmField
    val triggerTimeoutTask: QueueTask = TriggerTimeoutTask()

    /** The lowest seat number reported so far. */
    @JvmField
    var minSeatNo: Long = Long.MAX_VALUE

    /**
     * Ends the queue: the worker stops polling and the token is spent.
     */
    @JvmStatic
    fun stop() {
        queueWorker?.stop()
        queueWorker = null
        token = ""
        minSeatNo = Long.MAX_VALUE
    }
}
