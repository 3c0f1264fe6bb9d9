package com.ralsatec.common;

import com.ralsatec.listener.IPluginListener;

/** The SDK's own plugin registry: nodes and states are the ralsatec enums themselves. */
public class PluginUtils extends PluginBase<PluginNode, PluginStatus, IPluginListener> {
    private static final PluginUtils INSTANCE = new PluginUtils();

    public static PluginUtils getInstance() {
        return INSTANCE;
    }

    @Override
    public PluginNode adapterPluginNode(PluginNode pluginNode) {
        return pluginNode;
    }

    @Override
    public PluginStatus adapterPluginStatus(PluginStatus pluginStatus) {
        return pluginStatus;
    }
}
