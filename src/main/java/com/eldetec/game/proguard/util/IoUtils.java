/*
 * Stream helper. copy reads until read returns -1, writes each chunk of up to 8192 bytes and
 * flushes the output at the end. It returns the total number of bytes, for example 20000 for a
 * 20000-byte stream.
 */
package com.eldetec.game.proguard.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    private IoUtils() {
    }

    /** Copies the whole stream; the caller closes both. */
    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
            total += n;
        }
        out.flush();
        return total;
    }
}
