package com.ralsatec.official.httplibrary;

import java.util.Map;

/**
 * Extra request parameters handed in from outside (the app's analytics reporter sets {@link #tmpParams} by
 * reflection); HttpApi adds them to every request it sends.
 */
public class ParamsInsert {
    private static Map<String, String> tmpParams;

    static void insertInto(Map<String, String> params) {
        Map<String, String> extra = tmpParams;
        if (extra != null) {
            params.putAll(extra);
        }
    }
}
