/*
 * Declares a channel's pay calls: its pay parameter string, and starting payment for an order with
 * its role.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;

/**
 * A channel's pay calls.
 */
public interface IPayBase {
    String getChannelPayParams();

    void pay(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo);
}
