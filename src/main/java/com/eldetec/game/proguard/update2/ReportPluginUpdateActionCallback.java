/*
 * Response callback for a plugin update action report. It only logs under the protocol's tag, with
 * the response body on success or the code and message on failure, and changes no state.
 */
package com.eldetec.game.proguard.update2;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.log.WLLog;

import okhttp3.Call;

/** Logs the answer to a plugin-update action report. */
public class ReportPluginUpdateActionCallback extends ResponseSuccessFulCallback {
    private final ReportPluginUpdateActionProtocol protocol;

    public ReportPluginUpdateActionCallback(ReportPluginUpdateActionProtocol protocol) {
        this.protocol = protocol;
    }

    @Override
    public void onCallbackSuccess(Call call, String result) {
        WLLog.d(protocol.tag, "update action reported: " + result);
    }

    @Override
    public void onFail(int code, String msg) {
        WLLog.e(protocol.tag, "update action report failed: " + code + "," + msg);
    }
}
