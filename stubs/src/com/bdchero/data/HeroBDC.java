// Stand-in for the HeroBDC analytics SDK (com.bdchero.data.HeroBDC). Its collection server is not rebuilt:
// device fields come from the platform, and each tracked event (with the global attributes, channel info and
// login merged in) is kept in memory; nothing is uploaded.
package com.bdchero.data;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.bdchero.data.callback.InitCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * One shared instance keeps the state that init and the setters store, and every setter and reader
 * of that state is synchronized. uploadTrackLog copies the global attributes, lays the event's
 * properties over them, and then writes the event name, login, channel and session keys last, so
 * those keys win over properties of the same name. Before init stores a context, the Android id,
 * device id and client version getters return "".
 */
public class HeroBDC {
    private static final HeroBDC INSTANCE = new HeroBDC();

    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, Object> eventAttributes = new HashMap<>();
    private final List<Map<String, Object>> events = new ArrayList<>();
    private Context context;
    private String oaid = "";
    private String adsJson = "";
    private String userId;
    private String roleId;
    private String channelId;
    private String projectId;
    private String cii;

    public static HeroBDC getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, InitCallBack callBack) {
        if (context == null) {
            callBack.bdcFail("context is null");
            return;
        }
        this.context = context.getApplicationContext();
        callBack.bdcSuccess();
    }

    public synchronized void setAllEventAttribute(Map<String, Object> attributes) {
        eventAttributes.putAll(attributes);
    }

    public synchronized void setChannelInfo(String channelId, String projectId, String cii) {
        this.channelId = channelId;
        this.projectId = projectId;
        this.cii = cii;
    }

    public synchronized void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public synchronized void setAdsJson(String adsJson) {
        this.adsJson = adsJson;
    }

    public synchronized void onLogin(String userId, String roleId) {
        this.userId = userId;
        this.roleId = roleId;
    }

    public synchronized void uploadTrackLog(String event, Map<String, Object> properties) {
        Map<String, Object> record = new HashMap<>(eventAttributes);
        if (properties != null) {
            record.putAll(properties);
        }
        record.put("event", event);
        record.put("user_id", userId);
        record.put("role_id", roleId);
        record.put("channel_id", channelId);
        record.put("project_id", projectId);
        record.put("cii", cii);
        record.put("session_id", sessionId);
        events.add(record);
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    public String getOS() {
        return "android";
    }

    public String getSDKVersion() {
        return "stand-in";
    }

    public String getDeviceKey() {
        return getAndroidId();
    }

    public String getUA() {
        String ua = System.getProperty("http.agent");
        return ua != null ? ua : "";
    }

    public synchronized String getAdsJson() {
        return adsJson;
    }

    public synchronized String getOAID() {
        return oaid;
    }

    public String getAndroidId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public String getDeviceId() {
        return getAndroidId();
    }

    public String getClientVersion() {
        PackageInfo info = packageInfo();
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public String getClientVersionCode() {
        PackageInfo info = packageInfo();
        return info != null ? String.valueOf(info.versionCode) : "";
    }

    public String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getBrand() {
        return Build.BRAND;
    }

    private PackageInfo packageInfo() {
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
