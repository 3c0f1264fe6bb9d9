package com.eldetec.game.proguard.cache;

/** Folder names under the app's cache directory. */
public final class CacheDirNames {
    public static final String updateCacheDir = "updateCacheDir";
    public static final String PATCH_CACHE_DIR = "wl_patch_cache";

    private CacheDirNames() {
    }
}
