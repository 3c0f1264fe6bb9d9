/*
 * Turns TorsaTo login results into EventType.Login posts on the app EventBus, through one shared
 * instance returned by getInstance. Success hands UserInfo to EldeTecSDKManager and then posts a
 * null payload. Failure posts the SDK's error text and cancel posts a fixed message. A subscriber
 * can therefore read a null payload as success and a String as the failure reason.
 */
package com.eldetec.game.proguard.callback;

import com.misaza.cloudgame.core.datasource.EldeTecSDKManager;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.event.EventBus;
import com.eldetec.game.proguard.event.EventType;
import com.torsato.bean.UserInfo;
import com.torsato.listener.ILoginListener;

/**
 * @Describe: 登录回调监听
 */
public class GlobalLoginListener implements ILoginListener {

    public static final class Holder {
        public static final GlobalLoginListener INSTANCE = new GlobalLoginListener();

        public static GlobalLoginListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static GlobalLoginListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onSuccess(UserInfo userInfo) {
        LogUtil.debug("GlobalLoginListener#onSuccess userInfo." + userInfo);
        // Session data is stored before the Login event goes out.
        EldeTecSDKManager.getInstance().handleLoginSuccess(userInfo);
        EventBus.getInstance().post(EventType.Login, null);
    }

    @Override
    public void onFailed(String s) {
        LogUtil.debug("GlobalLoginListener#onFailed errorMsg:" + s);
        EventBus.getInstance().post(EventType.Login, s);
    }

    @Override
    public void onCancel() {
        LogUtil.debug("GlobalLoginListener#onCancel .");
        EventBus.getInstance().post(EventType.Login, "取消登录");
    }
}
