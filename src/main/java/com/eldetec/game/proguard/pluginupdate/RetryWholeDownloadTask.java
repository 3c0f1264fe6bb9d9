/*
 * Retry step run by WholePluginDownloadListener: it restarts the owning updater's download, which
 * registers a fresh listener and keeps the same tryAgain counter.
 */
package com.eldetec.game.proguard.pluginupdate;

public final class RetryWholeDownloadTask implements Runnable {

    public final WholePluginDownloadListener owner;

    public RetryWholeDownloadTask(WholePluginDownloadListener owner) {
        this.owner = owner;
    }

    // 重试时改用备用地址下载
    @Override
    public final void run() {
        RemoteWholePluginUpdater updater = owner.updater;
        updater.downloadPlugin(updater.backupUrl);
    }
}
