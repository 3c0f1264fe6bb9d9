package com.obrevo.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

public class WLCGCompressUtils {

    /**
     * GZIP of the text, Base64 without line breaks; the text itself when it cannot be compressed.
     */
    public static String compressString(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(text.getBytes(StandardCharsets.UTF_8));
            gzip.close();
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return text;
        }
    }
}
