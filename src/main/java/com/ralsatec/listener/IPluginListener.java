package com.ralsatec.listener;

/**
 * A plugin's handler for one plugin node; the arguments depend on the node.
 */
public interface IPluginListener {

    void invokePlugin(Object... args);
}
