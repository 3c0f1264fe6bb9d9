/*
 * Stores typed values in an MMKV instance named after the storage name. initImpl opens that
 * instance and moves any entries from the SharedPreferences file of the same name into it. Until
 * then mMMKV is null, so every read returns its default and every write or remove does nothing.
 * Saves pick the MMKV overload from the value's runtime type.
 */
package com.obrevo.storage.internal

import android.content.Context
import android.text.TextUtils
import com.tencent.mmkv.MMKV
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog

class MMKVStorageImpl (name: String) : AbstractStorage(name) {

    private var mMMKV: MMKV? = null

    init {
        // This replaces the tag the base class set, so the log written during init already uses
        // the MMKV tag.
        TAG = WLCGTAGUtils.buildStorageLogTAG("MMKV")
    }
    /**
     * It only logs when the instance is missing; it does not open one or throw.
     */
    fun checkMMKV() {
        if (mMMKV == null) {
            WLLog.d(TAG, "checkMMKV mMMKV{$name} = null")
        }
    }

    override fun clearAll() {
        WLLog.d(TAG, "[$name]clearAll")
        mMMKV?.clearAll()
    }

    /**
     * The one-argument getters default to false, 0, 0.0, an empty string, or null for sets.
     */
    override fun getBoolean(key: String): Boolean {
        return getBoolean(key, false)
    }

    override fun getDouble(key: String): Double {
        return getDouble(key, 0.0)
    }

    override fun getFloat(key: String): Float {
        return getFloat(key, 0f)
    }

    override fun getInt(key: String): Int {
        return getInt(key, 0)
    }

    override fun getLong(key: String): Long {
        return getLong(key, 0L)
    }

    override fun getSet(key: String): Set<String>? {
        return getSet(key, null)
    }

    override fun getString(key: String): String {
        return getString(key, "")
    }

    override fun initImpl(context: Context) {
        MMKV.initialize(context)
        mMMKV = MMKV.mmkvWithID(name)
        // Entries are imported only when the preferences hold some. The file is then cleared with
        // apply, so the next start finds nothing to move.
        val sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        if (sharedPreferences != null) {
            val all = sharedPreferences.all
            if (all != null && !all.isEmpty()) {
                val count = mMMKV?.importFromSharedPreferences(sharedPreferences)
                sharedPreferences.edit().clear().apply()
                WLLog.d(TAG, "init,importFromSharedPreferences $count")
            }
        }
    }

    override fun remove(key: String) {
        WLLog.d(TAG, "[$name]remove key=$key")
        mMMKV?.remove(key)
    }

    override fun save(map: Map<String, Any>) {
        val entrys: Set<Map.Entry<String, Any>> = map.entries
        for (entry in entrys) {
            val key = entry.key
            val value = entry.value
            // Entries with empty keys are skipped, and values of unsupported types are logged and
            // dropped by save(key, value).
            if (TextUtils.isEmpty(key)) continue
            save(key, value)
        }
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return mMMKV?.decodeBool(key, defaultValue) ?: defaultValue
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        return mMMKV?.decodeDouble(key, defaultValue) ?: defaultValue
    }

    override fun getFloat(key: String, defaultValue: Float): Float {
        return mMMKV?.decodeFloat(key, defaultValue) ?: defaultValue
    }

    override fun getInt(key: String, defaultValue: Int): Int {
        return mMMKV?.decodeInt(key, defaultValue) ?: defaultValue
    }

    override fun getLong(key: String, defaultValue: Long): Long {
        return mMMKV?.decodeLong(key, defaultValue) ?: defaultValue
    }

    override fun getSet(key: String, defaultValue: Set<String>?): Set<String>? {
        // With a null default, the result is null when the key is absent or MMKV is not open.
        return mMMKV?.decodeStringSet(key, defaultValue) ?: defaultValue
    }

    override fun getString(key: String, defaultValue: String): String {
        // decodeString can return null, and then the default is used too.
        return mMMKV?.decodeString(key, defaultValue) ?: defaultValue
    }

    override fun save(key: String, value: Any) {
        // Each branch smart-casts value so the matching typed encode overload is chosen. For
        // example, 3L takes the Long branch, while a Short matches no branch and is only logged.
        if (value is Boolean) {
            mMMKV?.encode(key, value)
        } else if (value is Int) {
            mMMKV?.encode(key, value)
        } else if (value is Long) {
            mMMKV?.encode(key, value)
        } else if (value is Float) {
            mMMKV?.encode(key, value)
        } else if (value is Double) {
            mMMKV?.encode(key, value)
        } else if (value is String) {
            mMMKV?.encode(key, value)
        } else if (value is Set<*>) {
            // The cast is unchecked at runtime, and set elements are not inspected here.
            @Suppress("UNCHECKED_CAST")
            mMMKV?.encode(key, value as Set<String>)
        } else {
            WLLog.d(TAG, "unknown type: " + value.javaClass)
        }
    }
}
