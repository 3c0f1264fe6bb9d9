/*
 * Receives account-deletion results from the TorsaTo SDK through one shared instance returned by
 * getInstance. A successful deletion is handled like a logout: local session state is cleared,
 * then a Logout event with a null payload is broadcast. A cancelled deletion is only logged.
 */
package com.eldetec.game.proguard.callback;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.torsato.listener.IAccountDeleteListener;

/**
 * @Describe: 账号删除回调
 */
public class GlobalAccountDeleteListener implements IAccountDeleteListener {

    /**
     * INSTANCE is created when Holder is first initialised, so both getInstance methods hand out
     * the same object.
     */
    public static final class Holder {
        public static final GlobalAccountDeleteListener INSTANCE = new GlobalAccountDeleteListener();

        public static GlobalAccountDeleteListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static GlobalAccountDeleteListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onSuccess() {
        LogUtil.debug("GlobalAccountDelListener#onSuccess .");
        // Session teardown runs before the event is posted; the null payload matches
        // GlobalLogoutListener, not the UserInfo that GlobalSwitchAccountListener posts on the
        // same event type.
        EldeTecSDKManager.getInstance().handleLogout();
        EventBus.getInstance().post(EventType.Logout, null);
    }

    @Override
    public void onCancel() {
        LogUtil.debug("GlobalAccountDelListener#onCancel .");
    }


}
