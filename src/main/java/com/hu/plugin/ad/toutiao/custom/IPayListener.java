/*
 * Declares three pay outcome callbacks, each taking the activity, order, role and user; PayProcess
 * implements them and routes each call to a business-specific processor.
 */
package com.hu.plugin.ad.toutiao.custom;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.UserInfo;

public interface IPayListener {

    void onPayCancel(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo);

    void onPayFailed(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo);

    void onPaySuccess(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo, UserInfo userInfo);
}
