/*
 * Holds the floating ball's icon resource, starting side and tap listener, with setters that
 * return this for chaining. FloatBallManager reads it when placing and creating the ball, and
 * replaces the side with the one read from storage. A null listener means a tap only saves the
 * position and hides the ball.
 */
package com.eldetec.game.proguard.floatball;

import com.misaza.cloudgame.core.R;

/**
 * @description: 控制面板参数配置
 */
public final class BallConfig {
    public int iconRes = R.drawable.ball_icon;
    public BallSide side = BallSide.LEFT;
    public BallClickListener listener;

    public BallClickListener getListener() {
        return listener;
    }

    public BallSide getSide() {
        return side;
    }

    public int getIconRes() {
        return iconRes;
    }

    public BallConfig setListener(BallClickListener listener) {
        this.listener = listener;
        return this;
    }

    public BallConfig setSide(BallSide side) {
        this.side = side;
        return this;
    }

    public BallConfig setIconRes(int iconRes) {
        this.iconRes = iconRes;
        return this;
    }
}
