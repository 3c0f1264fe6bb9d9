package com.ralsatec.http;

import android.util.Base64;

import com.ralsatec.utils.CryptoUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Request signing: sign = MD5 of the parameters sorted by name as "k=v" joined by "&amp;", then the
 * secret. The stand-in server checks the same way.
 */
public class HttpParamUtils {

    public static String sign(Map<String, String> params, String secret) {
        ArrayList<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(key).append('=').append(params.get(key) == null ? "" : params.get(key));
        }
        sb.append(secret == null ? "" : secret);
        return CryptoUtils.md5(sb.toString());
    }

    /** Signature of one named value: MD5 of "name=value" then the key. */
    public static String markSign(String key, String name, String value) {
        return CryptoUtils.md5(name + "=" + value + (key == null ? "" : key));
    }

    public static String decryptBase64(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
