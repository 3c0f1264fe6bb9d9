/*
 * Screen edge the ball snaps to; BallPosition persists it by ordinal, so order matters.
 */
package com.eldetec.game.proguard.floatball;

public enum BallSide {
    /**
     * Left
     */
    LEFT,

    /**
     * Right
     */
    RIGHT,
}
