/*
 * Receives the result of leaving a cloud game session through one shared instance returned by
 * getInstance. Success reports the close through DeviceUtils; failure only logs.
 */
package com.eldetec.game.proguard.callback;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.torsato.listener.IExitListener;

/**
 * @Describe: 云游戏退出回调
 */
public class GlobalExitListener implements IExitListener {

    public static final class Holder {
        public static final GlobalExitListener INSTANCE = new GlobalExitListener();

        public static GlobalExitListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static GlobalExitListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onSuccess() {
        LogUtil.debug("GlobalExitListener#onSuccess .");
        DeviceUtils.reportCloudClose();
    }

    @Override
    public void onFailed(String errorMsg) {
        // errorMsg is neither logged nor forwarded here.
        LogUtil.debug("GlobalExitListener#onFailed .");
    }
}
