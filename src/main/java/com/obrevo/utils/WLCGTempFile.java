package com.obrevo.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * A scratch file under the system temp folder (dir/name); closing it deletes it.
 */
public class WLCGTempFile implements Closeable {

    public final File file;

    public WLCGTempFile(String dir, String name) throws IOException {
        File folder = new File(System.getProperty("java.io.tmpdir"), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        file = new File(folder, name);
        if (file.exists()) {
            file.delete();
        }
        if (!file.createNewFile()) {
            throw new IOException("cannot create " + file);
        }
    }

    @Override
    public void close() {
        file.delete();
    }
}
