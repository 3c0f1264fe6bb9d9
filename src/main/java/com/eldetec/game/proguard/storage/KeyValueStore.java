/*
 * Process-wide singleton over a private SharedPreferences file, looked up again on each call from
 * the app context that DeviceUtils returns. putString uses apply, so reads in the same process see
 * the new value at once while the disk write finishes in the background.
 */
package com.eldetec.game.proguard.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetec.game.proguard.device.DeviceUtils;

/**
 * App-wide string store (preferences file "hero_cloud_kv").
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return DeviceUtils.getAppContext().getSharedPreferences("hero_cloud_kv", Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }
}
