/*
 * Builds an OkHttp client whose retry flag, timeouts, DNS, interceptor and event listener come
 * from one RequestParams object. Callers chain Builder setters to fill that object, then call
 * create(), which hands the same object to the request class. createOkHttpClient reads the object
 * when it is called, so only the values present at that moment are applied.
 */
package com.obrevo.http

import com.eldetec.game.proguard.http.BaseHttpRequest
import com.eldetec.game.proguard.http.RequestParams
import com.obrevo.utils.WLCGTAGUtils
import com.obrevo.utils.log.WLLog
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient

/**
 * 可自定义的网络请求
 * 入口为 Builder()
 *
 */

class CustomizeHttpRequestImpl private constructor(private val mRequestParams: RequestParams) :
    BaseHttpRequest() {
    private val TAG = WLCGTAGUtils.buildHttpLogTAG("CustomRequest")
    /**
     * Starts from the base class builder and overlays the stored values. The three timeouts are
     * read as milliseconds, so 5000 means five seconds.
     */
    override fun createOkHttpClient(): OkHttpClient {

        WLLog.d(TAG, "createOkHttpClient: $mRequestParams")
        val builder = createOkHttpBuilder("CustomRequest")
            .retryOnConnectionFailure(mRequestParams.retryOnConnectionFailure)
            .connectTimeout(mRequestParams.connectTimeout, TimeUnit.MILLISECONDS)
            .readTimeout(mRequestParams.readTimeout, TimeUnit.MILLISECONDS)
            .writeTimeout(mRequestParams.writeTimeout, TimeUnit.MILLISECONDS)

        // A null DNS, interceptor or listener skips its builder call, so the base builder's own
        // setting stays in place.
        val dns = mRequestParams.customDns
        if (dns != null) {
            builder.dns(dns)
        }
        val customInterceptor = mRequestParams.customInterceptor
        if (customInterceptor != null) {
            // Appended as an application interceptor after any the base builder already holds.
            builder.addInterceptor(customInterceptor)

        }
        val eventListener = mRequestParams.eventListener
        if (eventListener != null) {
            builder.eventListener(eventListener)

        }

        return builder.build()
    }

    class Builder() {

        /**
         * Each Builder has one params object. create() passes this reference rather than a copy,
         * so setters called after create() still change the built instance's settings.
         */
        private val mRequestParams: RequestParams = RequestParams()

        fun create(): CustomizeHttpRequestImpl {
            return CustomizeHttpRequestImpl(mRequestParams)
        }

        /**
         * 设置是否需要重连
         */
        fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean): Builder {
            mRequestParams.retryOnConnectionFailure = retryOnConnectionFailure
            return this
        }

        /**
         * 设置自定义拦截器
         */
        fun setCustomInterceptor(customInterceptor: Interceptor?): Builder {
            mRequestParams.customInterceptor = customInterceptor
            return this
        }

        /**
         * 设置自定义dns
         */
        fun setDns(dns: Dns?): Builder {
            mRequestParams.customDns = dns
            return this
        }


        /**
         * 设置okhttp事件监听
         */
        fun setListener(listener: EventListener): CustomizeHttpRequestImpl.Builder {
            mRequestParams.eventListener = listener
            return this
        }


        /**
         * 设置tag
         */
        fun setTag(tag: String?): Builder {
            mRequestParams.tag = tag
            return this
        }

        /**
         *
         * 设置连接超时
         */
        fun setTimeout_connect(timeout_connect: Long): Builder {
            // The value is in milliseconds, since createOkHttpClient converts it with
            // TimeUnit.MILLISECONDS.
            mRequestParams.connectTimeout = timeout_connect
            return this
        }

        /**
         * 设置读超时
         */
        fun setTimeout_read(timeout_read: Long): Builder {
            mRequestParams.readTimeout = timeout_read
            return this
        }

        /**
         * 设置写超时
         */
        fun setTimeout_wirte(timeout_write: Long): Builder {
            mRequestParams.writeTimeout = timeout_write
            return this
        }


    }

}
