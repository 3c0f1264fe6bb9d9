/*
 * Forwards analytics and attribution calls to an optional data SDK class that is looked up by name
 * at run time, so callers work whether or not that plugin is packaged. Each public method loads
 * the class through loadDataSdkClass, finds the target method by name and parameter types, and
 * invokes it with the Class object as receiver, which works only for static methods. When the
 * class is missing, the call does nothing and getters return null. Callback-style calls connect
 * the caller's listener interfaces to the plugin's own interfaces through dynamic proxies that
 * route by method name. Failures are logged through ErrorUtils and never rethrown.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.error.ErrorUtils;
import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

public class MarketBridge {
    private static final String LOG_TAG = "frameLib.MarketUtil";

    private MarketBridge() {
    }

    private static volatile MarketBridge instance;

    /**
     * Returns the plugin class, or null when it is missing. In that case, if a live activity
     * exists, a debug-mode hint is logged on the UI thread. The lookup is repeated on every call,
     * not cached.
     */
    public static Class<?> loadDataSdkClass() {
        try {
            Log.d(LOG_TAG, "getThirdDataUtil");
            return Class.forName("com.hu.plugin.data.all.DataSDK");
        } catch (ClassNotFoundException e) {
            try {
                final Activity mainActivity = SdkContext.getInstance().getActivity();
                if (mainActivity != null && !mainActivity.isFinishing()) {
                    mainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ConfigManager.getInstance().getMode() == GameConfig.MODE_DEBUG) {
                                Log.d(LOG_TAG,  "未检测到市场插件，请在中台勾选市场插件，重新打包安装后再试");
                            }
                        }
                    });
                }
            } catch (Throwable th) {
                // Prints the original lookup failure, not the throwable caught here.
                e.printStackTrace();
            }
            Log.d(LOG_TAG, "getThirdDataUtil...return null");
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public Bundle getAppsflyerOneLinkData(Activity activity) {
        try {
            Log.d(LOG_TAG, "getAppsflyerOneLinkData");
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                // getDeclaredMethod needs an exact parameter match, here a single Activity.
                Method method = dataClazz.getDeclaredMethod("getAppsflyerOneLinkData", Activity.class);
                // Method.invoke ignores the receiver for a static method, so passing the Class
                // object works. A result that is not a Bundle throws ClassCastException, which is
                // caught, and the method returns null.
                Bundle data = (Bundle) method.invoke(dataClazz, activity);
                return data;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    public static MarketBridge getInstance() {
        if (null == instance) {
            synchronized (MarketBridge.class) {
                if (null == instance) {
                    instance = new MarketBridge();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the plugin's uid string, or null when the plugin is absent or the call fails.
     */
    public String getAppsflyerUid(Activity activity) {
        try {
            Log.d(LOG_TAG, "getAppsflyerUID");
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("getAppsflyerUID", Activity.class);
                String uid = (String) method.invoke(dataClazz, activity);
                Log.d(LOG_TAG, "AppsflyerUID:" + uid);
                return uid;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return null;
    }

    /**
     * The two sendEvent overloads differ only in the event key type, int or String. Each looks up
     * the plugin method with that exact signature.
     */
    public void sendEvent(int eventId, Bundle eventValues) {
        try {
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("sendEvent", int.class, Bundle.class);
                method.invoke(dataClazz, eventId,eventValues);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void sendEvent(String eventName, Bundle eventValues) {
        try {
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("sendEvent", String.class, Bundle.class);
                method.invoke(dataClazz, eventName, eventValues);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Results arrive asynchronously through resultListener. The plugin's listener interface is
     * loaded by name and implemented by a proxy built with the activity's class loader. The proxy
     * passes args[0] as a String for onSuccess and onError. Any other method called on it,
     * including Object methods such as toString, becomes onError with a fixed message.
     */
    public void getAppsflyerOneLinkUrl(Activity activity, Bundle extraInfo, final OnResultListener resultListener) {
        try {
            Log.d(LOG_TAG, "getAppsflyerOneLinkUrl");
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Class<?> listenerClazz = Class.forName("com.ultra.market.third.interfaces.OnResultListener");
                Object listenerObject = Proxy.newProxyInstance(activity.getClassLoader(), new Class[]{listenerClazz}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        Log.d(LOG_TAG, "getAppsflyerOneLinkUrl...invoke..method:" + method.getName());
                        if ("onSuccess".equals(method.getName())) {
                            Log.d(LOG_TAG, "getAppsflyerOneLinkUrl...invoke..url:" + args[0]);
                            resultListener.onSuccess((String) args[0]);
                        } else if ("onError".equals(method.getName())) {
                            resultListener.onError((String) args[0]);
                        } else {
                            resultListener.onError("other failed");
                        }
                        return null;
                    }
                });
                // getMethod, unlike the getDeclaredMethod calls elsewhere, finds public methods
                // including inherited ones. The third parameter type must be the plugin's listener
                // interface, not the caller's.
                Method method = dataClazz.getMethod("getAppsflyerOneLinkUrl", Activity.class, Bundle.class, listenerClazz);
                method.setAccessible(true);
                method.invoke(dataClazz, activity, extraInfo, listenerObject);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }


    }

    public void setDisableEvent(Bundle extraInfo) {
        try {
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("setDisableEvent", Bundle.class);
                method.invoke(dataClazz, extraInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public void setProxyAppsFlyerConversionListener(final OnProxyAppsFlyerConversionListener listener) {
        try {
            Log.d(LOG_TAG, "setProxyAppsFlyerConversionListener");
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Class<?> listenerClazz = Class.forName("com.ultra.market.third.interfaces.OnProxyAppsFlyerConversionListener");
                // Each of the four callbacks is forwarded with args[0] cast to the caller's type,
                // and any other method name is ignored and returns null. The map casts are
                // unchecked, so wrong element types show up only when the listener reads the
                // entries.
                Object proxyObject = Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{listenerClazz}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if ("onConversionDataSuccess".equals(method.getName())) {
                            listener.onConversionDataSuccess((Map<String, Object>) args[0]);
                        } else if ("onConversionDataFail".equals(method.getName())) {
                            listener.onConversionDataFail((String) args[0]);
                        } else if ("onAppOpenAttribution".equals(method.getName())) {
                            listener.onAppOpenAttribution((Map<String, String>) args[0]);
                        } else if ("onAttributionFailure".equals(method.getName())) {
                            listener.onAttributionFailure((String) args[0]);
                        }
                        return null;
                    }
                });
                Method method = dataClazz.getMethod("setProxyAppsFlyerConversionListener", listenerClazz);
                method.setAccessible(true);
                method.invoke(dataClazz, proxyObject);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * invoke boxes eventSum to a Double, which matches the Double.class parameter looked up here
     * rather than a primitive double.
     */
    public void logPurchase(String eventId, double eventSum, String eventCurrency) {
        try {
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("logPurchase", String.class, Double.class, String.class);
                method.invoke(dataClazz, eventId, eventSum, eventCurrency);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * Looked up with an exact String and Bundle signature, like the String overload of sendEvent.
     */
    public void sendAdjustEvent(String eventId, Bundle eventValues){
        try {
            Class<?> dataClazz = loadDataSdkClass();
            if (dataClazz != null) {
                Method method = dataClazz.getDeclaredMethod("sendAdjustEvent", String.class, Bundle.class);
                method.invoke(dataClazz, eventId,eventValues);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
