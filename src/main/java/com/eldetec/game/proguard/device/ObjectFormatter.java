/*
 * Turns values into short readable strings for logging and writes a Bundle's entries through
 * LogUtil.debug. logBundle fetches each value by key and passes it to describeObject.
 * describeObject labels the value by runtime type and sends primitive arrays and String[] to
 * toArrayString. Because LogUtil.debug is used, nothing is printed while logging is disabled.
 */
package com.eldetec.game.proguard.device;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Set;

/**
 * 对象格式化
 */
public class ObjectFormatter {

    /**
     * Joins elements with a comma and space inside brackets, e.g. new int[]{1, 2, 3} gives [1, 2,
     * 3] and an empty array gives []. Any other type, including char[] or a non-array object, also
     * gives [].
     */
    public static String toArrayString(Object array) {
        if (array == null) return "null";

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        if (array instanceof int[]) {
            int[] arr = (int[]) array;
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i]);
                // The separator is skipped after the last element, so no trailing comma appears.
                if (i < arr.length - 1) sb.append(", ");
            }
        } else if (array instanceof long[]) {
            long[] arr = (long[]) array;
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i]);
                if (i < arr.length - 1) sb.append(", ");
            }
        } else if (array instanceof float[]) {
            float[] arr = (float[]) array;
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i]);
                if (i < arr.length - 1) sb.append(", ");
            }
        } else if (array instanceof double[]) {
            double[] arr = (double[]) array;
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i]);
                if (i < arr.length - 1) sb.append(", ");
            }
        } else if (array instanceof boolean[]) {
            boolean[] arr = (boolean[]) array;
            for (int i = 0; i < arr.length; i++) {
                sb.append(arr[i]);
                if (i < arr.length - 1) sb.append(", ");
            }
        } else if (array instanceof String[]) {
            String[] arr = (String[]) array;
            for (int i = 0; i < arr.length; i++) {
                // String elements are wrapped in double quotes; a null element prints as null
                // inside the quotes.
                sb.append("\"").append(arr[i]).append("\"");
                if (i < arr.length - 1) sb.append(", ");
            }
        }

        sb.append("]");
        return sb.toString();
    }

    /**
     * 描述对象，支持基本类型、数组、容器、Parcelable、Serializable等
     */
    public static String describeObject(Object obj) {
        if (obj == null) return "null";

        // Order matters: String is tested before CharSequence so it gets the String label.
        if (obj instanceof String) {
            return "String: " + obj;
        } else if (obj instanceof Integer) {
            return "int: " + obj;
        } else if (obj instanceof Long) {
            return "long: " + obj;
        } else if (obj instanceof Boolean) {
            return "boolean: " + obj;
        } else if (obj instanceof Float) {
            return "float: " + obj;
        } else if (obj instanceof Double) {
            return "double: " + obj;
        } else if (obj instanceof Byte) {
            return "byte: " + obj;
        } else if (obj instanceof Short) {
            return "short: " + obj;
        } else if (obj instanceof CharSequence) {
            return "CharSequence: " + obj;
        } else if (obj instanceof int[]) {
            // Java arrays and the boxed numbers above are all Serializable, so they must be
            // matched before the Serializable branch or their contents would not appear in the
            // output.
            return "int[]: " + toArrayString(obj);
        } else if (obj instanceof long[]) {
            return "long[]: " + toArrayString(obj);
        } else if (obj instanceof float[]) {
            return "float[]: " + toArrayString(obj);
        } else if (obj instanceof double[]) {
            return "double[]: " + toArrayString(obj);
        } else if (obj instanceof boolean[]) {
            return "boolean[]: " + toArrayString(obj);
        } else if (obj instanceof String[]) {
            return "String[]: " + toArrayString(obj);
        } else if (obj instanceof Parcelable) {
            // Parcelable is tested first, so an object implementing both Parcelable and
            // Serializable is reported as Parcelable; only the class name and hex hash code are
            // shown, not the contents.
            return "Parcelable: " + obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
        } else if (obj instanceof Serializable) {
            return "Serializable: " + obj.getClass().getSimpleName() + "@" + Integer.toHexString(obj.hashCode());
        } else if (obj instanceof ArrayList) {
            ArrayList<?> list = (ArrayList<?>) obj;
            String elementType = list.isEmpty() ? "?" : list.get(0).getClass().getSimpleName();
            return "ArrayList<" + elementType + ">: size=" + list.size();
        } else {
            // Fallback for other types, e.g. a Character a gives Character: a.
            return obj.getClass().getSimpleName() + ": " + obj.toString();
        }
    }

    /**
     * 输出Bundle内容
     */
    public static void logBundle(Bundle bundle) {
        if (bundle == null) {
            LogUtil.debug("Bundle is null");
            return;
        }
        Set<String> keys = bundle.keySet();
        // An empty Bundle logs one line instead of the size header.
        if (keys.isEmpty()) {
            LogUtil.debug("Bundle is empty");
            return;
        }
        LogUtil.debug("Bundle content (size: " + keys.size() + ")");
        for (String key : keys) {
            // Each entry becomes one debug line; a key mapped to null shows value: null.
            Object value = bundle.get(key);
            LogUtil.debug("key: " + key + ", value: " + describeObject(value));
        }
    }
}
