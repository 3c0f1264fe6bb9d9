package com.obrevo.file_downloader.base;

import okhttp3.Request;

/**
 * What a download fetches: its URL, its tag and the HTTP request it becomes.
 */
public abstract class TransferRequest {
    public final String url;
    public String tag;

    protected TransferRequest(String url) {
        this.url = url;
    }

    public TransferRequest setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** The request; from > 0 asks for the rest of a partly downloaded file. */
    public abstract Request build(long from);
}
