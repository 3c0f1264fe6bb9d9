package com.eldetec.game.proguard.device;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    /**
     * Passing "" makes the two-argument overload use UTF-8.
     */
    public static String decodeBase64(String str) throws UnsupportedEncodingException {
        return decodeBase64(str, "");
    }

    /**
     * decode a Base64 String
     *
     * @param str : the string to be decode
     * @param enc : a String representing the encoding to use
     */
    public static String decodeBase64(String str, String enc)
            throws UnsupportedEncodingException {
        // A null or empty enc falls back to UTF-8. An unknown charset name throws
        // UnsupportedEncodingException.
        if (TextUtils.isEmpty(enc)) {
            enc = "UTF-8";
        }
		// Malformed Base64 input makes Base64.decode throw IllegalArgumentException, which is not
		// caught here.
		byte[] bytes = Base64.decode(str, Base64.DEFAULT);
        return new String(bytes, enc);
    }

    public static String encodeBase64(String str) throws UnsupportedEncodingException {
        return encodeBase64(str, "");
    }

    /**
     * encode a Base64 String
     *
     * @param str : the string to be encode
     * @param enc : a String representing the encoding to use
     */
    public static String encodeBase64(String str, String enc)
            throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(enc)) {
            enc = "UTF-8";
        }
        // The DEFAULT flags wrap the output with line breaks and end it with a newline, so the
        // result is not a single bare line.
        return Base64.encodeToString(str.getBytes(enc), Base64.DEFAULT);
    }
}
