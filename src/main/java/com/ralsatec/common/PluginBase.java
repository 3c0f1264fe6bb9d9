/*
 * Loads plugin class names from the assets folder "com_hu_plugin" and creates each class by
 * reflection. Each plugin is handed this instance through its own registerPlugins method, where it
 * is expected to call addPlugin to attach listeners to PluginNode keys. invokePlugin then fans
 * calls out to those listeners, after turning PluginStatus and PluginNode arguments into the
 * subclass's own types through the abstract adapters. initPlugin must run before invokePlugin, or
 * the listener map stays empty and nothing is called.
 */
package com.ralsatec.common;

import android.content.Context;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;
import com.ralsatec.utils.ConfigManager;
import com.ralsatec.utils.GameConfig;
import com.ralsatec.utils.SdkContext;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PluginBase<N, S, L extends IPluginListener> {
    /**
     * Listeners per node, in the order they were added; keys are matched by PluginNode's equals
     * and hashCode.
     */
    private final Map<PluginNode, ArrayList<L>> mPluginHashMap = new HashMap<PluginNode, ArrayList<L>>();
    private List<String> mPluginList = new ArrayList<String>();


    private void initPluginList(Context context) {
        try {
            String[] plugins = context.getAssets().list("com_hu_plugin");

            // Only asset entries whose names start with "com.hu.plugin" count, so any other files
            // in the folder are ignored.
            for (String plugin : plugins) {
                if (plugin.startsWith("com.hu.plugin")) {
                    mPluginList.add(plugin);
                }
            }

            // The fallback manager is added only when the folder gave no names and the package
            // type matches GameConfig.valueIntN.
            if (mPluginList.isEmpty()) {
                if (ConfigManager.getInstance().getPackageType() == GameConfig.valueIntN) {
                    mPluginList.add("com.hu.plugin.bloc.PluginManager");
                }
            }
        } catch (IOException e) {
            // An IOException replaces the list with an empty one, dropping any names added before
            // the failure.
            mPluginList = new ArrayList<String>();
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public abstract PluginNode adapterPluginNode(N iPluginNode);

    public abstract N adapterPluginNode(PluginNode pluginNode);

    public abstract S adapterPluginStatus(PluginStatus pluginStatus);

    /**
     * Adding the same listener twice for one node stores it twice, so it is called twice. Adapter
     * failures are logged and the listener is not added.
     */
    public void addPlugin(N iPluginNode, L iListener) {
        try {
            PluginNode pluginNode = adapterPluginNode(iPluginNode);
            if (!mPluginHashMap.containsKey(pluginNode)) {
                mPluginHashMap.put(pluginNode, new ArrayList<L>());
            }
            mPluginHashMap.get(pluginNode).add(iListener);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }


    public List<String> getPluginList() {
        return mPluginList;
    }


    public void initPlugin(Context appContext) {
        if (appContext == null) {
            return;
        }
        initPluginList(appContext);
        registerPlugins();
    }


    public void invokePlugin(PluginNode pn, Object... object) {
        try {
            // A node with no registered listeners does nothing.
            ArrayList<L> listItem = (ArrayList<L>) mPluginHashMap.get(pn);
            if (listItem != null && listItem.size() > 0) {
                if (object != null) {
                    // The caller's varargs array is rewritten in place, so listeners and the
                    // caller both see the adapted values.
                    for (int i = 0; i < object.length; i++) {
                        if (object[i] instanceof PluginStatus) {
                            object[i] = adapterPluginStatus((PluginStatus) object[i]);
                        } else if (object[i] instanceof PluginNode) {
                            object[i] = adapterPluginNode((PluginNode) object[i]);
                        }
                    }
                }

                // An exception from one listener ends the loop, so the listeners after it are
                // skipped.
                for (L listener : listItem) {
                    listener.invokePlugin(object);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public boolean isInitOaidLibSuccess() {
        return SdkContext.getInstance().isInitOaidLibSuccess();
    }

    /**
     * Each plugin fails on its own and the loop goes on. Failures are only logged.
     */
    public void registerPlugins() {
        for (int i = 0; i < mPluginList.size(); ++i) {
            String name = mPluginList.get(i);
            Log.d("frameLib.plugin", "pluginName:" + name);
            try {
                Class clazz = Class.forName(name);
                Object pPCommonPluginManager = clazz.newInstance();
                // The parameter type is the runtime subclass, so a plugin's registerPlugins must
                // declare exactly that concrete class, not PluginBase.
                Method method = clazz.getDeclaredMethod("registerPlugins", PluginBase.this.getClass());
                method.invoke(pPCommonPluginManager, PluginBase.this);
            } catch (ClassNotFoundException e) {
                Log.d("frameLib", "registerPlugins...class " + name + " not found");
            } catch (InstantiationException e) {
                Log.d("frameLib", "registerPlugins...InstantiationException");
            } catch (IllegalAccessException e) {
                Log.d("frameLib", "registerPlugins...IllegalAccessException");
            } catch (NoSuchMethodException e) {
                Log.d("frameLib", "registerPlugins...NoSuchMethodException");
            } catch (InvocationTargetException e) {
                Log.d("frameLib", "registerPlugins...InvocationTargetException:" + name);
            }
        }
    }


    public void setInitOaidLibSuccess(boolean status) {
        SdkContext.getInstance().setInitOaidLibSuccess(status);
    }
}
