package com.ralsatec.lib.org.myapache.commons.codec.binary;

/**
 * The Base64 decoding the SDK's callers use, over the platform's android.util.Base64 (standard
 * alphabet; line breaks and padding accepted).
 */
public class Base64 {
    public byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }

    public static byte[] decodeBase64(byte[] data) {
        return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
    }
}
