/*
 * Response callback for a plugin action report. It only logs, under the HttpRequestTag's log tag,
 * the response text on success or the failure code and message; nothing is retried or stored.
 */
package com.eldetec.game.proguard.update2;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.log.WLLog;

import okhttp3.Call;

/** Logs the answer to a plugin install/update report. */
public class SendPluginActionCallback extends ResponseSuccessFulCallback {
    private final HttpRequestTag requestTag;

    public SendPluginActionCallback(HttpRequestTag requestTag) {
        this.requestTag = requestTag;
    }

    @Override
    public void onCallbackSuccess(Call call, String result) {
        WLLog.d(requestTag.logTag, "plugin action reported: " + result);
    }

    @Override
    public void onFail(int code, String msg) {
        WLLog.e(requestTag.logTag, "plugin action report failed: " + code + "," + msg);
    }
}
