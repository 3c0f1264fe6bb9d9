package com.eldetec.game.proguard.component;

/**
 * Maps a plugin's components to the host's container components (see ContainerRegistry).
 */
public abstract class ComponentBase {
    public ComponentBase() {
    }
}
