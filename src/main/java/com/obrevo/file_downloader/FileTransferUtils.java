package com.obrevo.file_downloader;

import android.content.Context;
import android.text.TextUtils;

/**
 * Entry of the file-transfer library: keeps the application context (default download folder) and
 * builds its log tags.
 */
public final class FileTransferUtils {
    public static Context context;

    private FileTransferUtils() {
    }

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext();
        }
    }

    public static String buildTag(String name) {
        return TextUtils.isEmpty(name) ? "file_transfer" : "file_transfer[" + name + "]";
    }
}
