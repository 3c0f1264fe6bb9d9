/*
 * Throttles response body reads to a bytes-per-second budget by wrapping the body source and
 * sleeping whenever reading runs ahead of schedule. The limit is volatile and read on every chunk,
 * so changes apply to bodies already in flight.
 */
package com.eldetec.game.proguard.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Limits how fast response bodies are read (bytes per second); Long.MAX_VALUE is no limit.
 */
public class SpeedLimitInterceptor implements Interceptor {
    private volatile long speedLimit = Long.MAX_VALUE;

    public void setSpeedLimit(long bytesPerSecond) {
        speedLimit = bytesPerSecond <= 0 ? Long.MAX_VALUE : bytesPerSecond;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        final ResponseBody body = response.body();
        if (body == null || speedLimit == Long.MAX_VALUE) {
            return response;
        }
        // The schedule starts when the response arrives, so time spent before the first body read
        // counts toward the budget.
        final long start = System.currentTimeMillis();
        BufferedSource limited = Okio.buffer(new ForwardingSource(body.source()) {
            private long total;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, Math.min(byteCount, 8192));
                if (read > 0) {
                    total += read;
                    // Expected elapsed ms minus actual: at 1000 B/s, 8192 bytes read 100 ms after
                    // start gives 8192 - 100 = 8092 ms of sleep.
                    long due = total * 1000 / speedLimit - (System.currentTimeMillis() - start);
                    if (due > 0) {
                        try {
                            Thread.sleep(due);
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag and returns the bytes without waiting
                            // further.
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                return read;
            }
        });
        return response.newBuilder().body(ResponseBody.create(body.contentType(), body.contentLength(), limited)).build();
    }
}
