/*
 * Runs before a payment and stores the role and user info in Constants for AfterPayPlugin to read
 * later. When the custom param toutiao_ad_create_order is exactly "true", it also sends a
 * create-order event built from the order, role and user.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.hu.plugin.ad.toutiao.custom.Constants;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforePayPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            String create_order = RalsaTec.getInstance().getCustomParams("toutiao_ad_create_order");
            //创建订单接口
            Activity activity = (Activity) args[0];
            OrderInfo orderInfo = (OrderInfo) args[1];
            RoleInfo roleInfo = (RoleInfo) args[2];
            UserInfo userInfo = (UserInfo) args[3];
            // These are stored before the flag check, so AfterPayPlugin gets this role and user
            // even when create-order reporting is off.
            Constants.mRoleInfo = roleInfo;
            Constants.mUserInfo = userInfo;
            Log.d(PluginManager.TAG, "call BeforePayPlugin, activity = " + activity);
            if (create_order.equals("true")) {
                //创建订单上报
                reportCreateOrder(orderInfo, roleInfo, userInfo);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    /**
     * The event params are built in order. If a put throws JSONException, the remaining keys are
     * skipped, but the event is still sent with the keys added so far, e.g. just game_order_id and
     * role_id.
     */
    public void reportCreateOrder(OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("game_order_id", orderInfo.getCpOrderId());
            params.put("role_id", roleInfo.getRoleId());
            params.put("role_name", roleInfo.getRoleName());
            params.put("server_id", roleInfo.getServerId());
            params.put("server_name", roleInfo.getServerName());
            params.put("sdk_uid", userInfo.getUid());
            params.put("sdk_username", userInfo.getUsername());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.onEventV3("ultra_sdk_create_order", params);
    }
}
