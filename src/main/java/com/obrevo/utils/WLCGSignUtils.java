package com.obrevo.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signing and AES of request and reply bodies (the protocol with the PaaS). The AES key is the
 * MD5 digest of the given key text; a null key means the SDK's own key, which the tree does not
 * hold, so the one written here (the digest of an empty text) is shared by this client and the
 * stand-in servers. keyType names the key's kind and is the same for every scheme written here;
 * base64Flags are the android.util.Base64 flags of the cipher text (0 default, 2 no wrap,
 * 10 no wrap and URL-safe).
 */
public class WLCGSignUtils {

    private static SecretKeySpec keyOf(String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(digest, "AES");
    }

    public static String encryptByAES(String content, String key, int keyType, int base64Flags) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyOf(key));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, base64Flags);
    }

    public static String decryptByAES(String content, String key, int keyType, int base64Flags) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyOf(key));
        byte[] raw = Base64.decode(content, base64Flags);
        return new String(cipher.doFinal(raw), StandardCharsets.UTF_8);
    }

    public static String md5EncodeContent(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5FromContent(String content) {
        return md5EncodeContent(content);
    }

    /**
     * Headers of a signed report: tenant, time and the MD5 of both.
     */
    public static Map<String, String> getRequestHeader(String tenantKey) {
        String ts = String.valueOf(System.currentTimeMillis());
        Map<String, String> headers = new HashMap<>();
        headers.put("tenantKey", tenantKey == null ? "" : tenantKey);
        headers.put("ts", ts);
        headers.put("sign", md5EncodeContent((tenantKey == null ? "" : tenantKey) + ts));
        return headers;
    }
}
