/*
 * Implements the enabled check with no state, always answering false.
 */
package com.eldetec.game.proguard.listener;

public final class DisabledCheck implements Condition {

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
