/*
 * Registers ApplicationCreatePlugin, which loads the OAID native library, under the
 * application-create plugin node. TAG is the log tag the package's classes share.
 */
package com.hu.plugin.oaid;

import android.util.Log;

import com.ralsatec.common.PluginNode;
import com.ralsatec.common.PluginUtils;
import com.ralsatec.listener.IPluginInitListener;

public class PluginManager implements IPluginInitListener {
    public static final String TAG = "plugin.oaid270";

    @Override
    public void registerPlugins(PluginUtils pluginUtils) {
        Log.d(TAG, "=>registerPlugins");
        pluginUtils.addPlugin(PluginNode.ON_APPLICATION_CREATE, new ApplicationCreatePlugin());
    }
}
