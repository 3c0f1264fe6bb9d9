/*
 * Supplies a client with two-second connect, read and write timeouts, built from
 * createOkHttpBuilder with the log tag DefaultRequest.
 */
package com.eldetec.game.proguard.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class ShortHttpRequest extends BaseHttpRequest {

    @Override
    public OkHttpClient createOkHttpClient() {
        return createOkHttpBuilder("DefaultRequest")
                .connectTimeout(2L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .build();
    }
}
