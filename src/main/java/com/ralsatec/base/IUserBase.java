/*
 * Declares a channel's account calls: login, logout, its login parameter string, and reporting a
 * role with an int kind.
 */
package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;

/**
 * A channel's account calls.
 */
public interface IUserBase {
    void login(Activity activity);

    void logout(Activity activity);

    String getChannelLoginParams();

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int kind);
}
