package com.eldetec.game.proguard.protocol;

/**
 * Service key of the store of game and host-app parameters (served by update2.AppInfoProvider).
 */
public interface GameParamsProtocol {
}
