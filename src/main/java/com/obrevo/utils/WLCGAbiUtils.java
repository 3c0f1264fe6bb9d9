package com.obrevo.utils;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WLCGAbiUtils {

    public static String[] getPluginSupportedAbis(Context context) {
        return Build.SUPPORTED_ABIS;
    }

    /**
     * The first supported ABI for which the APK has lib/&lt;abi&gt;/ entries; "" when it has none.
     */
    public static String getPluginPreferredAbi(String[] supportedAbis, File apkFile) {
        Set<String> apkAbis = new HashSet<>();
        try (ZipFile zip = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("lib/") && name.endsWith(".so")) {
                    String[] parts = name.split("/");
                    if (parts.length >= 3) {
                        apkAbis.add(parts[1]);
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        if (supportedAbis != null) {
            for (String abi : supportedAbis) {
                if (apkAbis.contains(abi)) {
                    return abi;
                }
            }
        }
        return "";
    }
}
