/*
 * Downloads a whole plugin package from a remote server and passes it on to local installation,
 * mirroring the patch updater but with the plugin path and report type 2. updatePlugin and
 * rollbackPlugin store their arguments on the instance, build primary and backup URLs, set
 * rollback and call downloadPlugin on the primary URL. While tryAgain allows it,
 * WholePluginDownloadListener retries with backupUrl through RetryWholeDownloadTask; on success it
 * runs WholePluginInstallTask. Both read the stored fields, so a later call changes what an
 * earlier, unfinished download uses.
 */
package com.eldetec.game.proguard.pluginupdate;

import android.app.Application;
import android.content.Context;

import com.eldetec.game.proguard.update2.UpdateActionProvider;
import com.eldetec.game.proguard.updater.PluginUpdater;
import com.eldetec.game.proguard.pluginsupport.PluginReportUtils;
import com.eldetec.game.proguard.protocol.PluginUpdateActionProtocol;
import com.obrevo.file_downloader.download.FileDownload;
import com.obrevo.solid.entity.constant.WLCGSDKUrlConstant;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.WLCGTryAgainUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.bridge.WLCGPluginInfo;
import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.entity.PluginDownloadResult;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginUpdate;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

import java.util.List;

public final class RemoteWholePluginUpdater extends PluginUpdater {

    public final PluginUpdateAction action;
    public Context context;
    public WLPluginUpdate update;
    public String primaryUrl;
    public String backupUrl;

    public boolean rollback;
    public WLPluginUpdateListener listener;
    public WLCGPluginInfo pluginInfo;

    /**
     * Shared with WholePluginDownloadListener, which asks it whether another attempt is allowed
     * and records each retry.
     */
    public final WLCGTryAgainUtils tryAgain = new WLCGTryAgainUtils(RemoteWholePluginUpdater.class.getSimpleName(), 1);

    public RemoteWholePluginUpdater() {
        tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("rmWholeUpdate");
        PluginUpdateActionProtocol actionProtocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
        if (actionProtocol != null) {
            Application application = CloudGameService.getInstance().getApplication();
            // The cast requires the registered service to be an UpdateActionProvider; any other
            // type throws ClassCastException here.
            action = ((UpdateActionProvider)actionProtocol).buildUpdateAction(application);
        } else {
            String tip = "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！";
            WLLog.e(tag, tip);
            action = new PluginUpdateAction();
        }
        // 2 marks whole-package reports; the patch updater uses 1.
        action.setType(2);
    }

    /**
     * Needs pluginInfo set by updatePlugin or rollbackPlugin, or it throws NullPointerException.
     * The listener passes 10 before a retry and 2 after the last failure, and
     * WholePluginInstallTask passes 1 after a successful download.
     */
    public static void reportState(RemoteWholePluginUpdater updater, String desc, int uploadState) {
        PluginDownloadResult result = new PluginDownloadResult();
        result.setPluginName(updater.pluginInfo.getPluginName());
        result.setMessage(desc);
        result.setUpdateBase(updater.update);
        result.setRetryDownloadCount(updater.tryAgain.getCurrentTryCount());
        updater.action.resetAllState();
        updater.action.setUploadState(uploadState);
        updater.action.setMsg(WLCGCommonUtils.toJSONString(result));
        PluginReportUtils.reportPluginUpdateAction(updater.context, updater.action, true, true);
    }

    @Override
    public final void updatePlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener) {
        WLLog.i(tag, "this plugin update by [RemoteFilePluginUpdater]");
        this.context = context;
        this.pluginInfo = pluginInfo;
        this.update = update;
        this.listener = listener;
        // randomUrl must return at least two entries. The rollback flag set below is what
        // WholePluginInstallTask checks to choose rollbackPlugin over updatePlugin; primaryUrl
        // also appears in the listener's failure message.
        List<String> urls = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
        primaryUrl = urls.get(0) + "/" + update.getPluginPath();
        backupUrl = urls.get(1) + "/" + update.getPluginPath();
        rollback = false;
        downloadPlugin(primaryUrl);
    }

    @Override
    public final void rollbackPlugin(Context context, WLCGPluginInfo pluginInfo, WLPluginUpdate update, WLPluginUpdateListener listener) {
        WLLog.i(tag, "this plugin rollback by [RemoteFilePluginUpdater]");
        this.context = context;
        this.pluginInfo = pluginInfo;
        this.update = update;
        this.listener = listener;
        List<String> urls = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
        primaryUrl = urls.get(0) + "/" + update.getPluginPath();
        backupUrl = urls.get(1) + "/" + update.getPluginPath();
        rollback = true;
        downloadPlugin(primaryUrl);
    }

    // 下载整包
    public final void downloadPlugin(String downwardUrl) {
        WLLog.i(tag, "start downWholePlugin," + tryAgain.getCurrentTryCount());
        // The whole_ prefix keeps this key apart from the patch updater's patch_ key for the same
        // URL; the key is also passed to the listener as its log tag.
        String key = "whole_" + downwardUrl;
        FileDownload.getInstance()
                .request(key, downwardUrl)
                // 注册下载监听
                .register(new WholePluginDownloadListener(this, key, downwardUrl))
                .save()
                // 开始下载
                .start();
    }
}
