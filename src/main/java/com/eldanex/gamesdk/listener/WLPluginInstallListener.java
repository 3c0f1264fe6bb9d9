/*
 * Receives the outcome of a plugin install as a WLPluginInstallResult.
 */
package com.eldanex.gamesdk.listener;

import com.eldanex.gamesdk.entity.WLPluginInstallResult;

public interface WLPluginInstallListener {
    void installPluginResult(WLPluginInstallResult result);
}
