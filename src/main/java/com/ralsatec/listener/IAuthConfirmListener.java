/*
 * Receives the RoleInfo passed along when an authorization is confirmed.
 */
package com.ralsatec.listener;

import com.ralsatec.bean.RoleInfo;

public interface IAuthConfirmListener {
    void confirm(RoleInfo roleInfo);
}
