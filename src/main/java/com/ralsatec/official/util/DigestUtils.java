/*
 * Hashes a sequence of mixed arguments into one lowercase hex string. digest feeds every argument
 * into a single MessageDigest, and toHex turns the result into two characters per byte from the
 * lowercase table.
 */
package com.ralsatec.official.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtils {
    protected static final char[] hexDigitsLower =
            "0123456789abcdef".toCharArray();

    static {
        "0123456789ABCDEF".toCharArray();
    }



    /**
     * Returns null when args is null or the platform does not know the algorithm, and a null or
     * empty name falls back to SHA-256. Arguments are fed in order with no separator, so ("ab",
     * "c") and ("a", "bc") give the same digest, and null elements are skipped.
     */
    public static String digest(String algorithm, Object... args) {
        if (args != null) {
            try {
                if (algorithm == null || algorithm.length() == 0) {
                    algorithm = "SHA-256";
                }
                MessageDigest digest = MessageDigest.getInstance(algorithm);
                for (Object arg : args) {
                    if (arg instanceof byte[]) {
                        digest.update((byte[]) arg);
                    } else if (arg instanceof String) {
                        digest.update(((String) arg).getBytes());
                    } else if (arg != null) {
                        digest.update(String.valueOf(arg).getBytes());
                    }
                }
                return toHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Bytes to hex string.
     *
     * @param bytes the bytes
     * @return the string
     */
    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes, hexDigitsLower);
    }

    private static String bytesToHex(byte[] bytes, char[] hexDigits) {
        // The output is exactly two characters per byte, so the 32 bytes of a SHA-256 digest give
        // 64 hex characters.
        char[] chars = new char[bytes.length + bytes.length];
        int length = 0;
        for (byte b : bytes) {
            // Masking with 0xf0 before the shift keeps the index in 0..15 even for negative bytes;
            // byte -1 (0xff) gives indices 15 and 15, so "ff".
            chars[length++] = hexDigits[(b & 0xf0) >> 4];
            chars[length++] = hexDigits[b & 0xf];
        }
        return new String(chars);
    }
}
