/*
 * Backs the key-value storage contract with an Android SharedPreferences file named after the
 * storage name, opened in private mode by initImpl. Until initImpl runs, the preferences reference
 * is null, so writes are silently dropped and reads fall back to the caller's default, or 0.0 for
 * getDouble. The one-argument getters delegate to the two-argument forms with fixed defaults of
 * false, zero, empty string or a null set. Each write call uses one editor and commits it
 * asynchronously with apply, and Doubles are kept as their string form because SharedPreferences
 * has no double type.
 */
package com.obrevo.storage.internal

import android.content.Context
import android.content.SharedPreferences

import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog

internal class SpStorageImpl(name: String) : AbstractStorage(name) {

    /**
     * Null until initImpl is called; every method reaches it through a safe call, so use before
     * init is a no-op rather than a crash.
     */
    private var mSharedPreferences: SharedPreferences? = null

    init {
        TAG = WLCGTAGUtils.buildStorageLogTAG("Sp")
    }

    override fun clearAll() {
        WLLog.d(TAG, "[$name]clearAll")
        // Removes every key in this named preferences file only, with the disk write done
        // asynchronously by apply.
        mSharedPreferences?.edit()?.clear()?.apply()
    }

    override fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    override fun getDouble(key: String): Double {
        return getDouble(key, 0.0)
    }

    override fun getFloat(key: String): Float {
        return getFloat(key, 0F)
    }

    override fun getInt(key: String): Int {
        return getInt(key, 0)
    }

    override fun getLong(key: String): Long {
        return getLong(key, 0)
    }

    override fun getSet(key: String): Set<String>? {
        return getSet(key, null)
    }

    override fun getString(key: String): String {
        return getString(key, "")
    }

    override fun initImpl(context: Context) {
        mSharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    override fun remove(key: String) {
        WLLog.d(TAG, "[$name]remove key=$key")
        mSharedPreferences?.edit()?.remove(key)?.apply()
    }

    override fun save(map: Map<String, Any>) {
        // All entries share one editor and a single apply, so they are committed together; an
        // unsupported value type is logged and skipped while the other entries are still saved.
        val edit = mSharedPreferences?.edit()
        map.forEach {
            val key = it.key
            when (val value = it.value) {
                is Boolean -> edit?.putBoolean(key, value)
                is Double -> edit?.putString(key, value.toString())
                is Int -> edit?.putInt(key, value)
                is Long -> edit?.putLong(key, value)
                is Float -> edit?.putFloat(key, value)
                is String -> edit?.putString(key, value)
                is Set<*> -> @Suppress("UNCHECKED_CAST") edit?.putStringSet(key, value as Set<String>)
                else -> WLLog.d(TAG, "unknown type: ${value?.javaClass}")
            }
        }
        edit?.apply()
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mSharedPreferences?.getBoolean(key, defaultValue) ?: defaultValue
    }

    // Doubles are stored as strings; a missing store or unparsable value yields 0.0
    override fun getDouble(key: String, defaultValue: Double): Double {
        return try {
            // Trace: with the key absent and a default of 2.5, "2.5" is returned and parsed to
            // 2.5. A stored "abc" raises NumberFormatException, and a key holding a non-string
            // type makes getString throw ClassCastException; both are caught and return 0.0.
            mSharedPreferences?.getString(key, defaultValue.toString())?.toDouble() ?: 0.0
        } catch (e: Exception) {
            e.printStackTrace()
            0.0
        }
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return mSharedPreferences?.getFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mSharedPreferences?.getInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mSharedPreferences?.getLong(key, defaultValue) ?: defaultValue
    }

    override fun getSet(key: String, defaultValue: Set<String>?): Set<String>? {
        return mSharedPreferences?.getStringSet(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String): String {
        return mSharedPreferences?.getString(key, defaultValue) ?: defaultValue
    }

    override fun save(key: String, value: Any) {
        // Applies the same type mapping as the map overload, but for a single key.
        val edit = mSharedPreferences?.edit()
        when (value) {
            is Boolean -> edit?.putBoolean(key, value)
            is Double -> edit?.putString(key, value.toString())
            is Int -> edit?.putInt(key, value)
            is Long -> edit?.putLong(key, value)
            is Float -> edit?.putFloat(key, value)
            is String -> edit?.putString(key, value)
            is Set<*> -> @Suppress("UNCHECKED_CAST") edit?.putStringSet(key, value as Set<String>)
            else -> WLLog.d(TAG, "unknown type: ${value?.javaClass}")
        }
        edit?.apply()
    }
}
