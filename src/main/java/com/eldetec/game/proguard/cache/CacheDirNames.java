package com.eldetec.game.proguard.cache;

/**
 * Folder names of the plugin update: downloads under the cache dir, kept patches beside it.
 */
public final class CacheDirNames {
    private CacheDirNames() {
    }

    public static final String updateCacheDir = "wlcg_plugin_update";
    public static final String PATCH_CACHE_DIR = "wlcg_plugin_patch";
}
