package com.ralsatec.official.web;

import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * JSON of the JS bridge: page arguments to JSONObject (null when not an object), return values
 * to JSON text (a JSONObject as is, anything else through Gson).
 */
public class JsonSerializer {
    private static final Gson GSON = new Gson();

    public static JSONObject parse(String text) {
        if (text == null) return null;
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseObject(String text) {
        return parse(text);
    }

    public static String toJson(Object value) {
        if (value == null) return "null";
        if (value instanceof JSONObject || value instanceof org.json.JSONArray) return value.toString();
        return GSON.toJson(value);
    }
}
