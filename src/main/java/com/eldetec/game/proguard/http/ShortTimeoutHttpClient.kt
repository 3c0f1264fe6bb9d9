/*
 * Supplies an OkHttp client whose connect, read and write timeouts are each two seconds, built
 * from the base builder under "ShortHttpRequest"; setOkHttpClient stores a client in the inherited
 * field.
 */
package com.eldetec.game.proguard.http

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * 超时短，可替换
 */
class ShortTimeoutHttpClient : BaseHttpRequest() {

    override fun createOkHttpClient(): OkHttpClient {
        return createOkHttpBuilder("ShortHttpRequest")
            .connectTimeout(2, TimeUnit.SECONDS)
            .readTimeout(2, TimeUnit.SECONDS)
            .writeTimeout(2, TimeUnit.SECONDS)
            .build()
    }

    override fun setOkHttpClient(client: OkHttpClient) {
        this.client = client
    }

}
