/*
 * Receives queue outcomes: a result string, or an error code with a message.
 */
package com.obrevo.queue.api

interface WLCGResultCallback {
    /**
     * 请求成功
     */
    fun onSuccess(msg: String)

    /**
     * 请求失败
     */
    fun onFailed(code: Int, msg: String)
}
