/*
 * Identity result during payment, with the pay listener, order, role, game order id, status and
 * message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.OrderInfo;

public interface IIdentifyPayListener {
    void onResult(IPayListener listener, OrderInfo orderInfo, RoleInfo roleInfo, String cpOrderId, int idStatus, String msg);
}
