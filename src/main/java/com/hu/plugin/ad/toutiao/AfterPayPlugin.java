/*
 * Forwards the payment result to PayProcess, passing along the role and user info that
 * BeforePayPlugin stored in Constants. The status is matched by reference to the three
 * PluginStatus values, and any other status does nothing.
 */
package com.hu.plugin.ad.toutiao;

import android.app.Activity;
import android.util.Log;

import com.hu.plugin.ad.toutiao.custom.Constants;
import com.hu.plugin.ad.toutiao.custom.PayProcess;
import com.ralsatec.bean.OrderInfo;
import com.ralsatec.common.PluginStatus;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IPluginListener;

public class AfterPayPlugin implements IPluginListener {
    @Override
    public void invokePlugin(Object... args) {
        try {
            Activity activity = (Activity) args[0];
            Log.d(PluginManager.TAG, "call AfterPayPlugin, activity = " + activity);
            Object status = args[1];
            if (status == PluginStatus.PAY_SUCCESS) {
                // On success and cancel the order sits at args[3], but on failure it sits at
                // args[4]; a null order skips the report.
                OrderInfo orderInfo = (OrderInfo) args[3];
                if (orderInfo != null) {
                    // The Constants fields stay null until BeforePayPlugin has run, so they are
                    // null here if no before-pay call came first.
                    PayProcess.getInstance().onPaySuccess(activity, orderInfo, Constants.mRoleInfo, Constants.mUserInfo);
                }
            } else if (status == PluginStatus.PAY_FAILED) {
                OrderInfo orderInfo = (OrderInfo) args[4];
                if (orderInfo != null) {
                    PayProcess.getInstance().onPayFailed(activity, orderInfo, Constants.mRoleInfo, Constants.mUserInfo);
                }
            } else if (status == PluginStatus.PAY_CANCEL) {
                OrderInfo orderInfo = (OrderInfo) args[3];
                if (orderInfo != null) {
                    PayProcess.getInstance().onPayCancel(activity, orderInfo, Constants.mRoleInfo, Constants.mUserInfo);
                }
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
