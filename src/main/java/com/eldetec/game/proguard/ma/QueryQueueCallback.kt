/*
 * Adapts the HTTP result of a search-queue request to a queue result callback. A success body is
 * passed on unchanged for parsing, and a failure is logged and its code and message are forwarded.
 */
package com.eldetec.game.proguard.ma

import com.eldetec.game.proguard.na.QueueResultCallback
import com.obrevo.http.ResponseSuccessFulCallback
import com.obrevo.queue.api.WLCGResultCallback
import com.obrevo.utils.log.WLLog
import okhttp3.Call

class QueryQueueCallback(
    callback: QueueResultCallback?,
    private val api: GameQueueApi
) : ResponseSuccessFulCallback() {

    /**
     * Stored as the base result type. A null callback means only the failure log remains.
     */
    private val callback: WLCGResultCallback? = callback

    override fun onCallbackSuccess(call: Call, result: String) {
        callback?.onSuccess(result)
    }

    override fun onFail(code: Int, msg: String) {
        WLLog.e("IWLCGGameQueueApi", "query Queue onFailed: code=$code, msg=$msg ")
        callback?.onFailed(code, msg)
    }
}
