/*
 * Static helpers for requests: isValidParams answers false for every map, identity returns the
 * JSON object it is given, and prepareRequest changes nothing.
 */
package com.ralsatec.official.util;

import java.util.HashMap;
import java.util.HashSet;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class CommonUtil {

    public static boolean isValidParams(HashMap<String, String> param) {
        return false;
    }
   
    static {
        new HashSet<>();
        new HashSet<>();
    }

    public static JSONObject identity(JSONObject rst) {
        return rst;
    }

    public static void prepareRequest(HttpRequestBase post) {
     
    }
}
