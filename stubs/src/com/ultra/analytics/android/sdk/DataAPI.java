// Stand-in for the "ultra" analytics SDK (com.ultra.analytics.android.sdk.DataAPI). Its collection server is
// not rebuilt: each tracked event gets the registered dynamic and game properties merged in, goes to the
// registered listeners and is kept in memory; nothing is uploaded.
package com.ultra.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import com.ultra.analytics.android.sdk.listener.SAEventListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataAPI {
    private static DataAPI sInstance;
    private static String sServerUrl;
    private static String sGameTheme;
    private static int sCSession;
    private static int sUSession;

    private final Context context;
    private final Map<String, DataDynamicSuperProperties> superProperties = new HashMap<>();
    private final Map<String, DataGameProperties> gameProperties = new HashMap<>();
    private final List<SAEventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private boolean agreed;

    private DataAPI(Context context) {
        this.context = context;
    }

    public static synchronized void initialDataApi(Context context, String serverURL, String gameTheme) {
        sServerUrl = serverURL;
        sGameTheme = gameTheme;
        if (sInstance == null && context != null) {
            sInstance = new DataAPI(context.getApplicationContext());
        }
    }

    /** Starts a new client session (always when forceReset). */
    public static synchronized void mCSessionPlus(Context context, boolean forceReset) {
        sCSession = forceReset ? 1 : sCSession + 1;
    }

    /** Starts a new user session (always when forceReset). */
    public static synchronized void mUSessionPlus(Context context, boolean forceReset) {
        sUSession = forceReset ? 1 : sUSession + 1;
    }

    public static synchronized void startGlobalDataApi(Context context, String url, Map<String, String> param, int interval, boolean open) {
        initialDataApi(context, url, sGameTheme);
    }

    public static synchronized DataAPI sharedInstance() {
        return sInstance;
    }

    public static synchronized DataAPI sharedInstance(Context context) {
        if (sInstance == null && context != null) {
            sInstance = new DataAPI(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void onAgreeProtocol() {
        agreed = true;
    }

    public void track(String event) {
        track(event, null);
    }

    public void track(String event, JSONObject properties) {
        JSONObject record = new JSONObject();
        synchronized (this) {
            try {
                record.put("event", event);
                record.put("server_url", sServerUrl);
                record.put("game_theme", sGameTheme);
                record.put("c_session", sCSession);
                record.put("u_session", sUSession);
                record.put("agreed", agreed);
                merge(properties, record);
                for (DataDynamicSuperProperties p : superProperties.values()) {
                    merge(p.getDynamicSuperProperties(), record);
                }
                for (DataGameProperties p : gameProperties.values()) {
                    merge(p.getGameProperties(), record);
                }
            } catch (JSONException ignored) {
            }
            events.add(record);
        }
        for (SAEventListener listener : listeners) {
            listener.trackEvent(record);
        }
    }

    public void trackException(String eventName, Throwable throwable) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("exception", String.valueOf(throwable));
        } catch (JSONException ignored) {
        }
        track(eventName, properties);
    }

    public void trackWindow(Context activity) {
        track("$AppViewScreen", nameOf(activity));
    }

    public void trackViewAppClick(View view) {
        trackViewAppClick(view, null);
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        JSONObject merged = nameOf(view);
        try {
            merge(properties, merged);
        } catch (JSONException ignored) {
        }
        track("$AppClick", merged);
    }

    public synchronized void registerDynamicSuperProperties(DataDynamicSuperProperties properties) {
        registerDynamicSuperProperties("", properties);
    }

    public synchronized void registerDynamicSuperProperties(String instanceName, DataDynamicSuperProperties properties) {
        superProperties.put(instanceName, properties);
    }

    public synchronized void registerGameProperties(DataGameProperties properties) {
        registerGameProperties("", properties);
    }

    public synchronized void registerGameProperties(String instanceName, DataGameProperties properties) {
        gameProperties.put(instanceName, properties);
    }

    public void addEventListener(SAEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(SAEventListener listener) {
        listeners.remove(listener);
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<JSONObject> getEvents() {
        return new ArrayList<>(events);
    }

    private static JSONObject nameOf(Object source) {
        JSONObject json = new JSONObject();
        try {
            json.put("$element", source == null ? "" : source.getClass().getName());
        } catch (JSONException ignored) {
        }
        return json;
    }

    private static void merge(JSONObject from, JSONObject into) throws JSONException {
        if (from == null) {
            return;
        }
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!into.has(key)) {
                into.put(key, from.get(key));
            }
        }
    }
}
