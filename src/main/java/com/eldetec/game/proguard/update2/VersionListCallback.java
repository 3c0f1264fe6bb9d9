/*
 * Handles the HTTP response for the update-task list. On success, it decrypts the body, parses it
 * into PluginUpdateBean objects and passes them to the PluginVersionSelector stored on the
 * request. Any exception during that step delivers null instead. On failure, it retries through a
 * VersionListRequestTask while the request's retry counter allows it. Once retries run out, it
 * reports the failed action and delivers null. The casts require request.callback to be a
 * PluginVersionSelector.
 */
package com.eldetec.game.proguard.update2;

import com.obrevo.http.ResponseSuccessFulCallback;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.eldanex.gamesdk.entity.PluginDownloadResult;
import com.eldanex.gamesdk.entity.PluginUpdateBean;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.eldetec.game.proguard.listener.Marker;

import java.util.List;

import okhttp3.Call;

/**
 * 热更新列表回调
 */
public final class VersionListCallback extends ResponseSuccessFulCallback {
    public final VersionListRequest request;
    public final String requestUrl;

    public VersionListCallback(VersionListRequest request, String requestUrl) {
        this.request = request;
        this.requestUrl = requestUrl;
    }

    @Override
    public final void onCallbackSuccess(Call call, String string) {
        try {
            // Decrypted with request.tenantKey, the same value placed in the URL, since
            // requestPluginUpdate sets both from one key.
            String decryptMsg = WLCGSignUtils.decryptByAES(string, request.tenantKey, 8, 0);
            WLLog.debug_d(request.logTag, "获取到的热更新任务信息: " + decryptMsg);
            // May yield null or an unfiltered list; the selector does the choosing.
            List<PluginUpdateBean> pluginUpdateBeans = WLCGGsonUtils.parseArray(decryptMsg, PluginUpdateBean.class);
            ((PluginVersionSelector) request.callback).onDataReceived(pluginUpdateBeans);
        } catch (Exception ex) {
            // Decryption or parse errors arrive at the selector as null, the same signal as a
            // final network failure.
            WLLog.e(request.logTag, "parse String has exception:\n" + WLCGCommonUtils.getStackFromException(ex));
            ((PluginVersionSelector) request.callback).onDataReceived(null);
        }
    }

    @Override
    public final void onFail(int code, String message) {
        // The limit comes from the tryAgain counter built in VersionListRequest; each retry
        // advances it before the new attempt.
        if (request.tryAgain.canTryAgain()) {
            request.tryAgain.doTryAgain();
            // The task wraps this callback, so a later failure comes back here.
            VersionListRequestTask requestTask = new VersionListRequestTask(this);
            if (NetworkFactory.getInstance().isNetworkConnected()) {
                WLLog.i(request.logTag, "will retry request,current retry count = " + request.tryAgain.getCurrentTryCount());
                requestTask.run();
            } else {
                WLLog.i(request.logTag, "network is not connected,will retry request after 5000ms,current retry count = " + request.tryAgain.getCurrentTryCount());
                // When offline, the retry waits 5000 ms instead of running at once.
                WLCGConfigUtils.postDelay(requestTask, 5000);
            }
        } else {
            // With retries exhausted, the URL, code, message and retry count go into a
            // PluginDownloadResult, stored as JSON on the action with upload state 2, then
            // reported.
            PluginDownloadResult downloadResult = new PluginDownloadResult();
            downloadResult.setPluginName(request.pluginInfo.getPluginName());
            String message2 = "get plugin version list[" + requestUrl + "]failed，code=" + code + ",message=" + message;
            downloadResult.setMessage(message2);
            downloadResult.setUpdateBase(null);
            downloadResult.setRetryDownloadCount(request.tryAgain.getCurrentTryCount());
            request.updateAction.setUploadState(2);
            request.updateAction.setMsg(WLCGGsonUtils.toJSONString(downloadResult));
            PluginReportUtils.reportPluginUpdateAction(request.context, request.updateAction, false, true);

            // null tells the selector that no list is available.
            Marker callback = request.callback;
            if (callback != null) {
                ((PluginVersionSelector) callback).onDataReceived(null);
            }
        }
    }
}
