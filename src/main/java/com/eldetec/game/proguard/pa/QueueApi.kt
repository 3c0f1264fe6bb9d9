package com.eldetec.game.proguard.pa

import com.eldetec.game.proguard.na.QueueResultCallback
import com.eldetec.game.proguard.na.StopOnResultCallback

/**
 * The PaaS queue calls: the position in the queue, and leaving it.
 */
interface QueueApi {
    fun searchQueue(hostUrl: String, token: String, channel: String, requestId: String, callback: QueueResultCallback?)

    fun cancelQueue(hostUrl: String, token: String, channel: String, requestId: String, callback: StopOnResultCallback?)
}
