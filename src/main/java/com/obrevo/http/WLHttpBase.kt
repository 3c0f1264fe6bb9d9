/*
 * Holds the common response envelope of code, msg and data. The string code "200" counts as
 * success, and any other code is turned into an int for error reporting.
 */
package com.obrevo.http

import android.text.TextUtils

open class WLHttpBase<T> {
    /**
     * code : 200
     * msg :
     * data
     */
    private var code: String? = null

    var data: T? = null

    private var msg: String? = null

    fun getCode(): String {
        return code ?: ""
    }

    fun setCode(code: String?) {
        this.code = code
    }

    fun getMsg(): String {
        return msg ?: ""
    }

    fun setMsg(msg: String?) {
        this.msg = msg
    }

    open val errorMsg: String
        //code 非200才会被调用
        get() = getMsg()
    open fun isResponseSuccess(): Boolean {
        // Compares the raw field, so a null code is not a success.
        return TextUtils.equals(code, "200")
    }

    open val errorCode: Int
        //code 非200才会被调用
        get() {
            var errorCode: Int
            try {
                // A missing code reads as "", so both null and non-numeric values such as "abc"
                // give -1.
                errorCode = getCode().toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                errorCode = -1
            }
            return errorCode
        }


    override fun toString(): String {
        return "WLHttpBase{" +
                "code='" + code + '\''.toString() +
                ", msg='" + msg + '\''.toString() +
                ", data=" + data +
                '}'
    }
}
