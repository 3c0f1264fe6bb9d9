/*
 * Static helpers for BaseHttpRequest: one builds GET URLs with a query string, the other turns
 * string maps into ParamPair arrays. The static block runs on the first access to the class.
 */
package com.eldetec.game.proguard.http;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.Set;

public abstract class HttpUtils {
    public static final int DEFAULT_FLAG;

    // 拼接GET请求url参数
    public static String buildGetUrl(String url, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(url + "?");
        if (params != null) {
            Set<Map.Entry<String, String>> paramsSet = params.entrySet();
            for (Map.Entry<String, String> mapEle : paramsSet) {
                builder.append(mapEle.getKey() + "=" + mapEle.getValue() + "&");
            }
            // Dropping the last character removes the trailing "&", or the bare "?" when the map
            // is empty. So "/p" with {a=1} gives "/p?a=1", and with {} gives "/p".
            url = builder.toString().substring(0, builder.toString().length() - 1);
        }

        return url;
    }

    public static ParamPair[] toPairs(Map<String, String> map) {
        if (map == null) {
            return new ParamPair[0];
        }
        int i = 0;
        // The array has the map's size and is filled in the map's iteration order.
        ParamPair[] pairs = new ParamPair[map.size()];
        for (Map.Entry<String, String> entry : map.entrySet()) {
            pairs[i++] = new ParamPair(entry.getKey(), entry.getValue());
        }
        return pairs;
    }

    static {
        // Because the value is assigned here rather than as a constant, reading DEFAULT_FLAG
        // forces this static block to run. createOkHttpBuilder depends on that.
        DEFAULT_FLAG = 0;
        new Handler(Looper.getMainLooper());
    }

}
