/*
 * Receives a tap on the floating ball, with the side it rests on.
 */
package com.eldetec.game.proguard.floatball;

public interface BallClickListener {
    void onBallClick(BallSide side);
}
