/*
 * Adapts OkHttp's raw callback into two hooks: onCallbackSuccess for a 2xx response with a
 * non-empty body, and onFail for everything else. Both hooks are dispatched through
 * WLCGConfigUtils.runOnMainThread. The constructor also records the subclass's generic type
 * argument in classType for subclasses such as HttpCallBackImpl to use.
 */
package com.obrevo.http

import android.text.TextUtils
import com.obrevo.utils.WLCGConfigUtils
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Response

/**
 * okhttp callBack 回调统一处理
 *
 */
abstract class ResponseSuccessFulCallback : HttpCallBack {
    private val TAG = WLCGTAGUtils.buildHttpLogTAG("Callback")

    var classType: Type? = null

    init {
        try {
            // Reads the runtime class's direct superclass. For a subclass declared as
            // HttpCallBackImpl<Foo> this yields Foo, and a non-generic superclass leaves classType
            // null.
            val superClass = javaClass.genericSuperclass
            if (superClass != null && superClass is ParameterizedType) {
                classType = superClass.actualTypeArguments[0]
            }
        } catch (e: RuntimeException) {
            WLLog.e(TAG, e.stackTraceToString())
        }
    }


    abstract fun onCallbackSuccess(call: Call, result: String)

    abstract fun onFail(code: Int, msg: String)


    override fun onFailure(call: Call, errorCode: Int, message: String) {
        var requestUrl: String? = null
        try {
            requestUrl = call.request().url.toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        WLLog.e(TAG, "onFailure,url=$requestUrl,code=$errorCode,msg=$message")
        WLCGConfigUtils.runOnMainThread {
            onFail(errorCode,message)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        var result = ""
        try {
            val responseBody = response.body
            // Reading the body as a string consumes it, and a read error leaves result empty.
            val bodyString: String? = responseBody?.string()
            if (bodyString != null) result = bodyString
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (response.isSuccessful) {

            if (TextUtils.isEmpty(result)) {
                onFailure(call, -1101, "result string is null")

            } else {
                val finalResult = result
                WLCGConfigUtils.runOnMainThread {
                    onCallbackSuccess(call, finalResult)
                }
            }

        } else {

            // For a non-2xx status, the HTTP code is passed on and the body, which may be empty,
            // becomes the message.
            onFailure(call, response.code, result)

        }


    }

}
