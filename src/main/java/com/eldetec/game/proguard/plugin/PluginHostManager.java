/*
 * A ContainerBase built on a context that owns a ContainerRegistry; PluginLoader initialises it
 * and registers it as the delegate provider.
 */
package com.eldetec.game.proguard.plugin;

import android.content.Context;

import com.eldetec.game.proguard.loader.ContainerBase;

public final class PluginHostManager extends ContainerBase {

    public final ContainerRegistry registry = new ContainerRegistry();

    public PluginHostManager(Context context) {
        super(context);
    }
}
