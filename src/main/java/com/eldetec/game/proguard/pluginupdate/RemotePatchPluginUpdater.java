/*
 * Downloads a patch file from a remote server and hands it on to local installation. updatePatch
 * and rollbackPatch store their arguments on the instance and build a primary and a backup URL
 * from the two base addresses returned by WLCGConfigUtils.randomUrl. They then set the rollback
 * flag and start downloadPatch on the primary URL. The PatchDownloadListener registered there
 * reads these fields back when the download ends, and reportState sends progress through the
 * shared PluginUpdateAction. Every operation writes the same fields, so a second call before the
 * first download finishes changes what that first download's completion step uses.
 */
package com.eldetec.game.proguard.pluginupdate;

import android.app.Application;
import android.content.Context;

import com.eldetec.game.proguard.update2.UpdateActionProvider;
import com.eldetec.game.proguard.updater.PatchPluginUpdater;
import com.eldetec.game.proguard.listener.PatchUpdateListener;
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
import com.eldanex.gamesdk.entity.WLPatchPluginUpdate;

import java.util.List;

public final class RemotePatchPluginUpdater extends PatchPluginUpdater {

    /**
     * Built once per instance and reused for every report; reportState calls resetAllState on it
     * before each one.
     */
    public final PluginUpdateAction action;
    public String primaryUrl;
    public String backupUrl;
    public boolean rollback;
    public WLCGPluginInfo pluginInfo;
    public WLPatchPluginUpdate update;
    public PatchUpdateListener listener;
    public Context context;

    /**
     * Its current try count is copied into every report made by reportState.
     */
    public final WLCGTryAgainUtils tryAgain = new WLCGTryAgainUtils(RemotePatchPluginUpdater.class.getSimpleName(), 1);

    public RemotePatchPluginUpdater() {
        tag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("rmPatchUpdate");
        PluginUpdateActionProtocol actionProtocol = WLCGProtocolService.getService(PluginUpdateActionProtocol.class);
        if (actionProtocol != null) {
            Application application = CloudGameService.getInstance().getApplication();
            // The registered protocol service is cast to UpdateActionProvider, so a service of any
            // other type makes this constructor throw ClassCastException.
            action = ((UpdateActionProvider)actionProtocol).buildUpdateAction(application);
        } else {
            String tip = "从GetPluginUpdateActionProtocol获取PluginUpdateAction失败，尝试new一个！";
            WLLog.e(tag, tip);
            action = new PluginUpdateAction();
        }
        // Type 1 marks reports from this updater; RemoteWholePluginUpdater sets 2 instead.
        action.setType(1);
    }

    /**
     * Reads pluginInfo, update, context and the retry count from the updater, so updatePatch or
     * rollbackPatch must have run first; a null pluginInfo throws NullPointerException. Example:
     * PatchPluginInstallTask passes state 1 with a success message after the download ends.
     */
    public static void reportState(RemotePatchPluginUpdater updater, String desc, int uploadState) {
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
    public final void updatePatch(Context context, WLCGPluginInfo pluginInfo, WLPatchPluginUpdate update, PatchUpdateListener listener) {
        WLLog.i(tag, "this plugin update by [RemotePatchPluginUpdater]");
        this.context = context;
        this.pluginInfo = pluginInfo;
        this.update = update;
        this.listener = listener;
        // Both get(0) and get(1) are read, so randomUrl must return at least two entries; with
        // patch path p/x, the primary URL is the first entry followed by /p/x.
        List<String> urls = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
        primaryUrl = urls.get(0) + "/" + update.getPatchPath();
        backupUrl = urls.get(1) + "/" + update.getPatchPath();
        rollback = false;
        downloadPatch(primaryUrl);
    }

    @Override
    public final void rollbackPatch(final Context context, final WLCGPluginInfo pluginInfo, final WLPatchPluginUpdate update, PatchUpdateListener listener) {
        WLLog.i(tag, "this plugin rollback by [RemotePatchPluginUpdater]");
        this.context = context;
        this.pluginInfo = pluginInfo;
        this.update = update;
        this.listener = listener;
        List<String> urls = WLCGConfigUtils.randomUrl(WLCGSDKUrlConstant.PING_URL, WLCGSDKUrlConstant.PING_URL_BACKUP);
        primaryUrl = urls.get(0) + "/" + update.getPatchPath();
        backupUrl = urls.get(1) + "/" + update.getPatchPath();
        rollback = true;
        downloadPatch(primaryUrl);
    }

    /**
     * 下载补丁包
     *
     * @param downwardUrl 下载地址
     */
    public final void downloadPatch(String downwardUrl) {
        WLLog.i(tag, "start downPatchPlugin," + tryAgain.getCurrentTryCount());
        String key = "patch_" + downwardUrl;
        FileDownload.getInstance()
                .request(key, downwardUrl)
                // 注册下载监听
                .register(new PatchDownloadListener(this, key, downwardUrl))
                .save()
                // 开始下载
                .start();
    }
}
