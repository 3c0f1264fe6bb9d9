package com.ralsatec.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's build configuration: the &lt;string&gt; and &lt;string-array&gt; entries of the config
 * asset, which ConfigLoader parses into putString/putStringArray. Keys: productId, productKey,
 * channelId, channelName, subChannelId, cid, baseCid, channelImgId, serverName, mode, hostMode,
 * state, payMode, packageType, viewUrl, customHost, customDataServerUrl, speedTest, domainCheck
 * (strings) and apiHosts (array).
 * <p>
 * getCustomHost() is where the setting "cloudgame.host" (system property) points the SDK at a
 * server; when it is set it wins over the config.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private final Map<String, String> strings = new HashMap<>();
    private final Map<String, ArrayList<String>> arrays = new HashMap<>();
    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (this.context != null) {
            ConfigLoader.loadStrings(this.context);
        }
    }

    public synchronized void reload() {
        if (context != null) {
            strings.clear();
            arrays.clear();
            ConfigLoader.loadStrings(context);
        }
    }

    public synchronized void putString(String key, String value) {
        strings.put(key, value);
    }

    public synchronized void putStringArray(String key, ArrayList<String> values) {
        arrays.put(key, values);
    }

    public synchronized String getString(String key) {
        String value = strings.get(key);
        return value == null ? "" : value.trim();
    }

    private int getInt(String key) {
        try {
            String value = getString(key);
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getProductId() {
        return getString("productId");
    }

    public String getProductKey() {
        return getString("productKey");
    }

    public String getChannelName() {
        return getString("channelName");
    }

    public String getServerName() {
        return getString("serverName");
    }

    public String getViewUrl() {
        return getString("viewUrl");
    }

    /** The setting "cloudgame.host" when set, else the config's customHost. */
    public String getCustomHost() {
        String host = System.getProperty("cloudgame.host");
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return getString("customHost");
    }

    public String getCustomDataServerUrl() {
        return getString("customDataServerUrl");
    }

    /** A host remembered under the given name (none unless the config names one). */
    public String getCachedHost(String name) {
        return TextUtils.isEmpty(name) ? "" : getString(name);
    }

    public int getChannelId() {
        return getInt("channelId");
    }

    public int getSubChannelId() {
        return getInt("subChannelId");
    }

    public int getCid() {
        return getInt("cid");
    }

    public int getBaseCid() {
        return getInt("baseCid");
    }

    public int getChannelImgId() {
        return getInt("channelImgId");
    }

    public int getMode() {
        return getInt("mode");
    }

    public int getHostMode() {
        return getInt("hostMode");
    }

    public int getState() {
        return getInt("state");
    }

    public int getPayMode() {
        return getInt("payMode");
    }

    public int getPackageType() {
        return getInt("packageType");
    }

    public synchronized List<String> getApiHosts() {
        return arrays.get("apiHosts");
    }

    public boolean isSpeedTestEnabled() {
        return "1".equals(getString("speedTest")) || "true".equals(getString("speedTest"));
    }

    public boolean isDomainCheckEnabled() {
        return "1".equals(getString("domainCheck")) || "true".equals(getString("domainCheck"));
    }
}
