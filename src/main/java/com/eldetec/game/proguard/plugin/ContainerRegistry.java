/*
 * Holds static component names for a default and a single-task container activity, plus one list;
 * PluginHostManager keeps an instance of this class as its registry.
 */
package com.eldetec.game.proguard.plugin;

import android.content.ComponentName;

import com.eldetec.game.proguard.component.ComponentBase;

import java.util.ArrayList;

public final class ContainerRegistry extends ComponentBase {

    public static final ComponentName defaultContainerActivity = new ComponentName("well-link", "com.tencent.shadow.test.none_dynamic.host.DefaultContainerActivity");

    public static final ComponentName singleTaskContainerActivity = new ComponentName("wel-llink", "com.tencent.shadow.test.none_dynamic.host.SingleTaskContainerActivity");

    /**
     * Static, so every instance and caller shares this single mutable raw list.
     */
    public static final ArrayList pluginList = new ArrayList<>();
}
