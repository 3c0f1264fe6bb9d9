package com.ralsatec.base;

import android.os.Handler;

/**
 * The handlers a hosting layer gives a channel for its results (message codes: see
 * EventHelper).
 */
public interface ISdkListener {
    Handler getAccountDeleteListener();

    Handler getExitListener();

    Handler getInitListener();

    Handler getKickListener();

    Handler getLoginListener();

    Handler getLogoutListener();

    Handler getPayListener();

    Handler getSwitchAccountListener();

    Handler getExtendListener();
}
