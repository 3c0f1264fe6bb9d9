/*
 * Callback passed to PluginLoader.load; onLoaded and onError report per partKey and carry the
 * WLCGTimeLogger started there.
 */
package com.eldetec.game.proguard.plugin;

import com.eldetec.game.proguard.n9.PluginEnvironment;
import com.obrevo.utils.WLCGTimeLogger;

public interface PluginLoadCallback {

    void onPrepared();

    void onLoaded(String partKey, PluginEnvironment environment, WLCGTimeLogger timeLogger);

    void onError(String partKey, Exception e, WLCGTimeLogger timeLogger);
}
