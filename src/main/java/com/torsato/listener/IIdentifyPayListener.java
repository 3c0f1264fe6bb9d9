/*
 * Receives a pay result with the listener, order and role to answer.
 */
package com.torsato.listener;

import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;

public interface IIdentifyPayListener {

    void onResult(IPayListener listener, OrderInfo orderInfo, RoleInfo roleInfo, String text, int code, String extra);
}
