/*
 * Stores and reads single primitive or String values in one private SharedPreferences file,
 * picking the typed getter or setter from the runtime class of the value passed in. Both methods
 * catch every exception, log it through ErrorUtils, and then return null or skip the write, so
 * callers never see a throw.
 */
package com.hu.plugin.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsatec.error.ErrorUtils;

public class SpUtils {
    private static final String mFileName = "g_hu_sp";

    /**
     * The default decides the type: getSpData(ctx, "k", 0) autoboxes 0 to Integer and calls
     * getInt. A default of any other class, such as Double, falls through the switch and returns
     * null; a null default or a key stored under a different type throws inside the try and also
     * returns null.
     */
    public static Object getSpData(Context context, String key, Object defObject) {
        try {
            Object object = null;
            String type = defObject.getClass().getSimpleName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE); //仅app自身访问
            switch (type) {
                case "Boolean":
                    object = sharedPreferences.getBoolean(key, (Boolean) defObject);
                    break;
                case "String":
                    object = sharedPreferences.getString(key, (String) defObject);
                    break;
                case "Integer":
                    object = sharedPreferences.getInt(key, (Integer) defObject);
                    break;
                case "Float":
                    object = sharedPreferences.getFloat(key, (Float) defObject);
                    break;
                case "Long":
                    object = sharedPreferences.getLong(key, (Long) defObject);
                    break;
            }
            return object;
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
            return null;
        }
    }

    /**
     * A value of an unlisted class still reaches apply() with nothing queued, so nothing is
     * written; a null value throws on getClass and is only logged.
     */
    public static void saveSpData(final Context context, final String key, final Object object) {
        try {
            String type = object.getClass().getSimpleName();
            SharedPreferences sharedPreferences = context.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            switch (type) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
            }
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so no success or failure comes back.
            editor.apply();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
