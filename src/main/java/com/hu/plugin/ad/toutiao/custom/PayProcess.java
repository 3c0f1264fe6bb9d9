/*
 * Singleton that receives pay results from AfterPayPlugin and hands each one to a processor chosen
 * per call from the custom param toutiao_ad_business_name. HanHaiPayProcess handles the result
 * when the param equals "hanhai", and OriginPayProcess handles it otherwise. Because the param is
 * read on every call, a change to it applies from the next pay result.
 */
package com.hu.plugin.ad.toutiao.custom;

import android.app.Activity;
import android.util.Log;

import com.hu.plugin.ad.toutiao.PluginManager;
import com.hu.plugin.ad.toutiao.custom.hanhai.HanHaiPayProcess;
import com.hu.plugin.ad.toutiao.custom.origin.OriginPayProcess;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

public class PayProcess implements IPayListener {

    // single instance
    public static class Holder {
        /**
         * INSTANCE is created when Holder is first touched, which is the first getInstance call;
         * the JVM runs class initialization once, so this constructor call runs once.
         */
        public static PayProcess INSTANCE = new PayProcess();

        private Holder() {
        }
    }

    // single instance
    public static PayProcess getInstance() {
        return Holder.INSTANCE;
    }

    // single instance
    private PayProcess() {
    }

    @Override
    public void onPayCancel(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        String business = RalsaTec.getInstance().getCustomParams(Constants.BUSINESS_NAME);
        // A String switch matches with equals, so the match is exact and case-sensitive: "hanhai"
        // goes to HanHai, while "HanHai" or any other value falls to default.
        switch (business) {
            case Constants.MODE_HAN_HAI:
                Log.d(PluginManager.TAG, "hanhai onPayCancel");
                // All four arguments pass through unchanged, so the processor gets the Constants
                // role and user that AfterPayPlugin supplied.
                HanHaiPayProcess.getInstance().onPayCancel(activity, orderInfo, roleInfo, userInfo);
                break;
            default:
                Log.d(PluginManager.TAG, "default onPayCancel");
                OriginPayProcess.getInstance().onPayCancel(activity, orderInfo, roleInfo, userInfo);
                break;
        }
    }

    @Override
    public void onPayFailed(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        String business = RalsaTec.getInstance().getCustomParams(Constants.BUSINESS_NAME);
        // Routing is the same as in onPayCancel; only the callback differs.
        switch (business) {
            case Constants.MODE_HAN_HAI:
                Log.d(PluginManager.TAG, "hanhai onPayFailed");
                HanHaiPayProcess.getInstance().onPayFailed(activity, orderInfo, roleInfo, userInfo);
                break;
            default:
                Log.d(PluginManager.TAG, "default onPayFailed");
                OriginPayProcess.getInstance().onPayFailed(activity, orderInfo, roleInfo, userInfo);
                break;
        }
    }

    @Override
    public void onPaySuccess(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        String business = RalsaTec.getInstance().getCustomParams(Constants.BUSINESS_NAME);
        // Same routing, except an unset param goes to OriginPayProcess. When called from
        // AfterPayPlugin, an exception here is logged by its catch.
        switch (business == null ? "" : business) {
            case Constants.MODE_HAN_HAI:
                Log.d(PluginManager.TAG, "hanhai onPaySuccess");
                HanHaiPayProcess.getInstance().onPaySuccess(activity, orderInfo, roleInfo, userInfo);
                break;
            default:
                Log.d(PluginManager.TAG, "default onPaySuccess");
                OriginPayProcess.getInstance().onPaySuccess(activity, orderInfo, roleInfo, userInfo);
                break;
        }
    }
}
