package com.eldetec.game.proguard.crash;

import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;
import com.eldetec.game.proguard.listener.Condition;
import com.obrevo.utils.prototol.IGameLife;

/**
 * A plugin manager as the update code sees it (game plugin and crash plugin).
 */
public interface GamePluginApi extends IGameLife {
    int getPluginVersionCode();

    int getPluginBaseVersionCode();

    String getPluginName();

    void resetUpdateState();

    void updatePlugin(WLUpdateBase updateBase, WLPluginUpdateListener listener, Condition callback);
}
