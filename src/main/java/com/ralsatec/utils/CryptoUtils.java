package com.ralsatec.utils;

import android.util.Base64;

import com.ralsatec.official.util.DigestUtils;

import java.nio.charset.StandardCharsets;


/**
 * The SDK's crypto helpers.
 * <p>
 * Hidden constants: the tree's encrypted constants (hosts, asset names, class names) are not
 * decoded here. {@link #decrypt(String, String)} gives "" for them, and the values a job needs
 * come from settings instead: the server from "cloudgame.host" (ConfigManager.getCustomHost()),
 * the config asset names and the default protocol key/secret from the system properties
 * "ralsatec.config.asset", "ralsatec.config.asset.fallback", "ralsatec.init.asset",
 * "ralsatec.key" and "ralsatec.secret" (unset means none).
 * <p>
 * Protocol crypto (request signing in HttpParamUtils, AES of a body in HttpRequest) is real.
 */
public class CryptoUtils {
    private static volatile boolean initialized = false;

    public static void init() {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** The key the hidden constants are decrypted with; hidden, so none. */
    public static String getKey() {
        return "";
    }

    /** Hidden constants stay hidden: nothing is decoded. */
    public static String decrypt(String cipherText, String key) {
        return "";
    }

    /** Protocol key used before the server hands one out (setting "ralsatec.key"). */
    public static String getDefaultKey() {
        return System.getProperty("ralsatec.key", "");
    }

    /** Protocol signing secret used before the server hands one out (setting "ralsatec.secret"). */
    public static String getDefaultSecret() {
        return System.getProperty("ralsatec.secret", "");
    }

    public static String getConfigAssetName() {
        return System.getProperty("ralsatec.config.asset", "");
    }

    public static String getFallbackConfigAssetName() {
        return System.getProperty("ralsatec.config.asset.fallback", "");
    }

    public static String getEncodedAssetName() {
        return System.getProperty("ralsatec.init.asset", "");
    }

    /** URL-safe Base64 of the UTF-8 text (used to derive test-channel ids). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    public static String md5(String text) {
        return digest("MD5", text);
    }

    /** A stable file-name-safe hash (SHA-1 hex). */
    public static String hash(String text) {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) {
        return DigestUtils.digest(algorithm, (Object) (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }
}
