package com.eldetec.game.proguard.plugin;

/**
 * The three kinds of plugin patch, told apart by the patch file's name prefix.
 */
public final class PluginCreatorTypes {
    private static final String[] PREFIXES = {"first_", "second_", "third_"};
    private static final String[] NAMES = {"FIRST", "SECOND", "THIRD"};

    private PluginCreatorTypes() {
    }

    public static String getPrefix(int type) {
        return PREFIXES[type - 1];
    }

    public static String getName(int type) {
        return NAMES[type - 1];
    }
}
