/*
 * A lazily created singleton that specializes the library's generic plugin base to this package's
 * node, status and listener types, converting enum values between the two packages by constant
 * name.
 */
package com.torsato.common;

import com.torsato.listener.IPluginListener;
import com.ralsatec.common.PluginBase;

public class PluginUtils extends PluginBase<PluginNode, PluginStatus, IPluginListener> {

    private static PluginUtils sInstance = null;
    private PluginUtils(){}
    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public synchronized static PluginUtils getInstance()
    {
        if(sInstance == null){
            sInstance = new PluginUtils();
        }
        return sInstance;
    }

    @Override
    public PluginNode adapterPluginNode(com.ralsatec.common.PluginNode node) {
        // valueOf throws IllegalArgumentException when this package's enum has no constant of the
        // same name, so both enums must keep matching names.
        return PluginNode.valueOf(node.name());
    }

    @Override
    public PluginStatus adapterPluginStatus(com.ralsatec.common.PluginStatus status) {
        return PluginStatus.valueOf(status.name());
    }

    @Override
    public void addPlugin(PluginNode node, IPluginListener listener) {
        super.addPlugin(node, listener);
    }

    @Override
    public com.ralsatec.common.PluginNode adapterPluginNode(PluginNode node) {
        // The reverse conversion, with the same name-matching requirement.
        return com.ralsatec.common.PluginNode.valueOf(node.name());
    }
}
