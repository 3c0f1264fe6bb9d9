package com.eldetec.game.proguard.crash;

/**
 * A loaded plugin that does not hold what the host needs (reported as -1020).
 */
public class PluginStateException extends Exception {
    public PluginStateException(String message) {
        super(message);
    }
}
