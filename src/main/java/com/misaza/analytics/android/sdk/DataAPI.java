/*
 * Forwards analytics calls to the DataAPI class of the com.ultra.analytics SDK under this
 * package's own name. The static setup methods pass straight through to the underlying static
 * methods and need no instance. The instance methods all act on one shared underlying instance
 * held in mBase. That field is filled only when sharedInstance first runs, so callers must get the
 * wrapper through sharedInstance before tracking events, registering property sources or adding
 * listeners.
 */
package com.misaza.analytics.android.sdk;

import android.content.Context;
import android.view.View;

import com.ultra.analytics.android.sdk.listener.SAEventListener;

import java.util.Map;

import org.json.JSONObject;

public class DataAPI {

    /**
     * Process-wide wrapper, created lazily and guarded by the synchronized sharedInstance
     * overloads.
     */
    private static DataAPI sInstance;
    /**
     * Underlying SDK instance that every instance method delegates to; assigned once, right after
     * the wrapper is constructed.
     */
    private com.ultra.analytics.android.sdk.DataAPI mBase;

    /**
     * Private, so the only instance is the one sharedInstance creates with mBase set.
     */
    private DataAPI() {

    }

    /**
     * 初始化SDK
     *
     * @param context   Context
     * @param serverURL 接收地址
     * @param gameTheme 游戏主题
     */
    public static void initialDataApi(Context context, String serverURL, String gameTheme) {
        com.ultra.analytics.android.sdk.DataAPI.initialDataApi(context, serverURL, gameTheme);
    }

    /**
     * @param context 当前的上下文
     * @param r       传给底层SDK的开关
     */
    public static void mCSessionPlus(Context context, boolean r) {
        com.ultra.analytics.android.sdk.DataAPI.mCSessionPlus(context, r);
    }


    /**
     * @param context 当前的上下文
     * @param r       传给底层SDK的开关
     */
    public static void mUSessionPlus(Context context, boolean r) {
        com.ultra.analytics.android.sdk.DataAPI.mUSessionPlus(context, r);
    }


    /**
     * Passes the URL, parameter map, interval and flag unchanged; what they mean is decided by the
     * underlying SDK.
     */
    public static void startGlobalDataApi(Context context, String url, Map<String, String> param, int interval, boolean open) {
        com.ultra.analytics.android.sdk.DataAPI.startGlobalDataApi(context, url, param, interval, open);
    }

    /**
     * Synchronized so two threads calling at once cannot create two wrappers. Whichever overload
     * runs first picks the underlying instance, and later calls to either overload return that
     * same wrapper.
     */
    public static synchronized DataAPI sharedInstance() {
        if (sInstance == null) {
            sInstance = new DataAPI();
            sInstance.mBase = com.ultra.analytics.android.sdk.DataAPI.sharedInstance();
        }
        return sInstance;
    }

    /**
     * The context is used only on the very first call across both overloads; once sInstance exists
     * it is ignored.
     */
    public static synchronized DataAPI sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataAPI();
            sInstance.mBase = com.ultra.analytics.android.sdk.DataAPI.sharedInstance(context);
        }
        return sInstance;
    }

    public void track(String event, JSONObject properties) {
        mBase.track(event, properties);
    }

    public void track(String event) {
        mBase.track(event);
    }

    public void onAgreeProtocol() {
        mBase.onAgreeProtocol();
    }

    public void registerDynamicSuperProperties(DataDynamicSuperProperties dynamicSuperProperties) {
        mBase.registerDynamicSuperProperties(dynamicSuperProperties);
    }

    public void registerDynamicSuperProperties(String instanceName, DataDynamicSuperProperties dynamicSuperProperties) {
        mBase.registerDynamicSuperProperties(instanceName, dynamicSuperProperties);
    }

    public void addEventListener(SAEventListener listener) {
        mBase.addEventListener(listener);
    }

    /**
     * 游戏数据源
     *
     * @param gameProperties 游戏数据源
     */
    public void registerGameProperties(DataGameProperties gameProperties) {
        mBase.registerGameProperties(gameProperties);
    }

    public void registerGameProperties(String instanceName, DataGameProperties gameProperties) {
        mBase.registerGameProperties(instanceName, gameProperties);
    }

    /**
     * Goes through the same mBase as addEventListener, so the removal reaches the same underlying
     * instance the listener was added to.
     */
    public void removeEventListener(SAEventListener listener) {
        mBase.removeEventListener(listener);
    }


    /**
     * @param activity 当前的上下文
     */
    public void trackWindow(Context activity) {
        mBase.trackWindow(activity);
    }

    public void trackViewAppClick(View view) {
        mBase.trackViewAppClick(view);
    }

    public void trackViewAppClick(View view, JSONObject properties) {
        mBase.trackViewAppClick(view, properties);
    }

    /**
     * 异常信息
     *
     * @param eventName 事件名字
     * @param throwable 异常对象
     */
    public void trackException(String eventName, Throwable throwable) {
        mBase.trackException(eventName, throwable);
    }
}
