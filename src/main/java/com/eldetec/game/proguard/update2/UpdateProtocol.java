package com.eldetec.game.proguard.update2;

/**
 * Where reports go: the collect URLs (set at init and from each game's auth) and the plugin action
 * and update action URLs.
 */
public class UpdateProtocol {
    public String sdkUrl;
    public String producerUrl;
    public String pluginActionUrl;
    public String updateActionUrl;
}
