/*
 * Supplies a client with a one-second connect limit, a TimeOutDns set to one second, two-second
 * read and write limits, no retry on connection failure, and an HttpEventListener.
 */
package com.eldetec.game.proguard.http;

import com.obrevo.http.TimeOutDns;
import com.obrevo.utils.WLCGTAGUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 获取运营商请求
 *
 */
public final class IspHttpRequest extends BaseHttpRequest {

    public IspHttpRequest() {
        // Only calls buildHttpLogTAG with "getIsp". No field is set here.
        WLCGTAGUtils.INSTANCE.buildHttpLogTAG("getIsp");
    }

    @Override
    public OkHttpClient createOkHttpClient() {
        return createOkHttpBuilder("DefaultRequest")
                .connectTimeout(1L, TimeUnit.SECONDS)
                .readTimeout(2L, TimeUnit.SECONDS)
                .writeTimeout(2L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(false)
                .eventListener(new HttpEventListener())
                .dns(new TimeOutDns(1L, TimeUnit.SECONDS))
                .build();
    }
}
