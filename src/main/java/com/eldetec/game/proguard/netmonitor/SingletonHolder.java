/*
 * Built once at class initialization with a null argument; every caller shares it.
 */
package com.eldetec.game.proguard.netmonitor;

import com.obrevo.utils.network.NetworkFactory;

/**
 * Holds the process's NetworkFactory.
 */
public final class SingletonHolder {
    public static final NetworkFactory instance = new NetworkFactory(null);
}
