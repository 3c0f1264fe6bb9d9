/*
 * Reacts to the end of a whole plugin download. While tryAgain allows it, onError reports state
 * 10, records a retry and reruns the download on the backup URL through RetryWholeDownloadTask.
 * Once tryAgain refuses, it reports state 2 and sends failure code -1024 to the plugin listener.
 * onFinish passes the downloaded file to WholePluginInstallTask through WLCGAsyncTask.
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

public final class WholePluginDownloadListener extends LoggingDownloadListener {

    // 远端整包更新器
    public final RemoteWholePluginUpdater updater;
    /**
     * Address this listener's download used; only the success message in WholePluginInstallTask
     * reads it.
     */
    public final String url;

    public WholePluginDownloadListener(RemoteWholePluginUpdater updater, String logTag, String url) {
        super(logTag);
        this.updater = updater;
        this.url = url;
    }

    // 下载错误，要区分不同的情况，采取不同的反应
    @Override
    public final void onError(Progress progress) {
        super.onError(progress);
        // 获取下载中的异常
        String msg = "plugin[" + updater.primaryUrl + "]download failed" + ":\n" + WLCGCommonUtils.getStackFromException(progress.exception);
        // 判断是否可以重试
        if (updater.tryAgain.canTryAgain()) {
            // This is reported before doTryAgain, so its retry count is the count before this
            // retry is recorded.
            RemoteWholePluginUpdater.reportState(updater, msg, 10);
            // 记录一次重试
            updater.tryAgain.doTryAgain();
            Runnable runnable = new RetryWholeDownloadTask(this);
            // 网络连通时立即重试，否则延时 5 秒后重试
            if (NetworkFactory.getInstance().isNetworkConnected()) {
                WLLog.i(logTag, "will retry download,current retry download count = " + updater.tryAgain.getCurrentTryCount());
                runnable.run();
            } else {
                String tip = "network is not connected,will retry download after 5000ms,current retry download count = " + updater.tryAgain.getCurrentTryCount();
                WLLog.i(logTag, tip);
                // Without a connection, the retry is posted 5000 ms later instead of running
                // inside this callback.
                WLCGConfigUtils.postDelay(runnable, 5 * 1000L);
            }
        } else {
            String tip = "stop!already retry download count = " + updater.tryAgain.getCurrentTryCount();
            WLLog.e(logTag, tip);
            RemoteWholePluginUpdater.reportState(updater, msg, 2);
            PluginPatchApplier.reportFailure(
                    updater.update, updater.pluginInfo, -1024, msg, updater.listener
            );
        }
    }

    @Override
    public final void onFinish(Object o, Progress progress) {
        // The download result is expected to be a File; any other type throws ClassCastException
        // here.
        File file = (File) o;
        String tip = "download finish:" + progress.toString();
        WLLog.v(logTag, tip);
        WLCGAsyncTask.run(new WholePluginInstallTask(this, file), 101);
    }

}
