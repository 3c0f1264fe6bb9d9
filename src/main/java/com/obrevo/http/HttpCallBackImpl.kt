/*
 * Parses a successful response body with Gson into the subclass's WLHttpBase type and routes the
 * result. A business success code goes to onSuccess, and anything else goes to onFailure with
 * either a negative local code or the server's code.
 */
package com.obrevo.http

import com.obrevo.utils.WLCGGsonUtils
import java.lang.reflect.Type
import okhttp3.Call

/**
 * 用于设置回调为统一格式类型
 *
 */

abstract class HttpCallBackImpl<T : WLHttpBase<*>> : ResponseSuccessFulCallback() {

    override fun onCallbackSuccess(call: Call, result: String) {
        var genericObject: T? = null
        try {
            // Parse errors are swallowed, so a bad body ends in the -1100 failure below.
            genericObject = WLCGGsonUtils.parseObject(result, getClassTypeImpl()) as? T

        } catch (e: Exception) {
            e.printStackTrace()

        }
        if (genericObject == null) {
            onFailure(call, -1100, getClassTypeImpl().toString() + " is null")
            return
        }
        if (genericObject.isResponseSuccess()) {
            try {

                onSuccess(genericObject)
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception thrown inside onSuccess becomes a -1102 failure.
                onFailure(call, -1102, e.toString())
            }

        } else {
            onFailure(call, genericObject.errorCode, genericObject.errorMsg)

        }
    }

    abstract fun onSuccess(data: T)

    private fun getClassTypeImpl(): Type? {
        // Falls back to the raw WLHttpBase class when the superclass type argument could not be
        // read.
        if (classType == null) {
            classType = WLHttpBase::class.java
        }
        return classType
    }
}
