/*
 * Singleton front for marketing attribution and event reporting. Each method logs under TAG where
 * shown and hands its arguments unchanged to the MarketBridge singleton, returning whatever the
 * bridge returns. The public string constants are fixed keys offered to callers; nothing in this
 * class reads them. The version methods report fixed values compiled into the class.
 */
package com.ralsatec;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ralsatec.interfaces.OnProxyAppsFlyerConversionListener;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.utils.MarketBridge;

public class MarketSdk {

    private static final String TAG = "frameLib.MarketSdk";

    private MarketSdk() {
    }

    private static volatile MarketSdk instance = null;

    /**
     * Same double-checked locking as the other SDK singletons: the volatile field plus the second
     * null check inside the lock yield one shared instance.
     */
    public static MarketSdk getInstance() {
        if (instance == null) {

            synchronized (MarketSdk.class) {
                if (instance == null) {

                    instance = new MarketSdk();
                }
            }
        }
        return instance;
    }

    // market_
    public static final String MARKET_ALL = "market_all";
    /**
     * Each event key's value is its constant name in lower case.
     */
    public static final String MARKET_BEFORE_PAY = "market_before_pay";
    public static final String MARKET_REGISTER_SUCCESS = "market_register_success";
    public static final String MARKET_LOGIN_SUCCESS = "market_login_success";
    public static final String MARKET_LOGIN_FAILED = "market_login_failed";
    public static final String MARKET_LOGIN_CANCEL = "market_login_cancel";
    public static final String MARKET_PAY_SUCCESS = "market_pay_success";
    public static final String MARKET_PAY_FAILED = "market_pay_failed";
    public static final String MARKET_PAY_CANCEL = "market_pay_cancel";
    public static final String MARKET_LOGOUT_SUCCESS = "market_logout_success";


    /**
     * Deep-link keys kept next to the event keys; this class does not use them itself.
     */
    public static final String DEEP_LINK_VALUE = "deep_link_value";
    public static final String DEEP_LINK_SUB1 = "deep_link_sub1";
    public static final String DEEP_LINK_SUB2 = "deep_link_sub2";

    /**
     * 获取AppsFlyer设备唯一ID
     */
    public String getAppsflyerUID(Activity activity) {
        // Returns the bridge's value as is, with no caching or null check here.
        return MarketBridge.getInstance().getAppsflyerUid(activity);
    }

    /**
     * 获取AppsFlyer OneLink数据
     */
    public Bundle getAppsflyerOneLinkData(Activity activity) {
        // The Bundle comes straight from the bridge; this class neither copies nor reads it.
        return MarketBridge.getInstance().getAppsflyerOneLinkData(activity);
    }

    /**
     * 生成Appsflyer OneLink URL
     *
     * @param activity  上下文对象
     * @param params    参数
     * @param listener  回调
     */
    public void getAppsflyerOneLinkUrl(Activity activity, Bundle params, OnResultListener listener) {
        // The link arrives through the listener rather than a return value, whenever the bridge
        // calls it.
        MarketBridge.getInstance().getAppsflyerOneLinkUrl(activity, params, listener);
    }

    /**
     * 设置AppsFlyer归因数据回调
     *
     * @param listener 回调
     */
    public void setProxyAppsFlyerConversionListener(OnProxyAppsFlyerConversionListener listener) {
        // Forwarded as is; whether an earlier listener is replaced depends on MarketBridge.
        MarketBridge.getInstance().setProxyAppsFlyerConversionListener(listener);
    }


    /**
     * 发送自定义事件
     *
     * @param code  事件代码
     * @param event 事件参数
     */
    public void sendEvent(String code, Bundle event) {
        Log.d(TAG, "sendEvent...customEvent:" + code);
        MarketBridge.getInstance().sendEvent(code, event);
    }

    /**
     * 发送Adjust事件
     *
     * @param code  事件代码
     * @param event 事件参数
     */
    public void sendAdjustEvent(String code, Bundle event) {
        // Logs the same message text as sendEvent(String, Bundle); only the bridge method called
        // differs.
        Log.d(TAG, "sendEvent...customEvent:" + code);
        MarketBridge.getInstance().sendAdjustEvent(code, event);
    }


    /**
     * 剔除渠道呼起事件
     *
     * @param event 需要禁用的事件
     */
    public void setDisableEvent(Bundle event) {
        Log.d(TAG, "setDisableEvent...");
        // The Bundle of events to disable is passed through without inspection.
        MarketBridge.getInstance().setDisableEvent(event);
    }

    /**
     * 记录购买事件
     *
     * @param eventId  事件标识
     * @param revenue  金额
     * @param currency 币种
     */
    public void logPurchase(String eventId, double revenue, String currency) {
        // Revenue is logged via string concatenation, so 9.99 prints as 9.99 and 10 prints as
        // 10.0.
        Log.d(TAG, "logPurchase...:" + eventId + "," + revenue + "," + currency);
        MarketBridge.getInstance().logPurchase(eventId, revenue, currency);
    }


    /**
     * 按事件ID发送事件
     *
     * @param eventId 事件ID
     * @param event   事件对象
     */
    public void sendEvent(int eventId, Bundle event) {
        // The int overload is chosen by argument type, so sendEvent(5, b) lands here and
        // sendEvent("5", b) does not.
        Log.d(TAG, "sendEvent...eventId:" + eventId);
        MarketBridge.getInstance().sendEvent(eventId, event);
    }

    public String getVersionName() {
        return "5.0.0.11";
    }

    public int getVersionCode() {
        return 50011;
    }

    public String getVersionDesc() {
        return getVersionName() + "_" + getVersionCode() + "_" + "20251016_1412";
    }


}
