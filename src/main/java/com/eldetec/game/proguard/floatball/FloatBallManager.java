/*
 * Manages one floating ball per process. It builds window parameters from the activity and the
 * saved position, creates one BallView that shares those parameters, and adds it to the activity's
 * window manager. Calls must follow the order setConfig, attach, showBall, which showFromActivity
 * keeps: attach reads the config's side, and showBall reads the activity, config and parameters. A
 * tap on the ball is forwarded to the configured listener; the current x, y and side are then
 * saved through SpUtil and the ball is dismissed, which also drops the activity reference.
 */
package com.eldetec.game.proguard.floatball;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.eldetec.game.proguard.compat.CutoutModeHelper;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.SpUtil;
import com.eldetec.game.proguard.device.DeviceUtils;

import java.lang.ref.WeakReference;

public final class FloatBallManager {
    public WeakReference<Activity> activityRef;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public BallView ballView;
    public BallConfig config;
    public boolean showing;

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * loading ensures only one is made.
     */
    public static final class SingletonHolder {
        public static final FloatBallManager sharedInstance = new FloatBallManager();

        public static FloatBallManager getShared() {
            return sharedInstance;
        }
    }

    public static FloatBallManager getInstance() {
        return SingletonHolder.getShared();
    }

    public static void hideFloatBall() {
        getInstance().dismiss();
    }

    /**
     * Storing (0, 0, LEFT) makes the next attach treat the position as unset and use the default
     * left placement.
     */
    public static void resetPosition() {
        SpUtil.setBallLastLocation(BallPosition.of(0, 0, BallSide.LEFT));
    }

    public static void showFromActivity(Activity activity, BallClickListener listener) {
        BallConfig config = new BallConfig();
        // initLayoutParams replaces this side with the side read from storage.
        config.setSide(BallSide.LEFT);
        config.setListener(listener);
        getInstance().setConfig(config);
        getInstance().attach(activity);
        getInstance().showBall();
    }

    public void attach(Activity activity) {
        // Held weakly so the manager does not keep the activity alive; dismiss clears it, so
        // attach is needed again before the next showBall.
        activityRef = new WeakReference<>(activity);
        initWindowManager();
        initLayoutParams();
    }

    public final void initLayoutParams() {
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        //支持透明
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.windowAnimations = android.R.style.Animation_Translucent;
        // Cutout mode is set only from API 28.
        if (Build.VERSION.SDK_INT >= 28) {
            CutoutModeHelper.setCutoutMode(layoutParams, 1);
        }
        //焦点
        layoutParams.flags = 65832;
        //默认宽高wrap content
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //默认从左上角
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;

        BallPosition position = SpUtil.getBallLastLocation();
        int x = position.posX, y = position.posY;
        BallSide side = position.side;
        config.setSide(side);
        // (0, 0) counts as no saved position. x goes to the saved side's edge, with the right edge
        // at screenWidth minus 50dp. y goes to a quarter of the height less 25dp: with 2000 px
        // height and 75 px for 25dp, (2000 - 75) / 2 / 2 = 481 by integer division.
        boolean shouldHandleDefaultSide = x == 0 && y == 0;
        if (shouldHandleDefaultSide) {
            if (config.getSide() == BallSide.LEFT) {
                //靠于左边
                x = 0;
            } else {
                //靠于右边
                x = DeviceUtils.getScreenWidth(activityRef.get()) - DeviceUtils.dp2px(activityRef.get(), 25 * 2);
            }
            y = (DeviceUtils.getScreenHeight(activityRef.get()) - DeviceUtils.dp2px(activityRef.get(), 25)) / 2 / 2;
        }
        layoutParams.x = x;
        layoutParams.y = y;
        layoutParams.alpha = 1;
    }

    public void initWindowManager() {
        //获得系统的 WINDOW_SERVICE，用于后期执行添加移除 view
        windowManager = (WindowManager) activityRef.get().getSystemService("window");
    }

    public void setConfig(BallConfig config) {
        this.config = config;
    }

    public void dismiss() {
        LogUtil.debug("show dismiss action");
        // Every call after the first returns early; clearing ballView makes the next showBall
        // build a fresh view.
        if (!showing) {
            return;
        }
        showing = false;
        if (ballView != null) {
            ballView.clearAnimation();
            ballView.dismiss();
            ballView = null;
        }
        activityRef = null;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public void showBall() {
        LogUtil.debug("show ballview action isBallShowing:" + showing);
        // The guard prevents adding the view to the window twice.
        if (showing) {
            return;
        }
        if (ballView == null) {
            LogUtil.debug("create ball .");
            ballView = new BallView(activityRef.get(), config.getIconRes());
            ballView.setBallSide(config.getSide());
            ballView.attachToWindow(getWindowManager(), getLayoutParams());
            // Taps are routed through onBallClicked rather than straight to the config listener,
            // so the position is saved and the ball hidden.
            ballView.setClickListener((side) -> onBallClicked(side));
        }
        ballView.show();
        showing = true;
    }

    public final void onBallClicked(BallSide side) {
        LogUtil.debug("handleBallClick 点击悬浮球 ...");
        if (config.getListener() != null) {
            config.getListener().onBallClick(side);
        }
        // layoutParams is the same object BallView moves, so this saves where the user left the
        // ball, with the side set by the last snap.
        BallPosition position = new BallPosition();
        position.posX = layoutParams.x;
        position.posY = layoutParams.y;
        position.side = side;
        SpUtil.setBallLastLocation(position);
        dismiss();
    }
}
