/*
 * Ends queuing after one result. It passes the literal "success", or failure code 6621 with the
 * message, to the wrapped callback, then stops QueueController.
 */
package com.eldetec.game.proguard.na

import com.obrevo.queue.api.WLCGResultCallback

class StopOnResultCallback(callback: WLCGResultCallback?) : WLCGResultCallback {
    private val mCallback = callback

    override fun onFailed(code: Int, msg: String) {
        mCallback?.onFailed(6621, msg)
        QueueController.stop()
    }

    override fun onSuccess(msg: String) {
        mCallback?.onSuccess("success")
        QueueController.stop()
    }

}
