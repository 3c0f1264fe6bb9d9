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
        // The retry goes to the backup host when the checker computed one, else to the same URL.
        VersionListRequest request = this.request.request;
        String url = request.urlBackup != null ? request.urlBackup : this.request.requestUrl;
        WLLog.i(request.logTag, "start requestPluginVersionListInfo," + request.tryAgain.getCurrentTryCount());
        // Each run builds a new VersionListCallback around the same request, so a retry never
        // reuses the previous callback.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(url, new VersionListCallback(request, url));
    }
}
