/*
 * Holds one process-wide FileDownload, built eagerly when the class loads, with a null argument.
 */
package com.eldetec.game.proguard.download;

import com.obrevo.file_downloader.download.FileDownload;

public final class FileDownloadHolder {
    public static final FileDownload INSTANCE = new FileDownload(null);

    private FileDownloadHolder() {
    }
}
