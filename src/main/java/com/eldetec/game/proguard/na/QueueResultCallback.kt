/*
 * Interprets each search-queue response body and drives the queue state kept in QueueController.
 * Code 200 reports sdkMsg and stops queuing. Code 4000 restarts the timeout and reports seat and
 * queue size. Code 500 is ignored. Any other code reports failure 6620 and, when a token exists,
 * sends a cancel. Results reach the caller as JSON through QueueController.delegatingCallback.
 */
package com.eldetec.game.proguard.na

import com.obrevo.queue.api.WLCGGameQueueResult
import com.obrevo.queue.api.WLCGResultCallback
import com.obrevo.utils.WLCGGsonUtils
import com.obrevo.utils.WLCGSignUtils
import org.json.JSONObject

class QueueResultCallback : WLCGResultCallback {
    /**
     * Transport failures are ignored here, so the two-second polling simply tries again.
     */
    override fun onFailed(code: Int, msg: String){}

    override fun onSuccess(msg: String){
        try {
            val warpResult = WLCGGameQueueResult()
            val response = JSONObject(msg)
            // A missing or non-numeric code becomes -1 and falls into the failure branch.
            val code = response.optInt("code", -1)
            var queueId: String? = null

            when (code) {
                200 -> {
                    val sdkMsg = response.getJSONObject("data").optString("sdkMsg")
                    warpResult.sdkMsg = sdkMsg
                    QueueController.delegatingCallback.onSuccess(WLCGGsonUtils.toJSONString(warpResult))
                    QueueController.stop()
                }
                4000 -> {
                    // Restart the 30 s timeout
                    QueueController.queueWorker?.let { worker ->
                        if (worker.running == true) {
                            // The pending message 48 is removed and then posted again below.
                            // TriggerTimeoutTask therefore runs only after 30000 ms pass with no
                            // 4000 reply.
                            worker.handler?.removeMessages(48)
                        }
                    }

                    QueueController.queueWorker?.let {
                        val triggerTimeoutTask = QueueController.triggerTimeoutTask
                        if (it.running == true) { it.handler?.let {
                                handler -> val msgTimeout = handler
                                .obtainMessage(48, triggerTimeoutTask
                            )
                            handler.sendMessageDelayed(msgTimeout, 30000) }
                        }
                    }

                    val data = response.getJSONObject("data")
                    // Missing fields default to Long.MAX_VALUE, so a reply without seatNo cannot
                    // lower minSeatNo.
                    val seatNo = data.optLong("seatNo", Long.MAX_VALUE)
                    val queueSize = data.optLong("queuingSize", Long.MAX_VALUE)

                    warpResult.seatNo = seatNo
                    warpResult.queueSize = queueSize

                    // Report the lowest seat number seen so far
                    QueueController.minSeatNo = warpResult.seatNo.coerceAtMost(QueueController.minSeatNo)
                    // For example, seats 12 then 15 are both reported as 12, and a later 9 is
                    // reported as 9.
                    warpResult.seatNo = QueueController.minSeatNo

                    QueueController.delegatingCallback.onSuccess(WLCGGsonUtils.toJSONString(warpResult))
                }
                500 -> {}
                else -> {
                    val msg1 = response.optString("msg")
                    QueueController.delegatingCallback.onFailed(6620, msg1)
                    val token = QueueController.token
                    if (!token.isNullOrBlank()) {
                        val queueApi = QueueController.queueApi
                        // The !! throws if hostUrl or channel is null. The outer catch then only
                        // prints the trace, after the failure has already been reported.
                        val hostUrl = QueueController.hostUrl!!
                        val channel = QueueController.channel!!
                        queueId = java.util.UUID.randomUUID().toString()
                        val queueIdMD5 = WLCGSignUtils.md5EncodeContent(queueId)
                        // A StopOnResultCallback with a null target stops the controller whichever
                        // way the cancel ends.
                        queueApi.cancelQueue(hostUrl, token, channel, queueIdMD5, StopOnResultCallback(null))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
