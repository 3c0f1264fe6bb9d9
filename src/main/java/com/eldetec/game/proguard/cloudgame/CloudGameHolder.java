/*
 * Holds one CloudGameService, created when this class is first loaded and shared through a static
 * field.
 */
package com.eldetec.game.proguard.cloudgame;

import com.eldanex.gamesdk.CloudGameService;

public abstract class CloudGameHolder {

    public final static CloudGameService
            service = new CloudGameService();
}
