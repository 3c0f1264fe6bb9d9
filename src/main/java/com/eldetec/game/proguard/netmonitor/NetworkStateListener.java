package com.eldetec.game.proguard.netmonitor;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Told the network kind each time it changes.
 */
public interface NetworkStateListener {
    void onNetworkState(NetworkTypeEnum type);
}
