package com.ralsatec.utils;

import java.security.PrivateKey;

/**
 * Decoder of the SDK's encrypted config asset. Hidden values stay hidden, as in
 * {@link CryptoUtils#decrypt(String, String)}: nothing is decoded, an encrypted asset is refused
 * and only a plain one is read.
 */
public class CipherUtils {

    public static PrivateKey parseKey(String base64Key) {
        throw new UnsupportedOperationException("hidden config key: not decoded");
    }

    public static byte[] decrypt(PrivateKey key, byte[] data) {
        throw new UnsupportedOperationException("hidden config: not decoded");
    }
}
