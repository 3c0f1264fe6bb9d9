/*
 * Logs a download's start, errors, pauses and removals at verbose level under a plugin log tag.
 * Progress is logged only while the completed fraction lies inside one of three fixed windows, so
 * a long download yields a few progress lines rather than one per update. The class is abstract,
 * so concrete subclasses complete the DownloadListener contract.
 */
package com.eldetec.game.proguard.listener;

import android.graphics.PointF;

import com.obrevo.file_downloader.Progress;
import com.obrevo.file_downloader.download.DownloadListener;
import com.obrevo.utils.WLCGCommonUtils;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;

public abstract class LoggingDownloadListener extends DownloadListener {

    // fraction ranges in which progress gets logged
    public final ArrayList<PointF> progressRanges;

    public String logTag;

    public LoggingDownloadListener(String tag) {
        super(tag);
        logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("WLDownload");
        // This second assignment replaces the first, so this tag is the one every log call uses.
        logTag = WLCGTAGUtils.INSTANCE.buildPluginLogTAG("PartLogDownload");
        progressRanges = new ArrayList<>();
        // Each PointF stores one window, with x as the lower bound and y as the upper bound.
        progressRanges.add(new PointF(0.1f, 0.2f));
        progressRanges.add(new PointF(0.4f, 0.5f));
        progressRanges.add(new PointF(0.7f, 0.8f));
    }

    @Override
    public final void onStart(Progress progress) {
        WLLog.v(logTag, "download start");
    }

    @Override
    public void onError(Progress progress) {
        WLLog.v(logTag, "download error:" + progress.toString());
        // Also logs the stack trace of the exception carried on the progress object.
        WLLog.v(logTag, WLCGCommonUtils.getStackFromException(progress.exception));
    }

    @Override
    public final void onProgress(Progress progress) {
        float fraction = progress.fraction;
        for (PointF pointF : progressRanges) {
            // Both bounds are inclusive, so a fraction of 0.45 logs once and 0.3 logs nothing.
            // Because the windows don't overlap, one update logs at most once.
            if (fraction >= pointF.x && fraction <= pointF.y) {
                WLLog.v(logTag, "download progress:" + progress.toString());
            }
        }
    }

    @Override
    public final void onPause(Progress progress) {
        WLLog.v(logTag, "download onPause:" + progress.toString());
    }

    @Override
    public final void onRemove(Progress progress) {
        WLLog.v(logTag, "onRemove:" + progress.toString());
    }
}
