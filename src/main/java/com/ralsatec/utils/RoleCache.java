package com.ralsatec.utils;

import android.content.Context;

import com.ralsatec.bean.RoleInfo;

import java.util.ArrayList;
import java.util.List;

/** The roles the current user reported in this session (newest last), and the switch-login flag. */
public class RoleCache {
    private static final RoleCache INSTANCE = new RoleCache();
    private final List<RoleInfo> roleList = new ArrayList<>();
    private Boolean switchLogin = Boolean.FALSE;

    public static RoleCache getInstance() {
        return INSTANCE;
    }

    public List<RoleInfo> getRoleList() {
        return roleList;
    }

    /** Adds the role, replacing an earlier entry for the same server and role id. */
    public synchronized void addRole(RoleInfo roleInfo) {
        if (roleInfo == null) {
            return;
        }
        for (int i = roleList.size() - 1; i >= 0; i--) {
            RoleInfo old = roleList.get(i);
            if (old.getRoleId().equals(roleInfo.getRoleId()) && old.getServerId().equals(roleInfo.getServerId())) {
                roleList.remove(i);
            }
        }
        roleList.add(roleInfo);
    }

    public synchronized void clear() {
        roleList.clear();
    }

    public void setSwitchLogin(Context context, Boolean switchLogin) {
        this.switchLogin = switchLogin;
    }

    public Boolean getSwitchLogin() {
        return switchLogin;
    }
}
