/*
 * Supplies the device facts sent with requests and web pages. A single instance is created on
 * first use and bound to the application context. Its device id is a random value made once and
 * kept in the "ultradata" preferences, and getDeviceId2 and getCdid return that same value. The
 * OAID is held in memory until setOaid stores one. Screen, memory and build values are read from
 * the platform on each call, and the other hardware and SIM ids are always "".
 */
package com.ralsatec.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Locale;
import java.util.UUID;

/**
 * Device facts sent with requests and web pages. The device id is a random id kept in the app's
 * preferences; ids the platform withholds (IMEI, serials) are "". The OAID is what the oaid
 * plugin stored with setOaid ("" without it).
 */
public class DeviceIdProvider {
    /**
     * volatile, so the double-checked locking in getInstance never hands out a half-built
     * instance.
     */
    private static volatile DeviceIdProvider instance;
    private final Context context;
    private String oaid = "";

    private DeviceIdProvider(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        // If getApplicationContext() returns null, the given context is used instead.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * instance.
     */
    public static DeviceIdProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DeviceIdProvider.class) {
                if (instance == null) {
                    instance = new DeviceIdProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * The id is read from preferences. When it is missing or empty, a UUID with its dashes removed
     * (32 hex characters) is made and saved with apply(), so later calls and restarts return the
     * same value.
     */
    public String getDeviceId() {
        android.content.SharedPreferences sp = context.getSharedPreferences("ultradata", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public String getDeviceId2() {
        return getDeviceId();
    }

    public String getCdid(Context ctx) {
        return getDeviceId();
    }

    public String getOaid(Context ctx) {
        return oaid;
    }

    public void setOaid(String oaid) {
        // null is stored as "", so getOaid never returns null.
        this.oaid = oaid == null ? "" : oaid;
    }

    public String getAdid(Context ctx) {
        return "";
    }

    /** A usable id: not empty and not all zeros or dashes. */
    public boolean isValidId(String id) {
        // Removes every '0' and '-' and checks whether anything is left. For example, "0000-0000"
        // becomes "" and is invalid, while "a0-1" leaves "a1" and is valid.
        return !TextUtils.isEmpty(id) && !id.replace("0", "").replace("-", "").isEmpty();
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getLanguage(Context ctx) {
        return Locale.getDefault().getLanguage();
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getCpuAbi() {
        // SUPPORTED_ABIS is listed in order of preference, so index 0 is the primary ABI. An empty
        // array gives "".
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public String getScreenWidth() {
        return String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
    }

    public String getScreenHeight() {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    public String getTotalMemory() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without an ActivityManager, the MemoryInfo keeps its default values and the result is
        // "0".
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return String.valueOf(info.totalMem);
    }

    public String getAndroidId(Context ctx) {
        String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure.getString can return null, which is turned into "".
        return id == null ? "" : id;
    }

    public String getSerialNumber(Context ctx) {
        return "";
    }

    public String getSimSerialNumber(Context ctx) {
        return "";
    }

    public String getSimCountry(Context ctx) {
        return "";
    }

    public String getImei(Context ctx) {
        return "";
    }
}
