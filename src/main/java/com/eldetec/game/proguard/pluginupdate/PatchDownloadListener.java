/*
 * Handles the end of a patch download started by RemotePatchPluginUpdater. On an error, while the
 * updater's tryAgain counter allows it, it reports state 10, counts the attempt and downloads
 * again from the updater's backupUrl: at once if the network is connected, or after 5 seconds if
 * not. Once the retries are used up it reports state 2 and passes a -1024 failure through
 * PluginPatchApplier to the updater's listener. A finished download is handed to a
 * PatchPluginInstallTask run as an async task.
 */
package com.eldetec.game.proguard.pluginupdate;

import com.eldetec.game.proguard.listener.LoggingDownloadListener;
import com.eldetec.game.proguard.updater.PluginPatchApplier;
import com.obrevo.file_downloader.Progress;
import com.obrevo.utils.WLCGAsyncTask;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGConfigUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.network.NetworkFactory;

import java.io.File;

/**
 * Follows a patch download: a failure is retried once on the backup host, a finished download is
 * applied by PatchPluginInstallTask.
 */
public final class PatchDownloadListener extends LoggingDownloadListener {

    public final RemotePatchPluginUpdater updater;
    public final String url;

    public PatchDownloadListener(RemotePatchPluginUpdater updater, String logTag, String url) {
        super(logTag);
        this.updater = updater;
        this.url = url;
    }

    @Override
    public final void onError(Progress progress) {
        super.onError(progress);
        String msg = "patch[" + url + "]download failed" + ":\n" + WLCGCommonUtils.getStackFromException(progress.exception);
        if (updater.tryAgain.canTryAgain()) {
            RemotePatchPluginUpdater.reportState(updater, msg, 10);
            // The attempt is counted before the retry starts, so the onError of a retry that fails
            // again sees the raised count and the retries eventually stop.
            updater.tryAgain.doTryAgain();
            Runnable retry = () -> updater.downloadPatch(updater.backupUrl);
            if (NetworkFactory.getInstance().isNetworkConnected()) {
                WLLog.i(logTag, "will retry download,current retry download count = " + updater.tryAgain.getCurrentTryCount());
                retry.run();
            } else {
                WLLog.i(logTag, "network is not connected,will retry download after 5000ms");
                WLCGConfigUtils.postDelay(retry, 5 * 1000L);
            }
        } else {
            WLLog.e(logTag, "stop!already retry download count = " + updater.tryAgain.getCurrentTryCount());
            RemotePatchPluginUpdater.reportState(updater, msg, 2);
            PluginPatchApplier.reportFailure(updater.update, updater.pluginInfo, -1024, msg, updater.listener);
        }
    }

    @Override
    public final void onFinish(Object o, Progress progress) {
        WLLog.v(logTag, "download finish:" + progress.toString());
        // The finished object is taken to be the downloaded File. Installation moves off this
        // callback into PatchPluginInstallTask, which gets this listener so it can reach the
        // updater.
        WLCGAsyncTask.run(new PatchPluginInstallTask(this, (File) o), 101);
    }
}
