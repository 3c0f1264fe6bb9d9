/*
 * Runs initImpl once per instance through double-checked locking on a volatile flag. Later calls
 * only log a warning.
 */
package com.obrevo.storage.internal

import android.content.Context
import com.obrevo.storage.StorageProtol
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog

abstract class AbstractStorage(name: String) : StorageProtol {
    @Volatile
    private var isInitiated = false

    var name: String = name

    var TAG = WLCGTAGUtils.buildStorageLogTAG("")

    override fun init(context: Context) {
        if (!isInitiated) {
            synchronized(this::class.java) {
                if (!isInitiated) {
                    // The flag is set before initImpl runs, so an initImpl that throws is not
                    // retried.
                    isInitiated = true
                    WLLog.d(TAG, "$name init")
                    initImpl(context)
                }
            }
        } else {
            WLLog.w(TAG, "$name has initialed")
        }
    }

    abstract fun initImpl(context: Context)
}
