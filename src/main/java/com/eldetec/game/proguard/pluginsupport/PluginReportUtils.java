/*
 * Reports plugin install results, update results and update actions. It can send a local in-app
 * broadcast, post to a server, or both. Each method checks for a null context and payload, then
 * serializes the payload to JSON once. The broadcast is sent only when an UpdateConstants service
 * is registered. The server post looks up its protocol services from WLCGProtocolService, and if
 * one is missing it logs an error and skips the post. Install and update results both go through
 * sendPluginActionToServer. Update actions post to a separate URL with their own callback.
 */
package com.eldetec.game.proguard.pluginsupport;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.eldetec.game.proguard.update2.HttpRequestTag;
import com.eldetec.game.proguard.update2.ReportPluginUpdateActionCallback;
import com.eldetec.game.proguard.update2.ReportPluginUpdateActionProtocol;
import com.eldetec.game.proguard.update2.SendPluginActionCallback;
import com.eldetec.game.proguard.update2.UpdateConstants;
import com.eldetec.game.proguard.update2.UpdateProtocol;
import com.obrevo.http.HttpRequestFactory;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGSignUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PluginReportUtils {
    public static final String logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("ReportUtils");

    /**
     * reportEvent only controls the local broadcast; the result is always passed to
     * sendPluginActionToServer. All exceptions, including those from the server send, are caught
     * and printed, and none reach the caller.
     */
    public static void reportInstallResult(Context context, int eventCode, WLPluginInstallResult wlPluginInstallResult, boolean reportEvent) {
        try {
            // Returns quietly when the check reports null; the checker's own handling of a null is
            // left to it.
            if (WLCGCommonUtils.checkObjectIsNull(context, "hostApplication")) {
                return;
            }
            if (WLCGCommonUtils.checkObjectIsNull(wlPluginInstallResult, "WLPluginInstallResult")) {
                return;
            }
            String json = WLCGCommonUtils.toJSONString(wlPluginInstallResult);
            WLLog.debug_d(logTag, "reportInstallResult eventCode=" + eventCode + " reportEvent=" + reportEvent + " send2Server=true");
            WLLog.debug_jsonLog(logTag, json);
            if (reportEvent) {
                // The service instance is not used beyond this null check; its presence only
                // decides whether the broadcast is sent.
                UpdateConstants wlcgGameEventProtocol = WLCGProtocolService.getService(UpdateConstants.class);
                if (wlcgGameEventProtocol != null) {
                    Bundle bundle = new Bundle();
                    // Install results are tagged as event type 100, while update results and
                    // update actions use type 200.
                    bundle.putInt("wlcg_event_type", 100);
                    bundle.putInt("wlcg_event_code", eventCode);
                    bundle.putString("wlcg_event_info", json);
                    Intent intent = new Intent("wlcg_event_action");
                    intent.putExtras(bundle);

                    // LocalBroadcastManager delivers only to receivers registered in this process;
                    // no system-wide intent is sent.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                } else {
                    WLLog.e(logTag, "reportPluginInstallUpdateResultEvent WLCGGameEventProtocol is null");
                }
            }
            sendPluginActionToServer(context, eventCode, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always broadcasts, unlike reportInstallResult, when the event service is registered, and
     * then always posts to the server. Exceptions are swallowed in the same way.
     */
    public static void reportUpdateResult(Context context, int eventCode, WLPluginUpdateResult plugUpdateResult) {
        try {
            if (WLCGCommonUtils.checkObjectIsNull(context, "hostApplication")) {
                return;
            }
            if (WLCGCommonUtils.checkObjectIsNull(plugUpdateResult, "WLPluginUpdateResult")) {
                return;
            }
            String json = WLCGCommonUtils.toJSONString(plugUpdateResult);
            WLLog.debug_d(logTag, "reportUpdateResult eventCode=" + eventCode + " reportEvent=true send2Server=true");
            WLLog.debug_jsonLog(logTag, json);
            UpdateConstants wlcgGameEventProtocol = WLCGProtocolService.getService(UpdateConstants.class);
            if (wlcgGameEventProtocol != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("wlcg_event_type", 200);
                bundle.putInt("wlcg_event_code", eventCode);
                bundle.putString("wlcg_event_info", json);
                Intent intent = new Intent("wlcg_event_action");
                intent.putExtras(bundle);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                WLLog.e(logTag, "reportPluginInstallUpdateResultEvent WLCGGameEventProtocol is null");
            }
            sendPluginActionToServer(context, eventCode, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Catches nothing itself, so failures while building or posting reach the caller. Both callers
     * in this class wrap the call in a try/catch. The post runs only when both HttpRequestTag and
     * UpdateProtocol are registered.
     */
    public static void sendPluginActionToServer(Context context, int eventCode, String message) {
        WLLog.i(logTag, "sendPluginAction2Server will report this message,code:" + eventCode);

        HttpRequestTag httpRequestTag = WLCGProtocolService.getService(HttpRequestTag.class);
        if (httpRequestTag != null) {
            final String tenantKey = CloudGameService.getInstance().getTenantKeyOrEmpty();
            // Builds the report parameters with the same tenant key that is later used to sign the
            // request headers, so both parts agree.
            HashMap buildReportParams = ReportParamsBuilder.buildReportParams(context, tenantKey, message, eventCode);
            // The server expects a JSON array, so the single record is wrapped in a one-element
            // list, giving "[{...}]".
            ArrayList arrayList = new ArrayList(1);
            arrayList.add(buildReportParams);
            String json = WLCGCommonUtils.toJSONString(arrayList);
            WLLog.debug_d(httpRequestTag.logTag, "-->" + json);
            UpdateProtocol urlProtocol = WLCGProtocolService.getService(UpdateProtocol.class);
            if (urlProtocol != null) {
                HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(urlProtocol.pluginActionUrl, json, WLCGSignUtils.getRequestHeader(tenantKey), new SendPluginActionCallback(httpRequestTag));
            } else {
                WLLog.e(httpRequestTag.logTag, "WLCGUrlProtocol is null");
            }
        } else {
            WLLog.e(logTag, "sendPluginInstallUpdateResult2Server SendPluginActionProtocol is null");
        }
    }

    /**
     * The two boolean flags act independently: the event can be broadcast, posted, both or
     * neither. Unlike the other report methods, exceptions from the post are not caught here.
     */
    public static void reportPluginUpdateAction(Context context, PluginUpdateAction pluginUpdateAction, boolean reportEvent, boolean send2Server) {
        if (WLCGCommonUtils.checkObjectIsNull(context, "hostApplication")) {
            return;
        }
        if (WLCGCommonUtils.checkObjectIsNull(pluginUpdateAction, "pluginUpdateAction")) {
            return;
        }
        // The time is stamped before any serialization, so the log, the broadcast and the server
        // copy all carry the same time.
        pluginUpdateAction.setNowTime(System.currentTimeMillis());
        WLLog.debug_d(logTag, "reportPluginUpdateAction reportEvent=" + reportEvent + " send2Server=" + send2Server);
        WLLog.debug_jsonLog(logTag, WLCGCommonUtils.toJSONString(pluginUpdateAction));
        if (reportEvent) {
            String json = WLCGCommonUtils.toJSONString(pluginUpdateAction);
            UpdateConstants wlcgGameEventProtocol = WLCGProtocolService.getService(UpdateConstants.class);
            if (wlcgGameEventProtocol != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("wlcg_event_type", 200);
                // Update actions always broadcast the fixed event code 300 under type 200; no code
                // parameter is taken.
                bundle.putInt("wlcg_event_code", 300);
                bundle.putString("wlcg_event_info", json);
                Intent intent = new Intent("wlcg_event_action");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            } else {
                WLLog.e(logTag, "reportPluginUpdateActionEvent WLCGGameEventProtocol is null");
            }
        }
        if (send2Server) {
            ReportPluginUpdateActionProtocol reportProtocol = WLCGProtocolService.getService(ReportPluginUpdateActionProtocol.class);
            if (reportProtocol != null) {
                UpdateProtocol urlProtocol = WLCGProtocolService.getService(UpdateProtocol.class);
                if (urlProtocol != null) {
                    // Writes the URL into the shared protocol service object on every call, and
                    // the post below reads it back from there.
                    reportProtocol.url = urlProtocol.updateActionUrl;
                    String json = WLCGCommonUtils.toJSONString(pluginUpdateAction);
                    WLLog.i(reportProtocol.tag, "PluginUpdateAction result:\n");
                    WLLog.printJson(reportProtocol.tag, json);
                    // Headers are signed with the action's own tenant id, not the service tenant
                    // key that sendPluginActionToServer uses.
                    HttpRequestFactory.INSTANCE.getDefaultTimeoutHttpRequest().postJsonWithHeaders(reportProtocol.url, json, WLCGSignUtils.getRequestHeader(pluginUpdateAction.getTenantId()), new ReportPluginUpdateActionCallback(reportProtocol));
                } else {
                    WLLog.e(reportProtocol.tag, "WLCGUrlProtocol is null");
                }
            } else {
                WLLog.e(logTag, "reportPluginUpdateAction ReportPluginUpdateActionProtocol is null");
            }
        } else {
            WLLog.v(logTag, "reportPluginUpdateAction will not send2Server!");
        }
    }
}
