package com.obrevo.storage;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.storage.internal.MMKVStorageImpl;
import com.obrevo.storage.internal.SpStorageImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one store per name, of the configured type (1 SharedPreferences, 2 MMKV), each
 * initialised on first use.
 */
public class WLStorageFactory {

    public static final int TYPE_SP = 1;
    public static final int TYPE_MMKV = 2;

    private static final WLStorageFactory instance = new WLStorageFactory();

    private final Map<String, StorageProtol> stores = new HashMap<>();
    private HostAppInfo hostAppInfo;
    private int storageType = TYPE_SP;

    public static WLStorageFactory getInstance() {
        return instance;
    }

    public int getStorageType() {
        return storageType;
    }

    public synchronized StorageProtol getStorageProtocol(Context context, String name) {
        StorageProtol store = stores.get(name);
        if (store == null) {
            store = storageType == TYPE_MMKV ? new MMKVStorageImpl(name) : new SpStorageImpl(name);
            store.init(context.getApplicationContext() != null ? context.getApplicationContext() : context);
            stores.put(name, store);
        }
        return store;
    }

    /**
     * The host app's identity, read once from its package: the main process is the package name,
     * and plugins install in the main process only (init type 0).
     */
    public synchronized HostAppInfo getStorageHostAppInfo(Context context) {
        if (hostAppInfo == null) {
            HostAppInfo info = new HostAppInfo();
            String packageName = context.getPackageName();
            info.appMainProcessName = packageName;
            info.designateInitProcessName = packageName;
            info.providerName = packageName + ".provider";
            info.pluginInitType = 0;
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                info.versionCode = String.valueOf(packageInfo.versionCode);
                info.versionName = packageInfo.versionName;
            } catch (Exception ignored) {
            }
            hostAppInfo = info;
        }
        return hostAppInfo;
    }
}
