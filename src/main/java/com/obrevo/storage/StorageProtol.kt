/*
 * Declares the key-value store that settings are read from and written to: typed getters in pairs
 * with and without a default, removal of one key or all keys, and saves of one value or a whole
 * map. WLStorageFactory calls init once, right after creating a store and before handing it out.
 */
package com.obrevo.storage

import android.content.Context

/**
 * A named key-value store (SharedPreferences or MMKV behind it).
 */
interface StorageProtol {
    fun init(context: Context)

    fun clearAll()

    fun getBoolean(key: String): Boolean
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getDouble(key: String): Double
    fun getDouble(key: String, defaultValue: Double): Double

    fun getFloat(key: String): Float
    fun getFloat(key: String, defaultValue: Float): Float

    fun getInt(key: String): Int
    fun getInt(key: String, defaultValue: Int): Int

    fun getLong(key: String): Long
    fun getLong(key: String, defaultValue: Long): Long

    /**
     * The set getters are the only ones here whose result may be null.
     */
    fun getSet(key: String): Set<String>?
    fun getSet(key: String, defaultValue: Set<String>?): Set<String>?

    fun getString(key: String): String
    fun getString(key: String, defaultValue: String): String

    fun remove(key: String)

    fun save(map: Map<String, Any>)

    fun save(key: String, value: Any)
}
