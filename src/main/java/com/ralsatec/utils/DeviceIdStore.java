package com.ralsatec.utils;

import android.content.Context;

/** Keeps the last successful init reply, used at the next start before the server answers. */
public class DeviceIdStore {
    private static final DeviceIdStore INSTANCE = new DeviceIdStore();
    private static final String SP_NAME = "ultradata";
    private static final String KEY_INIT = "init_cache";

    public static DeviceIdStore getInstance() {
        return INSTANCE;
    }

    public void saveInitCache(Context context, String json) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(KEY_INIT, json).apply();
    }

    public String readInitCache(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(KEY_INIT, "");
    }
}
