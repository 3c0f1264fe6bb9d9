/*
 * Gson instances are thread-safe, so a single one serves every caller.
 */
package com.obrevo.utils

import com.google.gson.Gson
import com.google.gson.JsonParser
import java.lang.reflect.Type

/**
 * JSON in and out through one shared Gson.
 */
object WLCGGsonUtils {

    private val gson = Gson()

    @JvmStatic
    fun <T> parseObject(json: String?, type: Class<T>): T? = gson.fromJson(json, type)

    @JvmStatic
    fun <T> parseObject(json: String?, type: Type?): T? = gson.fromJson(json, type)

    @JvmStatic
    fun <T> parseArray(json: String?, type: Class<T>): MutableList<T> =
        JsonParser.parseString(json).asJsonArray.mapTo(ArrayList()) { gson.fromJson(it, type) }

    @JvmStatic
    fun toJSONString(obj: Any?): String = gson.toJson(obj)
}
