/*
 * Holds public, mutable options for an HTTP client: three timeouts, a retry flag, an event
 * listener, a tag, an extra interceptor and a DNS resolver. Each object field starts as null.
 */
package com.eldetec.game.proguard.http;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.Interceptor;

/**
 * 自定义参数实体类
 *
 */

public final class RequestParams {

    /**
     * 连接超时 默认: 2000
     */
    public long connectTimeout = 2000;
    /**
     * 读取超时 默认: 2000
     */
    public long readTimeout = 2000;
    /**
     * 写入超时 默认: 2000
     */
    public long writeTimeout = 2000;

    /**
     * Retry is on unless a caller turns it off.
     */
    public boolean retryOnConnectionFailure = true;

    public EventListener eventListener;
    public String tag;

    public Interceptor customInterceptor;

    public Dns customDns;

    /**
     * The label printed is CustomizeHttpRequestParams, not the class name.
     */
    @Override
    public String toString() {
        return "CustomizeHttpRequestParams{" +
                "timeout_connect=" + connectTimeout +
                ", timeout_read=" + readTimeout +
                ", timeout_write=" + writeTimeout +
                ", retryOnConnectionFailure=" + retryOnConnectionFailure +
                ", eventListener=" + eventListener +
                ", tag='" + tag + '\'' +
                ", customInterceptor=" + customInterceptor +
                ", customDns=" + customDns +
                '}';
    }
}
