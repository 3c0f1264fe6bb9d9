/*
 * Display state of the ball, which drives how BallView draws it and handles touches.
 */
package com.eldetec.game.proguard.floatball;

public enum BallStatus {
    /**
     * 完全显示在左右
     */
    VISIBLE,
    /**
     * 半隐藏在左右
     */
    HALF_VISIBLE,
    /**
     * 移动
     */
    MOVING,
}
