/*
 * Copies matching native libraries out of a plugin APK at most once per marker file.
 */
package com.eldetec.game.proguard.nativelib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Copies a plugin APK's native libraries (entries under the filter, e.g. "lib/arm64-v8a/") into
 * its lib folder once; the marker file records that it was done.
 */
public final class SoExtractor {

    public static void extract(File apkFile, File soDir, File copiedMarker, String filter) throws IOException {
        // The marker alone decides; if it exists nothing is checked or copied, even when soDir has
        // since been emptied.
        if (copiedMarker.exists()) {
            return;
        }
        if (!soDir.isDirectory() && !soDir.mkdirs()) {
            throw new IOException("cannot create " + soDir);
        }
        try (ZipFile zip = new ZipFile(apkFile)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            byte[] buffer = new byte[8192];
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String name = entry.getName();
                if (entry.isDirectory() || !name.startsWith(filter) || !name.endsWith(".so")) {
                    continue;
                }
                // Only the last path segment is kept, so lib/arm64-v8a/libfoo.so under that filter
                // becomes soDir/libfoo.so and same-named entries overwrite each other.
                File out = new File(soDir, name.substring(name.lastIndexOf('/') + 1));
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        // Written only after every entry is copied; an exception leaves no marker, so the next
        // call repeats the whole copy.
        copiedMarker.createNewFile();
    }
}
