package com.eldetec.game.proguard.download;

/** Marks the constructor FileDownloadHolder uses to build the FileDownload singleton. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
