package com.obrevo.utils;

import android.text.TextUtils;

import com.obrevo.utils.log.WLLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class WLCGCommonUtils {

    public static String getStackFromException(Throwable throwable) {
        if (throwable == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String toJSONString(Object object) {
        return WLCGGsonUtils.toJSONString(object);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * True (and a log line naming the value) when the object is null.
     */
    public static boolean checkObjectIsNull(Object object, String name) {
        if (object == null) {
            WLLog.w("WLCGCommonUtils", name + " is null");
            return true;
        }
        return false;
    }

    /**
     * "a=1&b=2" to {a:1, b:2}; a pair without "=" maps to an empty value.
     */
    public static Map<String, String> getDataToMap(String data) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            return map;
        }
        for (String pair : data.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int index = pair.indexOf('=');
            if (index < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, index), pair.substring(index + 1));
            }
        }
        return map;
    }
}
