/*
 * Handles the outcome of an account switch through one shared instance returned by getInstance.
 * Every outcome is broadcast as EventType.Logout. Cancel and failure post a null payload, while
 * success stores the new UserInfo on EldeTecSDKManager and posts that UserInfo. A Logout
 * subscriber therefore sees a non-null UserInfo only when a new account is already signed in.
 */
package com.eldetec.game.proguard.callback;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.eldetec.game.proguard.tracking.EventTracker;
import com.torsato.bean.UserInfo;
import com.torsato.listener.ISwitchAccountListener;

/**
 * @Describe: 切换账号回调
 */
public class GlobalSwitchAccountListener implements ISwitchAccountListener {

    public static final class Holder {
        public static final GlobalSwitchAccountListener INSTANCE = new GlobalSwitchAccountListener();

        public static GlobalSwitchAccountListener getInstance() {
            return Holder.INSTANCE;
        }
    }


    public static GlobalSwitchAccountListener getInstance() {
        return Holder.getInstance();
    }


    @Override
    public void onCancel() {
        LogUtil.debug("GlobalSwitchAccountListener#onCancel .");
        // A cancelled switch still posts Logout with null, the same payload a real logout produces
        // in GlobalLogoutListener.
        EventBus.getInstance().post(EventType.Logout, null);
    }

    @Override
    public void onFailed(String s) {
        LogUtil.debug("GlobalSwitchAccountListener#onFailed .errorMsg:" + s);
        EventBus.getInstance().post(EventType.Logout, null);
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        LogUtil.debug("GlobalSwitchAccountListener#onSuccess .");
        EventTracker.trackEventName(DeviceUtils.getAppContext(), "cloud_switch_account_success");
        // Uses setLoginUserInfo rather than the handleLoginSuccess call in GlobalLoginListener,
        // and posts no Login event.
        EldeTecSDKManager.getInstance().setLoginUserInfo(userInfo);
        EventBus.getInstance().post(EventType.Logout, userInfo);
    }
}
