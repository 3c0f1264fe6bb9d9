/*
 * Forwards every success and failure to a replaceable target callback. While callback is null,
 * results are dropped.
 */
package com.eldetec.game.proguard.na

import com.obrevo.queue.api.WLCGResultCallback

class DelegatingCallback : WLCGResultCallback {
    @JvmField
    var callback: WLCGResultCallback? = null

    override fun onFailed(code: Int, msg: String) {
        callback?.onFailed(code, msg)
    }

    override fun onSuccess(msg: String) {
        callback?.onSuccess(msg)
    }
}
