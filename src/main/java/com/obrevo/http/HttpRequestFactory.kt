/*
 * Holds one lazily created request object per timeout profile and hands that same instance to
 * every later caller. Each accessor checks its backing field, builds the object on the first read
 * and returns it with !!, which cannot fail there because the field was just set. The fields are
 * assigned only inside their own accessors and never cleared, so each profile keeps one object for
 * as long as this singleton lives.
 */
package com.obrevo.http

import com.eldetec.game.proguard.http.HttpTag
import com.eldetec.game.proguard.http.HttpTagImpl
import com.eldetec.game.proguard.http.IspHttpRequest
import com.eldetec.game.proguard.http.LongHttpRequest
import com.eldetec.game.proguard.http.ShortHttpRequest
import com.eldetec.game.proguard.http.ShortTimeoutHttpClient
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog

/**
 * 获取不同类型的请求,相同类型net只会有一个
 *
 */

object HttpRequestFactory {

    val  TAG = WLCGTAGUtils.buildHttpLogTAG("HttpFactory")

    var isDebugMode = false
    private var mDefaultTimeoutHttpRequest: HttpRequestProtocol? = null
    private var mLongTimeoutHttpRequest: HttpRequestProtocol? = null
    private var mShortTimeoutHttpRequest: HttpRequestProtocol? = null
    private var m1SecConnectTimeoutHttpRequest: HttpRequestProtocol? = null
    private var mWorkManagerHttpRequest: CustomizeHttpRequestImpl? = null
    private var mDefaultTimeoutHttpSyncRequest: HttpTag? = null

    /**
     * Runs once, on first access to the object, so the version line is logged a single time.
     */
    init {
        WLLog.d(TAG, "httpVersion=1.0.1")
    }

    /**
     * Follows the same lazy pattern as the properties below, exposed as a function instead.
     */
    fun get1SecTimeoutHttpRequest(): HttpRequestProtocol {
        if (m1SecConnectTimeoutHttpRequest == null) {
            m1SecConnectTimeoutHttpRequest = IspHttpRequest()
        }
        return m1SecConnectTimeoutHttpRequest!!
    }

    /**
     * 获取一个默认的Http请求
     */
    val defaultTimeoutHttpRequest: HttpRequestProtocol
        get() {
            if (mDefaultTimeoutHttpRequest == null) {
                mDefaultTimeoutHttpRequest = ShortHttpRequest()
            }
            return mDefaultTimeoutHttpRequest!!
        }

    /**
     * 同步请求
     */
    val defaultTimeoutHttpSyncRequest: HttpTag
        get() {
            // Returns an HttpTag rather than an HttpRequestProtocol, so callers get a different
            // type from the other profiles.
            if (mDefaultTimeoutHttpSyncRequest == null) {
                mDefaultTimeoutHttpSyncRequest = HttpTagImpl()
            }
            return mDefaultTimeoutHttpSyncRequest!!
        }

    val longTimeoutHttpRequest: HttpRequestProtocol
        get() {
            if (mLongTimeoutHttpRequest == null) {
                mLongTimeoutHttpRequest = LongHttpRequest()
            }
            return mLongTimeoutHttpRequest!!
        }

    val shortTimeoutHttpRequest: HttpRequestProtocol
        get() {
            if (mShortTimeoutHttpRequest == null) {
                mShortTimeoutHttpRequest = ShortTimeoutHttpClient()
            }
            return mShortTimeoutHttpRequest!!
        }

    /**
     * no reconnect
     */
    val workManagerHttpRequest: HttpRequestProtocol
        get() {
            if (mWorkManagerHttpRequest == null) {
                // Only the retry flag and tag are set here. The timeouts and the other settings
                // keep whatever values RequestParams starts with.
                mWorkManagerHttpRequest = CustomizeHttpRequestImpl.Builder()
                    .retryOnConnectionFailure(false)
                    .setTag("WorkManagerHttpRequest")
                    .create()
            }
            return mWorkManagerHttpRequest!!
        }
}
