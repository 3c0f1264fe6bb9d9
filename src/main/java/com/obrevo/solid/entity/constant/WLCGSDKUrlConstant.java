package com.obrevo.solid.entity.constant;

/**
 * Hosts of the plugin-update server (version lists and plugin files). The setting "cloudgame.host"
 * points both at the stand-in server.
 */
public final class WLCGSDKUrlConstant {
    private static final String HOST = System.getProperty("cloudgame.host");
    public static final String PING_URL = HOST != null ? HOST : "https://plugin-update.example";
    public static final String PING_URL_BACKUP = HOST != null ? HOST : "https://plugin-update-backup.example";

    private WLCGSDKUrlConstant() {
    }
}
