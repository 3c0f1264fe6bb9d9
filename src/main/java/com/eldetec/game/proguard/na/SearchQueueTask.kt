/*
 * Polls the queue once per run. It reads settings from QueueController, sends a search with a
 * fresh MD5-hashed random requestId and, while the worker runs, posts itself again as message 0
 * two seconds later.
 */
package com.eldetec.game.proguard.na

import com.eldetec.game.proguard.pa.QueueTask
import com.obrevo.utils.WLCGSignUtils

class SearchQueueTask : QueueTask {
    override fun run() {
        val token = QueueController.token
        val resultCallback = QueueController.resultCallback
        val queueApi = QueueController.queueApi
        // hostUrl and channel must be set before the first run, or the !! throws.
        val hostUrl = QueueController.hostUrl!!
        val channel = QueueController.channel!!
        val requestId = java.util.UUID.randomUUID().toString()
        val md5EncodeContent = WLCGSignUtils.md5EncodeContent(requestId)
        queueApi.searchQueue(hostUrl, token, channel, md5EncodeContent, resultCallback)
        // Poll again in two seconds while the worker is running
        val worker = QueueController.queueWorker
        if (worker?.running == true) { worker.handler?.let { handler ->
            val msg = handler.obtainMessage(0, this)
            handler.sendMessageDelayed(msg, 2000)
        } }
    }
}
