/*
 * Builds the flat string map for one server report record. The map holds device and build details
 * from Build, host app details from stored HostAppInfo, and a device id from the "obrevo_storage"
 * store. It also holds the user id from the game parameters service, the tenant key, the event
 * code with its severity, and the message. The only caller shown,
 * PluginReportUtils.sendPluginActionToServer, wraps this map in a one-element JSON array.
 */
package com.eldetec.game.proguard.pluginsupport;

import android.content.Context;
import android.os.Build;

import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.eldetec.game.proguard.errorcode.RetryErrorCodes;
import com.eldetec.game.proguard.update2.AppInfoProvider;
import com.obrevo.storage.WLStorageFactory;
import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGProcessUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.CloudGameService;

import java.util.Arrays;
import java.util.HashMap;

public abstract class ReportParamsBuilder {

    public static HashMap buildReportParams(Context context, String tenantKey, String message, int eventCode) {
        GameParamsProtocol gameParamsProtocol = WLCGProtocolService.getService(GameParamsProtocol.class);
        String userId = "";
        if (gameParamsProtocol != null) {
            // Assumes the registered GameParamsProtocol is an AppInfoProvider; when no service is
            // registered, the user id stays empty.
            userId = ((AppInfoProvider) gameParamsProtocol).getValue(context, "userId");
        }
        String uniqueId = WLStorageFactory.getInstance().getStorageProtocol(context, "obrevo_storage").getString("uniqueId");
        HostAppInfo hostAppInfo = WLStorageFactory.getInstance().getStorageHostAppInfo(context);
        HashMap hashMap = new HashMap();
        hashMap.put("ts", String.valueOf(System.currentTimeMillis()));
        // The same stored unique id is written under both "d" and "did".
        hashMap.put("d", uniqueId);
        hashMap.put("did", uniqueId);
        hashMap.put("o", hostAppInfo.getProviderName());
        // Records the reportValue of the current active network type, converted to a string.
        hashMap.put("nc", String.valueOf(NetworkFactory.getInstance().getActivityNetworkType().reportValue));
        hashMap.put("c", String.valueOf(hostAppInfo.getVersionCode()));
        hashMap.put("apkv", hostAppInfo.getVersionName());
        hashMap.put("apkn", context.getPackageName());
        hashMap.put("b", Build.BRAND);
        hashMap.put("m", Build.MODEL);
        hashMap.put("av", Build.VERSION.RELEASE);
        hashMap.put("hw", Build.HARDWARE);
        hashMap.put("os", "Android");

        CloudGameService instance = CloudGameService.getInstance();
        // Calling getClass makes a null instance fail here with a NullPointerException before the
        // static tag is read.
        instance.getClass();
        String gameServiceTag = CloudGameService.gameServiceTag;
        WLLog.v(gameServiceTag,"containerSDKVersionName:5110-20260316");
        String pluginVersionName = "";
        try {
            pluginVersionName = CloudGameService.getInstance().pluginController.getPluginVersionName();
        }  catch (IllegalStateException illegalStateException){
            // If no plugin version is available, the report carries "null-" followed by the
            // exception message, so the field is never empty.
            pluginVersionName = "null-"+illegalStateException.getLocalizedMessage();
        }
        // The fields are joined into one string: "version=", the fixed build numbers,
        // "-GamePluginVersion=" with the plugin version, and "-pn=" with the current process name.
        hashMap.put("v", "version="+5110+"-"+20260316+"-GamePluginVersion="+pluginVersionName+"-pn="+ WLCGProcessUtils.getCurrentProcessName(context));
        hashMap.put("t", tenantKey);
        hashMap.put("u", userId);
        hashMap.put("e", eventCode+"");
        // Error codes are checked first, so a code listed in both arrays is reported as ERROR.
        // Codes in neither array fall back to INFO.
        if (Arrays.asList(RetryErrorCodes.errorCodes).contains(eventCode)) {
            hashMap.put("mt", "ERROR");
        } else if (Arrays.asList(RetryErrorCodes.warnCodes).contains(eventCode)) {
            hashMap.put("mt", "WARN");
        } else {
            hashMap.put("mt", "INFO");
        }
        hashMap.put("ms", message);
        return hashMap;
    }
}
