package com.eldetec.game.proguard.update2;

import com.obrevo.http.HttpRequestFactory;
import com.obrevo.utils.log.WLLog;

public final class VersionListRequestTask implements Runnable {

    public final VersionListCallback request;

    public VersionListRequestTask(VersionListCallback callback) {
        request = callback;
    }

    @Override
    public final void run() {
        // The local shadows the field. It is the request held by the callback, not the callback
        // itself.
        VersionListRequest request = this.request.versionRequest;
        String requestParam = request.requestParam;
        WLLog.i(request.logTag, "start requestPluginVersionListInfo," + request.retryCounter.getCurrentTryCount());
        // Each run builds a new VersionListCallback around the same request and parameter, so a
        // retry never reuses the previous callback.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(
                request.url,
                new VersionListCallback(request, requestParam)
        );
    }
}
