/*
 * Builds a GET request for a download URL and resumes through a Range header.
 */
package com.obrevo.file_downloader.base;

import okhttp3.Request;

public class GetTransferRequest extends TransferRequest {

    public GetTransferRequest(String url) {
        super(url);
    }

    @Override
    public Request build(long from) {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (from > 0) {
            // For from 1024 the header is "bytes=1024-", which asks for everything from that byte
            // to the end.
            builder.header("Range", "bytes=" + from + "-");
        }
        return builder.build();
    }
}
