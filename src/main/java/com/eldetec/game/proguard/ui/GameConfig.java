/*
 * Holds the connection settings handed to the cloud-game layer: host URL, tenant key, a parameter
 * string, app id and secret, plus the chosen node. Three nested preset classes keep defaults in
 * public static, non-final fields. Each createPreset method copies the current preset values into
 * a new instance when called, so changing a preset field affects only configs created afterwards.
 * Instances stay mutable through their setters.
 */
package com.eldetec.game.proguard.ui;

import androidx.annotation.NonNull;

import com.misaza.cloudgame.core.entity.Node_bean;

public final class GameConfig {
    public String mAppId;
    public String mAppSecret;
    public String mHostUrl;
    public String mParameter;
    public Node_bean mSelectedNode;
    public String mTenantKey;

    /**
     * Preset A and B share a base URL and differ in the parameter string and in app id and secret;
     * C has its own base URL as well.
     */
    public static class ConfigPresetA {
        public static String mBaseUrl = "http://jpaas-ks.vlinkcloud.net/";
        public static String mTenantKey = "YOUR_TENANT_KEY";
        public static String mParameter = "LDRbQyzTIPKo8+HG5m3Nu25trqBhp+/oDzri6u7pGaM1oPBxZZ18sAWAeV4UvmBm41/qx1JPqoKauyTYw4sA6w==";
        public static String mAppId = "YOUR_APP_ID";
        public static String mAppSecret = "YOUR_APP_SECRET";
    }

    public static class ConfigPresetB {
        public static String mBaseUrl = "http://jpaas-ks.vlinkcloud.net/";
        public static String mTenantKey = "YOUR_TENANT_KEY";
        public static String mParameter = "92+ChpiTCGoYhnNKx7Qbk5V9ARX5txE8WKC9I9ADw4xpilxUo6xLD0wg78XOYmc6FV03OYFbMAiHCLApG3LrmQ==";
        public static String mAppId = "";
        public static String mAppSecret = "";
    }

    public static class ConfigPresetC {
        public static String mBaseUrl = "https://paas-sdk.vlinkcloud.cn/";
        public static String mTenantKey = "YOUR_TENANT_KEY";
        public static String mParameter = "eVTTpTu5xuVaQ3/bAnt7QcrgVaA+qDKBfdmkbePJZKAZMT9Ff/wJHZssYOXKJGgZiwJojp8VEKE2QSz0oHrpQg==";
        public static String mAppId = "";
        public static String mAppSecret = "";
    }

    /**
     * Leaves mSelectedNode null, so getSelectedNode returns null until setNode is called.
     */
    public GameConfig(String hostUrl, String tenantKey, String parameter, String appId, String appSecret) {
        this.mHostUrl = hostUrl;
        this.mTenantKey = tenantKey;
        this.mParameter = parameter;
        this.mAppId = appId;
        this.mAppSecret = appSecret;
    }

    public static GameConfig createPresetA() {
        return new GameConfig(ConfigPresetA.mBaseUrl, ConfigPresetA.mTenantKey, ConfigPresetA.mParameter, ConfigPresetA.mAppId, ConfigPresetA.mAppSecret);
    }

    public static GameConfig createPresetB() {
        return new GameConfig(ConfigPresetB.mBaseUrl, ConfigPresetB.mTenantKey, ConfigPresetB.mParameter, ConfigPresetB.mAppId, ConfigPresetB.mAppSecret);
    }

    public static GameConfig createPresetC() {
        return new GameConfig(ConfigPresetC.mBaseUrl, ConfigPresetC.mTenantKey, ConfigPresetC.mParameter, ConfigPresetC.mAppId, ConfigPresetC.mAppSecret);
    }

    public String getAppId() {
        return this.mAppId;
    }

    /**
     * When the cloudgame.host system property is set, it wins on every call, so neither the
     * constructor value nor setHostUrl has any effect until it is cleared. When it is absent,
     * mHostUrl is returned.
     */
    public String getHostUrl() {
        // the setting "cloudgame.host" points the PaaS at this machine (the stand-in servers)
        return System.getProperty("cloudgame.host", this.mHostUrl);
    }

    public String getParameter() {
        return this.mParameter;
    }

    public String getAppSecret() {
        return this.mAppSecret;
    }

    public Node_bean getSelectedNode() {
        return this.mSelectedNode;
    }

    public String getTenantKey() {
        return this.mTenantKey;
    }

    public void setAppId(String appId) {
        this.mAppId = appId;
    }

    public void setHostUrl(String hostUrl) {
        this.mHostUrl = hostUrl;
    }

    public void setParameter(String parameter) {
        this.mParameter = parameter;
    }

    public void setAppSecret(String appSecret) {
        this.mAppSecret = appSecret;
    }

    public void setNode(Node_bean selectedNode) {
        this.mSelectedNode = selectedNode;
    }

    public void setTenantKey(String tenantKey) {
        this.mTenantKey = tenantKey;
    }

    @Override
    @NonNull
    public String toString() {
        // Prints only host URL, tenant key and parameter. It reads mHostUrl directly, so with the
        // system property set the text can show a different host than getHostUrl returns; app id,
        // app secret and node are left out.
        StringBuilder sb = new StringBuilder();
        sb.append("HCGameConfig{mHostUrl='");
        sb.append(this.mHostUrl);
        sb.append('\'');
        sb.append(", mTenantKey='");
        sb.append(this.mTenantKey);
        sb.append('\'');
        sb.append(", mParameter='");
        sb.append(this.mParameter);
        sb.append('\'');
        sb.append('}');
        return sb.toString();
    }
}
