/*
 * Supplies a client with twenty-second connect, read and write timeouts, on top of
 * createOkHttpBuilder's setup with the log tag LongHttpRequest.
 */
package com.eldetec.game.proguard.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class LongHttpRequest extends BaseHttpRequest {


    @Override
    public OkHttpClient createOkHttpClient() {
        return createOkHttpBuilder("LongHttpRequest")
                .connectTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .build();
    }
}
