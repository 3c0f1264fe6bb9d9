/*
 * Adapts the HTTP result of a cancel-queue request to a queue result callback. A success body is
 * passed on unchanged, and a failure is logged and its code and message are forwarded.
 */
package com.eldetec.game.proguard.ma

import com.eldetec.game.proguard.na.StopOnResultCallback
import com.obrevo.http.ResponseSuccessFulCallback
import com.obrevo.queue.api.WLCGResultCallback
import com.obrevo.utils.log.WLLog
import okhttp3.Call

class CancelQueueCallback(
    callback: StopOnResultCallback?,
    private val api: GameQueueApi
) : ResponseSuccessFulCallback() {

    /**
     * Stored as the base result type. A null callback makes both outcomes do nothing apart from
     * the failure log.
     */
    private val callback: WLCGResultCallback? = callback

    override fun onCallbackSuccess(call: Call, result: String) {
        callback?.onSuccess(result)
    }

    override fun onFail(code: Int, msg: String) {
        WLLog.e("IWLCGGameQueueApi", "cancel Queue onFailed: code=$code, msg=$msg ")
        callback?.onFailed(code, msg)
    }
}
