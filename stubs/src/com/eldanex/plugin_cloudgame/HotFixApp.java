/*
 * Stand-in for the game plugin APK (wl_game): the streaming client is not in the tree or served.
 * This Application is what the plugin loader stand-in starts; it hands the host a StandInGame.
 */
package com.eldanex.plugin_cloudgame;

import com.eldanex.bridge.WLCGGame;
import com.eldanex.bridge.WLCGGameHandle;
import com.well_link.shadow.core.runtime.ShadowApplication;

public class HotFixApp extends ShadowApplication implements WLCGGameHandle {

    private StandInGame game;

    @Override
    public void onCreate() {
        game = new StandInGame();
    }

    @Override
    public WLCGGame getWLCGGame() {
        return game;
    }

    @Override
    public String getPluginName() {
        return "wl_game";
    }

    @Override
    public String getPluginVersion() {
        return "1.0.0-standin";
    }

    @Override
    public int getPluginVersionCode() {
        return 100;
    }

    @Override
    public int getPluginBaseVersionCode() {
        return 100;
    }

    @Override
    public String getBasePluginAssetsName() {
        return "wl_game.apk";
    }
}
