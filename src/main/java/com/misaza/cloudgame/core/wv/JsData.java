/*
 * Shared return codes plus helpers that turn Java results into text the bridge script evals and
 * parse JSON strings sent from pages.
 */
package com.misaza.cloudgame.core.wv;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsData {
    /**
     * RET_ASYNC_FLAG and RET_OK hold the same string, ok.
     */
    public static final String  RET_ASYNC_FLAG  = "ok";
    public static final String  RET_OK          = "ok";
    public static final String  RET_FAILED      = "Failed";
    public static final String  RET_INVALID     = "Invalid";

    public static boolean isJSON(Object obj) {
        if (!(obj instanceof String)) {
            return false;
        }

        String txt = (String)obj;
        int len = txt.length();
        // Only the outer characters are checked: {x} counts as JSON, while a one-character string
        // or any non-String value does not.
        if (len > 1) {
            if (txt.charAt(0) == '{' && txt.charAt(len - 1) == '}') {
                return true;
            }
            if (txt.charAt(0) == '[' && txt.charAt(len - 1) == ']') {
                return true;
            }
        }

        return false;
    }

    /**
     * A Str passes its text unquoted and JSON-looking strings pass unchanged. Everything else goes
     * through Gson, so the string ok becomes "ok" and null becomes null.
     */
    public static String packRet2Js(Object ret) {
        if (ret instanceof Str) {
            return ((Str)ret).getMsg();
        }

        if (isJSON(ret)) {
            return (String)ret;
        }

        return Consts.G().toJson(ret);
    }

    public static class Str {
        protected String msg;
        public Str(String s) {
            this.msg = s;
        }

        public String getMsg() {
            return msg;
        }
    }

    public static JSONObject parseObject(String info) {
        // Returns null for empty or malformed input and for a non-object top value; an array
        // yields its first element only when that element is an object.
        if (info == null || info.length() == 0) {
            return null;
        }

        try {
            Object ret = new JSONTokener(info).nextValue();
            if (ret instanceof JSONObject) {
                return ((JSONObject)ret);
            }
            if (ret instanceof JSONArray) {
                return ((JSONArray)ret).optJSONObject(0);
            }
        } catch (JSONException e) {
        }

        return null;
    }
}
