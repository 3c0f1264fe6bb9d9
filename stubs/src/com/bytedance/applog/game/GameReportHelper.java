// Stand-in for ByteDance AppLog's game events (com.bytedance.applog.game.GameReportHelper): each call is
// recorded as an AppLog event.
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        report("register", "method", method, isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        report("log_in", "method", method, isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        report("create_gamerole", "gamerole_id", roleId, true);
    }

    public static void onEventUpdateLevel(int level) {
        report("update_level", "level", level, true);
    }

    private static void report(String event, String key, Object value, boolean isSuccess) {
        JSONObject params = new JSONObject();
        try {
            params.put(key, value);
            params.put("is_success", isSuccess);
        } catch (JSONException ignored) {
        }
        AppLog.onEventV3(event, params);
    }
}
