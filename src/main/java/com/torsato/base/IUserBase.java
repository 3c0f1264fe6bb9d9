package com.torsato.base;

import android.app.Activity;

import com.torsato.bean.RoleInfo;

public interface IUserBase {

    void login(Activity activity);

    void logout(Activity activity);

    String getChannelLoginParams();

    /**
     * subType: 1 enter game, 2 create role, 3 level up.
     */
    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int subType);
}
