/*
 * Reports payment outcomes to the AppLog ad log. Both onPayFailed and onPaySuccess funnel into
 * purchase with a success flag, so one event name carries both results. The class holds no state
 * and is reached through getInstance.
 */
package com.hu.plugin.ad.toutiao.custom.origin;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.hu.plugin.ad.toutiao.PluginManager;
import com.hu.plugin.ad.toutiao.custom.IPayListener;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

import org.json.JSONObject;

/**
 * The default pay attribution: each paid or failed order is a "purchase" event in the ad log.
 * A cancelled order is not reported.
 */
public class OriginPayProcess implements IPayListener {

    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static final OriginPayProcess INSTANCE = new OriginPayProcess();

    public static OriginPayProcess getInstance() {
        return INSTANCE;
    }

    private OriginPayProcess() {
    }

    @Override
    public void onPayCancel(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
    }

    @Override
    public void onPayFailed(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        purchase(orderInfo, false);
    }

    @Override
    public void onPaySuccess(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        purchase(orderInfo, true);
    }

    /**
     * Builds the event parameters from the order, with is_success telling paid orders from failed
     * ones. Any exception, including one from a null order, is logged at debug level and the event
     * is dropped, so it does not reach the pay callback's caller.
     */
    private void purchase(OrderInfo orderInfo, boolean success) {
        try {
            JSONObject params = new JSONObject();
            params.put("content_type", orderInfo.getGoodsType());
            params.put("content_name", orderInfo.getGoodsName());
            params.put("content_id", orderInfo.getGoodsId());
            params.put("content_num", orderInfo.getCount());
            params.put("currency", orderInfo.getCurrency());
            params.put("is_success", success);
            params.put("currency_amount", orderInfo.getAmount());
            AppLog.onEventV3("purchase", params);
        } catch (Exception e) {
            Log.d(PluginManager.TAG, "purchase report: " + e.getMessage());
        }
    }
}
