/*
 * Mutable holder for one version-list request. PluginUpdateChecker fills the identity, URLs,
 * action and callback before the GET, and VersionListCallback reads them back for decryption,
 * retries and failure reporting. The retry counter persists for the life of the instance.
 */
package com.eldetec.game.proguard.update2;

import android.content.Context;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldetec.game.proguard.listener.Marker;

public final class VersionListRequest {
    public final String logTag = WLCGTAGUtils.INSTANCE.buildLogTAG("PluginVersionListRequest");
    public final WLCGTryAgainUtils tryAgain = new WLCGTryAgainUtils("PluginVersionList", 1);
    public Context context;
    public Marker callback;
    public PluginUpdateAction updateAction;
    public WLCGPluginInfo pluginInfo;
    public String tenantKey;
    public String appPackageName;
    public String appEnv;
    public String appDeviceId;
    public String urlPrimary = null;
    public String urlBackup = null;
}
