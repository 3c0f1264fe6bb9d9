package com.eldetec.game.proguard.update2;

import android.content.Context;

import com.eldetec.game.proguard.protocol.GameParamsProtocol;
import com.obrevo.storage.StorageProtol;
import com.obrevo.storage.WLStorageFactory;

/**
 * The store of game parameters and host-app details (tenantKey, userId, app_packagename,
 * app_device_id, app_environment, the last game's ids ...), registered as the GameParamsProtocol.
 */
public class AppInfoProvider implements GameParamsProtocol {

    public static final String STORE_NAME = "wl_game_params";

    public StorageProtol getParamsStorage(Context context) {
        return WLStorageFactory.getInstance().getStorageProtocol(context, STORE_NAME);
    }

    public StorageProtol getStore(Context context) {
        return getParamsStorage(context);
    }

    public String getValue(Context context, String key) {
        return getParamsStorage(context).getString(key, "");
    }

    public String getAppInfo(Context context, String key) {
        return getValue(context, key);
    }
}
