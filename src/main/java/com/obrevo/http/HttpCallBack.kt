package com.obrevo.http

import okhttp3.Call
import okhttp3.Response

/**
 * Result of one request made through an HttpRequestProtocol.
 */
interface HttpCallBack {
    fun onFailure(call: Call, errorCode: Int, message: String)

    fun onResponse(call: Call, response: Response)
}
