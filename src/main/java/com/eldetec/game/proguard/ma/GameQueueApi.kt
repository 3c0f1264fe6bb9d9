/*
 * Sends the two queue requests, search and cancel, to a host. Each method builds the same
 * query-style string from token, channel and requestId, and encrypts it with WLCGSignUtils. It
 * then stores the result as auth and its MD5 as verify. Both are posted as JSON, with an empty
 * extra map, through the short-timeout client. The response goes to QueryQueueCallback or
 * CancelQueueCallback.
 */
package com.eldetec.game.proguard.ma

import com.eldetec.game.proguard.na.QueueResultCallback
import com.eldetec.game.proguard.na.StopOnResultCallback
import com.eldetec.game.proguard.pa.QueueApi
import com.obrevo.http.HttpRequestFactory
import com.obrevo.utils.WLCGSignUtils

class GameQueueApi : QueueApi {
    override fun searchQueue(
        hostUrl: String,
        token: String,
        channel: String,
        requestId: String,
        callback: QueueResultCallback?
    ) {
        val signParams: HashMap<String, String> = HashMap()
        val extraParams: HashMap<String, String> = HashMap()
        // For example, token t, channel c and requestId r give token=t&channel=c&requestId=r
        // before encryption.
        var auth = StringBuilder().apply {
            append("token=")
            append(token)
            append("&")

            append("channel=")
            append(channel)
            append("&")

            append("requestId=")
            append(requestId)
        }.toString()

        try {
            // If encryption throws, the stack trace is printed and auth is replaced, so the
            // request is still sent.
            auth = WLCGSignUtils.encryptByAES(auth, null, 2, 10)
        } catch (e: Exception) {
            e.printStackTrace()
            auth = ""
        }
        signParams["auth"] = auth
        // verify is computed from auth after the catch, so it always matches the auth value that
        // is actually sent.
        val md5 = WLCGSignUtils.md5EncodeContent(auth)
        signParams["verify"] = md5
        HttpRequestFactory.shortTimeoutHttpRequest.postJsonWithHeaders(hostUrl + "/sdk_api/queue/search_queue_info", signParams, extraParams, QueryQueueCallback(callback, this))
    }
    override fun cancelQueue(
        hostUrl: String,
        token: String,
        channel: String,
        requestId: String,
        callback: StopOnResultCallback?
    ) {
        val signParams: HashMap<String, String> = HashMap()
        val extraParams: HashMap<String, String> = HashMap()
        var auth = StringBuilder().apply {
            append("token=")
            append(token)
            append("&")

            append("channel=")
            append(channel)
            append("&")

            append("requestId=")
            append(requestId)
        }.toString()

        try {
            auth = WLCGSignUtils.encryptByAES(auth, null, 2, 10)
        } catch (e: Exception) {
            e.printStackTrace()
            auth = ""
        }
        signParams["auth"] = auth
        val md5 = WLCGSignUtils.md5EncodeContent(auth)
        signParams["verify"] = md5
        // The body is the same as in searchQueue. Only the path and the response callback differ.
        HttpRequestFactory.shortTimeoutHttpRequest.postJsonWithHeaders(hostUrl + "/sdk_api/queue/cancel", signParams, extraParams, CancelQueueCallback(callback, this))
    }
}
