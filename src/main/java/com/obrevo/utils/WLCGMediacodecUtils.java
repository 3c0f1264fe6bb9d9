package com.obrevo.utils;

public class WLCGMediacodecUtils {
    public static String getHevcMimeType() {
        return "video/hevc";
    }
}
