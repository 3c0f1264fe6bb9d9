package com.obrevo.utils.prototol;

import android.content.Context;

/**
 * Watches the host app's activities (registered by CloudGameService.init3).
 */
public interface AppActivityStateProtocol {
    void register(Context context);

    void unRegister(Context context);

    boolean isInMultiWindowMode();
}
