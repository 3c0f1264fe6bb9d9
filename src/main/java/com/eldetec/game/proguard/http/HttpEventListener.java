/*
 * Times each OkHttp call with wall-clock millis through its event callbacks and logs the DNS
 * lookup and the whole call at debug level.
 */
package com.eldetec.game.proguard.http;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Logs how long the DNS lookup and the whole call took.
 */
public class HttpEventListener extends EventListener {

    private static final String TAG = WLCGTAGUtils.INSTANCE.buildHttpLogTAG("Event");

    /**
     * Start stamps set by callStart and dnsStart; the end callbacks subtract them from the current
     * time.
     */
    private long callStart;
    private long dnsStart;

    @Override
    public void callStart(Call call) {
        callStart = System.currentTimeMillis();
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        dnsStart = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        // For example, dnsStart at 1000 ms and dnsEnd at 1035 ms logs the domain with 35ms.
        WLLog.d(TAG, "dns " + domainName + " " + (System.currentTimeMillis() - dnsStart) + "ms");
    }

    @Override
    public void callEnd(Call call) {
        WLLog.d(TAG, "call " + call.request().url() + " " + (System.currentTimeMillis() - callStart) + "ms");
    }
}
