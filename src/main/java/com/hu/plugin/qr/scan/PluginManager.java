/*
 * Registers the no-op OnApplicationCreatePlugin with PluginUtils under the ON_APPLICATION_CREATE
 * node, logging entry and exit under TAG.
 */
package com.hu.plugin.qr.scan;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {
    public static final String TAG = "plugin.qr.scan";

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        Log.d(TAG, "=>registerPlugins");

        pluginUtils.addPlugin(PluginNode.ON_APPLICATION_CREATE, new OnApplicationCreatePlugin());

        Log.d(TAG, "<=registerPlugins");
    }
}
