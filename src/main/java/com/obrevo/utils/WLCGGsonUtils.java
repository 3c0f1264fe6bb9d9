package com.obrevo.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON in and out through one shared Gson.
 */
public class WLCGGsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T parseObject(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T parseObject(String json, Type type) {
        return gson.fromJson(json, type);
    }

    public static <T> List<T> parseArray(String json, Class<T> type) {
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }

    public static String toJSONString(Object object) {
        return gson.toJson(object);
    }
}
