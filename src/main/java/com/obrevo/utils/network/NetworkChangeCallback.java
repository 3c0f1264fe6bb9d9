package com.obrevo.utils.network;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

/**
 * Told when the active network changes (registered on NetworkFactory).
 */
public interface NetworkChangeCallback {
    void networkChange(NetworkTypeEnum oldType, NetworkTypeEnum newType);
}
