/*
 * Plugin listener whose invokePlugin accepts any parameters and does nothing.
 */
package com.hu.plugin.qr.scan;

import com.ralsatec.listener.IPluginListener;

public class OnApplicationCreatePlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... params) {

    }
}
