// Stand-in for ByteDance AppLog (com.bytedance.applog.AppLog), the ad-attribution analytics SDK. Its server is
// not rebuilt: events are kept in memory (with the user id and channel set so far) and written to the logger
// when logging is on; nothing is uploaded.
package com.bytedance.applog;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {
    private static final AppLog INSTANCE = new AppLog();
    private static final List<JSONObject> EVENTS = new ArrayList<>();
    private static InitConfig config;
    private static String userUniqueId;
    private static boolean encryptAndCompress;

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static synchronized void init(Application application, InitConfig initConfig) {
        config = initConfig;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static synchronized void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        JSONObject record = new JSONObject();
        try {
            record.put("event", event);
            record.put("params", params != null ? params : new JSONObject());
            record.put("user_unique_id", userUniqueId != null ? userUniqueId : JSONObject.NULL);
            if (config != null) {
                record.put("aid", config.aid);
                record.put("channel", config.channel);
            }
        } catch (JSONException ignored) {
        }
        EVENTS.add(record);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log("onEventV3 " + record, null);
        }
    }

    /** The events recorded so far, oldest first. */
    public static synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(EVENTS);
    }
}
