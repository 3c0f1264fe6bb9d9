/*
 * Reacts to the TorsaTo SDK kicking the user, through one shared instance returned by getInstance.
 * Only kickOut code 0 is acted on. It shows a one-button dialog with the server message on the
 * current top activity and acknowledges the kick to the SDK right away. Logout is deferred until
 * the user taps the button. Every other code is only logged.
 */
package com.eldetec.game.proguard.callback;

import android.view.View;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.ui.DialogLauncher;
import com.torsato.TorsaTo;
import com.torsato.listener.IKickListener;

public class GlobalKickListener implements IKickListener {

    public static final class Holder {
        public static final GlobalKickListener INSTANCE = new GlobalKickListener();

        public static GlobalKickListener getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static GlobalKickListener getInstance() {
        return Holder.getInstance();
    }

    @Override
    public void onKick(int kickOut, String msg) {
        LogUtil.debug("GlobalKickListener#onKick code=" + kickOut + ";msg=" + msg);
        // Only 0 is handled; for example kickOut=1 logs and returns without a dialog.
        if (kickOut == 0) {
            DialogLauncher.getInstance().showSingleButtonWithListener(
                    DeviceUtils.getTopActivity(),
                    "提示",
                    msg,
                    "我知道啦",
                    false,
                    new OnViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            // getTopActivity is called again at click time rather than reusing the
                            // activity passed when the dialog was built.
                            TorsaTo.getInstance().logout(DeviceUtils.getTopActivity());
                        }
                    }
            );
            // Runs right after the dialog is requested, not from the click, so the SDK receives
            // "1" before the user has answered.
            TorsaTo.getInstance().notifyKickResult("1");
        }
    }

}
