/*
 * Handles TorsaTo logout results through one shared instance returned by getInstance. On success
 * it records a tracking event, clears the session via EldeTecSDKManager.handleLogout and posts
 * Logout with a null payload. That is the same sequence GlobalAccountDeleteListener runs, except
 * for the tracking. A failed logout is only logged.
 */
package com.eldetec.game.proguard.callback;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.torsato.listener.ILogoutListener;

/**
 * @Describe: 云游戏登出实现
 */
public class GlobalLogoutListener implements ILogoutListener {

    public static final class Holder {
        public static final GlobalLogoutListener INSTANCE = new GlobalLogoutListener();

        public static GlobalLogoutListener getInstance() {
            return Holder.INSTANCE;
        }
    }


    public static GlobalLogoutListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onSuccess() {
        LogUtil.debug("GlobalLogoutListener#onSuccess .");
        // The recorded name is the same account-switch success event that
        // GlobalSwitchAccountListener records, so each successful logout also counts toward it.
        EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_switch_account_success");
        EldeTecSDKManager.getInstance().handleLogout();
        EventBus.getInstance().post(EventType.Logout, null);
    }

    @Override
    public void onFailed(String errorMsg) {
        LogUtil.debug("GlobalLogoutListener#onFailed .");
    }
}
