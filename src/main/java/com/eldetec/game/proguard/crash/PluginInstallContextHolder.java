package com.eldetec.game.proguard.crash;

/**
 * Holds the process's CrashPlugin (read as INSTANCE and as instance).
 */
public final class PluginInstallContextHolder {
    public static final CrashPlugin INSTANCE = new CrashPlugin();
    public static final CrashPlugin instance = INSTANCE;
}
