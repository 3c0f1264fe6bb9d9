package com.obrevo.utils

import com.obrevo.utils.log.WLLog

object WLCGCommonUtils {

    @JvmStatic
    fun getStackFromException(throwable: Throwable?): String = throwable?.stackTraceToString() ?: ""

    @JvmStatic
    fun toJSONString(obj: Any?): String = WLCGGsonUtils.toJSONString(obj)

    @JvmStatic
    fun isEmpty(collection: Collection<*>?): Boolean = collection.isNullOrEmpty()

    /**
     * True (and a log line naming the value) when the object is null.
     */
    @JvmStatic
    fun checkObjectIsNull(obj: Any?, name: String?): Boolean {
        if (obj == null) {
            WLLog.w("WLCGCommonUtils", "$name is null")
            return true
        }
        return false
    }

    /**
     * "a=1&b=2" to {a:1, b:2}; a pair without "=" maps to an empty value.
     */
    @JvmStatic
    fun getDataToMap(data: String?): MutableMap<String, String> {
        val map = HashMap<String, String>()
        data?.split("&")?.filter { it.isNotEmpty() }?.forEach {
            map[it.substringBefore('=')] = it.substringAfter('=', "")
        }
        return map
    }
}
