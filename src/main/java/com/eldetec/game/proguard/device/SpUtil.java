/*
 * Stores app settings and cached records in a single private SharedPreferences file. Typed getters
 * and setters use fixed keys through getPreferences, which opens that file from
 * DeviceUtils.getAppContext. putValue and getValue take a caller's Context and any key, and pick
 * the typed call from the value's runtime class. Models such as BitRate and FrameRate are stored
 * as int values and turned back with find or fromNum, while upgrade info, role data and the ball
 * position are stored as JSON strings. Every write uses apply, so it is visible to readers at once
 * and saved to disk in the background.
 */
package com.eldetec.game.proguard.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.misaza.cloudgame.core.datasource.message.RoleData;
import com.misaza.cloudgame.core.entity.UpgradeInfo;
import com.eldetec.game.proguard.floatball.BallPosition;
import com.eldetec.game.proguard.model.BitRate;
import com.eldetec.game.proguard.model.Definition;
import com.eldetec.game.proguard.model.FrameRate;
import com.eldetec.game.proguard.model.ViewMode;

public class SpUtil {

    /**
     * Shared by getPreferences and by the Context-taking putValue and getValue, so both paths read
     * and write the same data.
     */
    public static final String PREFS_NAME = "hero_cloud_app_sp";

    // 清晰度
    private static final String SETTING_BITRATE = "SETTING_BITRATE";

    // 码率区间
    private static final String SETTING_BITRATE_MIN = "SETTING_BITRATE_MIN";
    /**
     * The min and max are written together by setBitrateRange and read back as one pair by
     * getBitrateRange.
     */
    private static final String SETTING_BITRATE_MAX = "SETTING_BITRATE_MAX";

    // 帧率
    private static final String SETTING_FPS = "SETTING_FPS";
    // 排队完成是否需要提示
    private static final String KEY_QUEUE_OK_NEED_TIP = "KEY_QUEUE_OK_NEED_TIP";
    private static final String SETTING_OPTIMAL_NODE = "SETTING_OPTIMAL_NODE";
    private static final String DISPATCHER_STRING = "DISPATCHER_STRING";
    private static final String SELECT_NODE_NAME = "SELECT_NODE_NAME";
    /**
     * The public keys can also be used with putValue and getValue, but each must be read with the
     * same type it was written with.
     */
    public static final String FORCE_UPGRADE_INFO = "force_upgrade_info";
    public static final String NET_DISPLAY_ENUM = "NetDisplayEnum";
    public static final String KEY_PAID_TIME_NEED_TIP = "KEY_PAID_TIME_NEED_TIP";
    public static final String KEY_FIRST_ENTER_WELCOME_PAGE = "KEY_FIRST_ENTER_WELCOME_PAGE";
    public static final String CACHE_ROLE_DATA = "cache_role_data";
    public static final String IS_USE_WL_TEST_EVN = "is_use_wl_test_evn";
    public static final String BALL_LAST_LOCATION = "ball_last_location";

    public static void setQueueOkNeedTip(boolean isNeedTip) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_QUEUE_OK_NEED_TIP, isNeedTip);
        editor.apply();
    }

    /**
     * Passing null removes the key, so getSelectedNodeName then returns an empty string.
     */
    public static void setSelectedNodeName(String nodeName) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(SELECT_NODE_NAME, nodeName);
        editor.apply();
    }

    /**
     * The switch uses the simple class name, so only String, Integer, Boolean, Float and Long are
     * written. Any other type, such as Double, applies an empty edit and stores nothing. A null
     * object throws inside the try and is ignored.
     */
    public static void putValue(Context context, String key, Object object) {
        try {
            String type = object.getClass().getSimpleName();
            SharedPreferences.Editor sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                    .edit();
            switch (type) {
                case "String":
                    sp.putString(key, (String) object);
                    break;
                case "Integer":
                    sp.putInt(key, (Integer) object);
                    break;
                case "Boolean":
                    sp.putBoolean(key, (Boolean) object);
                    break;
                case "Float":
                    sp.putFloat(key, (Float) object);
                    break;
                case "Long":
                    sp.putLong(key, (Long) object);
                    break;
            }
            sp.apply();
        } catch (Exception e) {
        }
    }

    public static void setOptimalNode(boolean optimalNode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(SETTING_OPTIMAL_NODE, optimalNode);
        editor.apply();
    }

    /**
     * Writes false once; isFirstEnterWelcomePage defaults to true, so it returns true until this
     * is called and false afterwards.
     */
    public static void markWelcomePageEntered() {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_FIRST_ENTER_WELCOME_PAGE, false);
        editor.apply();
    }

    public static void setUseWlTestEnv(boolean use) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(IS_USE_WL_TEST_EVN, use);
        editor.apply();
    }

    /**
     * After removal getUpgradeInfo returns null.
     */
    public static void clearUpgradeInfo() {
        getPreferences().edit().remove(FORCE_UPGRADE_INFO).apply();
    }

    public static BallPosition getBallLastLocation() {
        String json = getPreferences().getString(BALL_LAST_LOCATION, null);
        // When nothing has been saved, null is passed to BallPosition.fromJson.
        return BallPosition.fromJson(json);
    }

    public static RoleData getCachedRoleData() {
        String roleDataJson = getPreferences().getString(CACHE_ROLE_DATA, null);
        // Missing or empty JSON returns null without calling RoleData.fromCache.
        if (TextUtils.isEmpty(roleDataJson)) {
            return null;
        }
        return RoleData.fromCache(roleDataJson);
    }

    public static ViewMode getNetDisplayEnum() {
        // With no saved value the number 2 is passed to ViewMode.fromNum.
        return ViewMode.fromNum(getPreferences().getInt(NET_DISPLAY_ENUM, 2));
    }

    public static UpgradeInfo getUpgradeInfo() {
        String json = getPreferences().getString(FORCE_UPGRADE_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // Malformed JSON makes Gson throw, and the exception reaches the caller because nothing
        // here catches it.
        return new Gson().fromJson(json, UpgradeInfo.class);
    }

    public static Definition getBitrateRange() {
        // Absent keys fall back to Definition.SD's bounds, so with nothing saved the pair looked
        // up is SD's own min and max.
        return Definition.find(
                getPreferences().getInt(SETTING_BITRATE_MIN, Definition.SD.getMin()),
                getPreferences().getInt(SETTING_BITRATE_MAX, Definition.SD.getMax())
        );
    }

    public static BitRate getBitrate() {
        // With nothing saved, the value of BitRate.RATE_3000 is looked up; getFps below does the
        // same with FrameRate.Fps_60.
        return BitRate.find(
                getPreferences().getInt(SETTING_BITRATE, BitRate.RATE_3000.getValue())
        );
    }

    public static FrameRate getFps() {
        return FrameRate.find(
                getPreferences().getInt(SETTING_FPS, FrameRate.Fps_60.getValue())
        );
    }

    public static String getDispatcherString() {
        return getPreferences().getString(DISPATCHER_STRING, "");
    }

    public static boolean isPaidTimeNeedTip() {
        return getPreferences().getBoolean(KEY_PAID_TIME_NEED_TIP, false);
    }

    public static boolean isQueueOkNeedTip() {
        return getPreferences().getBoolean(KEY_QUEUE_OK_NEED_TIP, false);
    }

    public static SharedPreferences getPreferences() {
        // Every method without a Context parameter goes through here; if DeviceUtils.getAppContext
        // yields null, getSharedPreferences throws a NullPointerException.
        return DeviceUtils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getSelectedNodeName() {
        return getPreferences().getString(SELECT_NODE_NAME, "");
    }

    /**
     * defValue decides which typed getter runs and is also the result when the key is absent. If
     * the key holds another type, the ClassCastException is caught and defValue is returned. A
     * null defValue returns null, and an unsupported type such as Double returns defValue without
     * reading.
     */
    public static Object getValue(Context context, String key, Object defValue) {
        try {
            String type = defValue.getClass().getSimpleName();
            SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            switch (type) {
                case "String":
                    return sp.getString(key, (String) defValue);
                case "Integer":
                    return sp.getInt(key, (Integer) defValue);
                case "Boolean":
                    return sp.getBoolean(key, (Boolean) defValue);
                case "Float":
                    return sp.getFloat(key, (Float) defValue);
                case "Long":
                    return sp.getLong(key, (Long) defValue);
                default:
                    break;
            }
        } catch (Exception e) {
        }
        return defValue;
    }

    public static boolean isOptimalNode() {
        // Defaults to true, so this reads as on until setOptimalNode(false) is stored.
        return getPreferences().getBoolean(SETTING_OPTIMAL_NODE, true);
    }

    public static boolean isFirstEnterWelcomePage() {
        return getPreferences().getBoolean(KEY_FIRST_ENTER_WELCOME_PAGE, true);
    }

    public static boolean isUseWlTestEnv() {
        return getPreferences().getBoolean(IS_USE_WL_TEST_EVN, false);
    }

    public static void setBallLastLocation(BallPosition ballLastLocation) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // ballLastLocation must not be null, since toJson is called on it outside any try.
        editor.putString(BALL_LAST_LOCATION, ballLastLocation.toJson());
        editor.apply();
    }

    public static void setBitrateRange(Definition range) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Both bounds go into one editor, so a single apply saves them together.
        editor.putInt(SETTING_BITRATE_MIN, range.getMin());
        editor.putInt(SETTING_BITRATE_MAX, range.getMax());
        editor.apply();
    }

    public static void setBitrate(BitRate rate) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(SETTING_BITRATE, rate.getValue());
        editor.apply();
    }

    public static void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        // A null argument leaves any stored upgrade info unchanged; clearUpgradeInfo is the way to
        // remove it.
        if (upgradeInfo == null) {
            return;
        }
        String upgrade = new Gson().toJson(upgradeInfo);
        getPreferences().edit().putString(FORCE_UPGRADE_INFO, upgrade).apply();
    }

    public static void setFps(FrameRate fps1) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(SETTING_FPS, fps1.getValue());
        editor.apply();
    }

    public static void setCachedRoleData(RoleData roleData) {
        // roleData must not be null, since toJSONString is called on it.
        String roleDataJson = roleData.toJSONString();
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(CACHE_ROLE_DATA, roleDataJson);
        editor.apply();
    }

    public static void setDispatcherString(String dispatcherString) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(DISPATCHER_STRING, dispatcherString);
        editor.apply();
    }

    public static void setNetDisplayEnum(ViewMode viewMode) {
        SharedPreferences.Editor editor = getPreferences().edit();
        // Saved as getNumberValue and read back through ViewMode.fromNum in getNetDisplayEnum.
        editor.putInt(NET_DISPLAY_ENUM, viewMode.getNumberValue());
        editor.apply();
    }

    public static void setPaidTimeNeedTip(boolean paidTimeNeedTip) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(KEY_PAID_TIME_NEED_TIP, paidTimeNeedTip);
        editor.apply();
    }
}
