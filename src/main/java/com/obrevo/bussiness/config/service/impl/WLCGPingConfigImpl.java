/*
 * Fetches the device decode whitelist for a tenant from the cloud game host and passes the raw
 * response body to the listener. The host comes from CloudGameService; when it is empty, only a
 * warning is logged, nothing is requested and the listener is never called.
 */
package com.obrevo.bussiness.config.service.impl;

import android.app.Application;
import android.text.TextUtils;

import com.eldanex.bridge.listener.DeviceDecodeWhiteListListener;
import com.eldanex.gamesdk.CloudGameService;
import com.obrevo.bussiness.config.service.WLCGPingConfigProtocol;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.log.WLLog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * GET {hostUrl}/sdk_api/config/decode_white_list?channel=tenantKey; the body is the whitelist
 * JSON, handed to the listener as it is.
 */
public class WLCGPingConfigImpl implements WLCGPingConfigProtocol {

    private static final String TAG = "WLCGPingConfig";

    @Override
    public void requestDeviceDecodeWhiteList(Application application, String tenantKey, DeviceDecodeWhiteListListener listener) {
        String hostUrl = CloudGameService.getHostUrl(CloudGameService.getInstance());
        if (TextUtils.isEmpty(hostUrl)) {
            WLLog.w(TAG, "no hostUrl, decode whitelist not requested");
            return;
        }
        Map<String, String> query = new HashMap<>();
        query.put("channel", tenantKey);
        // The request runs asynchronously through the shared default-timeout client, with
        // tenantKey as the "channel" query parameter.
        HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().get(hostUrl + "/sdk_api/config/decode_white_list", query,
                new ResponseSuccessFulCallback() {
                    @Override
                    public void onCallbackSuccess(Call call, String result) {
                        listener.onSuccess(result);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On failure only a warning is logged; the listener has no failure
                        // callback, so a caller waiting on it gets no reply.
                        WLLog.w(TAG, "decode whitelist failed: " + code + " " + msg);
                    }
                });
    }
}
