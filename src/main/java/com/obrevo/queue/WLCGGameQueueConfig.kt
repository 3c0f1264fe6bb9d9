/*
 * Turns a dispatch message into a queue result for the caller's callback, and cancels a queued
 * session. All state lives in QueueController's shared fields. checkDispatchInfo fills hostUrl and
 * channel by reflection, replaces the worker, and parses the message. A 'queuing' reply stores the
 * token and seat, reports them, and schedules a search task and a timeout task on the worker; any
 * other reply is returned whole as sdkMsg. cancelQueue relies on the token, hostUrl and channel
 * stored there.
 */
package com.obrevo.queue

import android.text.TextUtils
import com.eldetec.game.proguard.na.QueueWorker
import com.eldetec.game.proguard.na.StopOnResultCallback
import com.eldetec.game.proguard.na.QueueController
import com.obrevo.queue.api.WLCGGameQueueResult
import com.obrevo.queue.api.WLCGResultCallback
import com.obrevo.utils.WLCGGsonUtils
import com.obrevo.utils.WLCGSignUtils
import com.obrevo.utils.log.WLLog
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

/**
 * Holds no state of its own; reads and writes the shared fields on QueueController.
 */
object WLCGGameQueueConfig {

    //取消排队
    fun cancelQueue(callback: WLCGResultCallback?) {
        // A null or blank token means no queue was joined, so the call fails before any request is
        // made.
        val token = QueueController.token
        if (token.isNullOrBlank()) {
            callback?.onFailed(6619, "Please confirm you have use 'checkForQueue()' first")
            return
        }

        // Each cancel request carries the MD5 of a new random UUID.
        QueueController.queueApi.cancelQueue(
            QueueController.hostUrl!!,
            QueueController.token,
            QueueController.channel!!,
            WLCGSignUtils.md5EncodeContent(UUID.randomUUID().toString()),
            StopOnResultCallback(callback)
        )
    }

    //获取当前队列信息
    fun checkDispatchInfo(dispatchMsg: String, callback: WLCGResultCallback) {
        // 通过反射读取 hostUrl 与租户 key，先尝试 CloudGameService，失败后尝试 WLCGStartService
        try {
            // The singleton comes from getInstance, and its private fields are opened for reading;
            // any missing class, method or field switches to the second service.
            val serviceClass = Class.forName("com.eldanex.gamesdk.CloudGameService")
            val getInstanceMethod = serviceClass.getDeclaredMethod("getInstance")
            val hostUrlField = serviceClass.getDeclaredField("hostUrl")
            hostUrlField.isAccessible = true
            val tenantKeyField = serviceClass.getDeclaredField("mTenantKey")
            tenantKeyField.isAccessible = true
            val service = getInstanceMethod.invoke(null)
            QueueController.hostUrl = hostUrlField.get(service)?.toString()
            QueueController.channel = tenantKeyField.get(service)?.toString()
        } catch (e: Exception) {
            WLLog.e("GameQueue", " GameQueue init failed")
            e.printStackTrace()
            try {
                // If this also fails, hostUrl and channel keep their earlier values.
                val startServiceClass = Class.forName("com.obrevo.service.WLCGStartService")
                val instanceField = startServiceClass.getDeclaredField("instance")
                instanceField.isAccessible = true
                val sdkHostUrlField = startServiceClass.getDeclaredField("mSdkHostUrl")
                sdkHostUrlField.isAccessible = true
                val initKeyField = startServiceClass.getDeclaredField("initKey")
                initKeyField.isAccessible = true
                QueueController.hostUrl = sdkHostUrlField.get(instanceField.get(null))?.toString()
                QueueController.channel = initKeyField.get(instanceField.get(null))?.toString()
            } catch (e2: Exception) {
                WLLog.e("GameQueue", " GameQueue init failed too")
                e2.printStackTrace()
            }
        }

        // Checked after both attempts, so values from an earlier call can still pass here.
        if (QueueController.hostUrl.isNullOrBlank() || QueueController.channel.isNullOrBlank()) {
            callback.onFailed(6619, "Please confirm if it has been set up hostUrl&channel")
            return
        }

        val resultCallback = QueueController.delegatingCallback
        resultCallback.callback = callback

        // Any earlier worker is stopped before a new one replaces it.
        val queueWorker = QueueController.queueWorker
        if (queueWorker != null) {
            queueWorker.stop()
        }
        QueueController.queueWorker = QueueWorker(QueueController::class.java.simpleName)

        try {
            val jsonObject = JSONObject(dispatchMsg)
            val identiType = jsonObject.optString("identiType")
            // A missing seatNo or queuingSize becomes Long.MAX_VALUE, which marks it as absent
            // below.
            val seatNo = jsonObject.optLong("seatNo", Long.MAX_VALUE)
            QueueController.minSeatNo = seatNo
            val queueSize = jsonObject.optLong("queuingSize", Long.MAX_VALUE)
            val gameQueueResult = WLCGGameQueueResult()
            if ("queuing" == identiType) {
                val token = jsonObject.optString("token", "")
                QueueController.token = token
                if (TextUtils.isEmpty(token)) {
                    resultCallback.callback
                        ?.onFailed(6619, "get queue info failed，retry")
                } else {
                    // Success is reported only when both numbers arrived. For example, seatNo 5
                    // and queuingSize 20 give seatNo 5 and queueSize 20. A missing number skips
                    // the report but still schedules the tasks.
                    val seatNoTmp = QueueController.minSeatNo
                    if (seatNoTmp != Long.MAX_VALUE && queueSize != Long.MAX_VALUE) {
                        gameQueueResult.seatNo = seatNoTmp
                        gameQueueResult.queueSize = queueSize
                        val json = WLCGGsonUtils.toJSONString(gameQueueResult)

                        resultCallback.onSuccess(json)
                    }

                    // 2秒后查询队列信息
                    QueueController.queueWorker.let { it?.apply {
                        // Posted as message 0 after 2000 ms, and only while the worker is running
                        // and has a handler.
                        val searchTask = QueueController.searchQueueTask
                        if (it.running) {
                            val handler = it.handler
                            handler?.sendMessageDelayed(
                                handler.obtainMessage(
                                    0, searchTask
                                ), 2000
                            )
                        }
                    } }
                    QueueController.queueWorker.let { it?.apply {
                        // Posted the same way as message 48 after 30000 ms.
                        val triggeredTask = QueueController.triggerTimeoutTask
                        if (it.running) {
                            val handler = it.handler
                            handler?.sendMessageDelayed(
                                handler.obtainMessage(
                                    48, triggeredTask
                                ), 30000
                            )
                        }
                    } }
                }
            } else {
                // Any other identiType, including a missing one, leaves seatNo and queueSize at 0.
                gameQueueResult.sdkMsg = dispatchMsg
                val json = WLCGGsonUtils.toJSONString(gameQueueResult)
                resultCallback.onSuccess(json)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            // Malformed JSON fails with code 500 on the callback set above.
            QueueController.delegatingCallback.callback?.onFailed(500, "response解析错误")
        }
    }

    //获取SDK版本号
    fun getSDKVersion(): String { return "QUEUE_V1.1.0-240428" }
}
