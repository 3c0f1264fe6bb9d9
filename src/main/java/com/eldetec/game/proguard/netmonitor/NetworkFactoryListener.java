/*
 * Bridges NetworkStateListener into NetworkFactory: stores the new active type, then notifies the
 * factory's callbacks with the old and new type.
 */
package com.eldetec.game.proguard.netmonitor;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.network.NetworkChangeCallback;
import com.obrevo.utils.network.NetworkFactory;

import java.util.ArrayList;

/**
 * Keeps NetworkFactory's active network and tells its callbacks of each change.
 */
public class NetworkFactoryListener implements NetworkStateListener {
    private final NetworkFactory factory;

    public NetworkFactoryListener(NetworkFactory factory) {
        this.factory = factory;
    }

    @Override
    public void onNetworkState(NetworkTypeEnum type) {
        NetworkTypeEnum old = factory.mActivityNetworkType;
        // Repeated reports of the same type are dropped.
        if (old == type) {
            return;
        }
        factory.mActivityNetworkType = type;
        // Iterating a copy lets a callback add or remove callbacks without disturbing this loop.
        for (NetworkChangeCallback callback : new ArrayList<>(factory.mNetworkChangeCallbackList)) {
            callback.networkChange(old, type);
        }
    }
}
