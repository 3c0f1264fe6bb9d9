/*
 * QR pay outcome: the order and role on success, or a failure message.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.OrderInfo;

public interface IQrPayListener {
    void onSuccess(OrderInfo orderInfo, RoleInfo roleInfo);
    void onFailed(String msg);
}
