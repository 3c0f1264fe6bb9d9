/*
 * Declares a one-method contract that reports whether something is enabled.
 */
package com.eldetec.game.proguard.listener;

public interface Condition {
    boolean isEnabled();
}
