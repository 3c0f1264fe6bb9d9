/*
 * Maps the default network's capabilities to a NetworkTypeEnum and pushes each capability change
 * or loss to a NetworkStateListener. register stores the callback so unregister can hand the same
 * object back to ConnectivityManager.
 */
package com.eldetec.game.proguard.netmonitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Follows the default network through ConnectivityManager.
 */
public class NetworkCallbackManager {
    private ConnectivityManager.NetworkCallback callback;

    public static NetworkTypeEnum typeOf(NetworkCapabilities capabilities) {
        if (capabilities == null) {
            return NetworkTypeEnum.NOT_CONNECTED;
        }
        // Checks run in a fixed order, so a network reporting both Wi-Fi and cellular transport is
        // WIFI; one with none of the three is CONNECTED.
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return NetworkTypeEnum.WIFI;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return NetworkTypeEnum.MOBILE;
        }
        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return NetworkTypeEnum.ETHERNET;
        }
        return NetworkTypeEnum.CONNECTED;
    }

    public void register(Context context, NetworkStateListener listener) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
                // This can repeat the same type for every capability update;
                // NetworkFactoryListener drops repeats.
                listener.onNetworkState(typeOf(capabilities));
            }

            @Override
            public void onLost(Network network) {
                listener.onNetworkState(NetworkTypeEnum.NOT_CONNECTED);
            }
        };
        // The callback follows whichever network is the system default, not one fixed network.
        cm.registerDefaultNetworkCallback(callback);
    }

    public void unregister(Context context) {
        if (callback != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(callback);
            // Clearing the field makes a second unregister a no-op.
            callback = null;
        }
    }
}
