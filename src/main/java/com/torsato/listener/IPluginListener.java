/*
 * Plugin callbacks, taken unchanged from the ralsatec plugin listener type.
 */
package com.torsato.listener;

public interface IPluginListener extends com.ralsatec.listener.IPluginListener {
}
