/*
 * Copies values between a plain object's instance fields and a JSONObject by reflection, matching
 * each field name to a JSON key. Both directions use getAllFields to walk the class and its
 * superclasses, skipping static fields. fillObjectFromJson reads only keys present in the JSON and
 * converts them by field type through getJsonValue, leaving fields of other types untouched.
 * toJson writes every field and turns a null value into an empty string.
 */
package com.eldetec.game.proguard.device;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 转换工具类
 */

public class JsonConverter {

    // 将JSONObject中的值填充到对象的同名字段
    public static void fillObjectFromJson(Object obj, JSONObject json)
            throws JSONException, IllegalAccessException {
        if (obj == null || json == null) {
            return;
        }
        Class<?> clazz = obj.getClass();
        // 获取类的所有字段（包括父类字段）
        List<Field> fields = getAllFields(clazz);

        for (Field field : fields) {
            field.setAccessible(true);  // 允许访问私有字段
            String fieldName = field.getName();

            // 跳过不在JSON中的字段
            if (!json.has(fieldName)) {
                continue;
            }

            // 根据字段类型设置值
            Object value = getJsonValue(json, fieldName, field.getType());
            // getJsonValue returns null only for types it does not handle, such as a List or
            // nested object field, so those fields keep their current value.
            if (value != null) {
                // A boxed value is unboxed for a primitive field, e.g. Integer 5 goes into an int
                // field as 5.
                field.set(obj, value);
            }
        }
    }


    // 获取类及其父类的所有字段
    public static List<Field> getAllFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Stops before Object. Subclass fields are listed before superclass fields, so a name
        // declared in both appears twice. Static fields (constants) are no message fields.
        while (clazz != null && !clazz.equals(Object.class)) {
            Field[] declaredFields = clazz.getDeclaredFields();
            for (Field field : declaredFields) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                fields.add(field);
            }
            clazz = clazz.getSuperclass();
        }
        return fields;
    }

    // 根据字段类型从JSONObject获取对应值
    public static Object getJsonValue(JSONObject json, String fieldName, Class<?> type)
            throws JSONException {
        // Each opt call falls back to a type default when the value can't be converted, e.g. 0 for
        // int, false for boolean and NaN for double.
        if (String.class.equals(type)) {
            return json.optString(fieldName);
        } else if (int.class.equals(type) || Integer.class.equals(type)) {
            return json.optInt(fieldName);
        } else if (long.class.equals(type) || Long.class.equals(type)) {
            return json.optLong(fieldName);
        } else if (boolean.class.equals(type) || Boolean.class.equals(type)) {
            return json.optBoolean(fieldName);
        } else if (float.class.equals(type) || Float.class.equals(type)) {
            // Narrows the double to float, so a value such as 0.1 is stored as the nearest float.
            return (float) json.optDouble(fieldName);
        } else if (double.class.equals(type) || Double.class.equals(type)) {
            return json.optDouble(fieldName);
        }
        return null;
    }

    public static JSONObject toJson(Object obj) throws JSONException, IllegalAccessException {
        if (obj == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        Class<?> clazz = obj.getClass();
        List<Field> fields = getAllFields(clazz);
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object value = field.get(obj);
            if (value != null) {
                // If a subclass and a superclass declare the same name, the superclass field is
                // visited later and its value overwrites the subclass value under that key.
                json.put(fieldName, value);
            } else {
                json.put(fieldName, "");
            }
        }
        return json;
    }
}
