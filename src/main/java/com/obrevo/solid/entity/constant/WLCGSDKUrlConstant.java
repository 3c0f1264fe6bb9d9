package com.obrevo.solid.entity.constant;

/**
 * Hosts of the plugin update server (main and backup). The real hosts are not in the tree: both
 * follow the setting "cloudgame.host" (the stand-in servers); without it they are empty and the
 * update check fails at its request.
 */
public class WLCGSDKUrlConstant {
    public static final String PING_URL = System.getProperty("cloudgame.host", "");
    public static final String PING_URL_BACKUP = System.getProperty("cloudgame.host", "");
}
