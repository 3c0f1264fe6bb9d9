/*
 * Draws the floating ball as an icon in its own window and moves it by changing
 * WindowManager.LayoutParams that it shares with its owner. Touches drive the state. A drag beyond
 * the slop moves the window and sets MOVING. Releasing after a drag runs a snap animation that
 * pushes x toward the nearer edge; when the snap ends, the ball is clamped on screen and set to
 * VISIBLE. VISIBLE schedules a main-thread auto-hide that, after four seconds, sets HALF_VISIBLE:
 * the ball is drawn shifted and tilted at reduced alpha, and a press cancels the hide.
 * attachToWindow must run before show, touches or snapping, because they all use the stored window
 * manager and params.
 */
package com.eldetec.game.proguard.floatball;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.device.DeviceUtils;

@SuppressLint("ViewConstructor")
public final class BallView extends View {

    public BallSide ballSide = BallSide.LEFT;
    public BallStatus status = BallStatus.VISIBLE;

    public final LinearInterpolator interpolator = new LinearInterpolator();

    public ValueAnimator snapAnimator;
    public BallClickListener clickListener;

    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public int screenWidth;
    public int screenHeight;

    /**
     * Distance in raw screen pixels that a move must exceed on either axis before the window
     * follows.
     */
    public static final int TOUCH_SLOP = 20;
    /**
     * Raw coordinates of the press or of the last applied move; they are reset after each move, so
     * the slop applies to every step, not just the first.
     */
    public float touchDownX;
    public float touchDownY;

    /**
     * Set once a drag step is applied; on release it decides between snapping and treating the
     * touch as a tap.
     */
    public boolean moved;
    /**
     * Last positive distance-from-edge ratio, from 0 to 1; while flipping, onDraw rotates about
     * the X axis by this value times 720 degrees.
     */
    public float flipProgress;
    public boolean flipping;

    public Bitmap icon;
    /**
     * Half the drawn size in pixels (20dp); the view measures as a square of twice this.
     */
    public int iconRadius;

    public Camera camera;
    public Paint fillPaint;

    public final int backgroundColor = 0xFFE4E3E1;
    public Paint backgroundPaint;

    public Matrix matrix;
    public float bounceScale = 1;
    public ValueAnimator bounceAnimator;
    /**
     * Current snap step in pixels, subtracted from or added to x on each snap frame.
     */
    public int snapOffset = 0;

    /**
     * 隐藏延迟
     */
    public static final int AUTO_HIDE_DELAY_MS = 4 * 1000;

    /**
     * 半隐藏透明比例
     */
    public static final float HIDDEN_ALPHA = 0.6f;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The same Runnable instance is used for posting and removal, so removeCallbacks finds every
     * pending copy.
     */
    public final Runnable autoHideTask = this::autoHide;

    public BallView(Context context, int iconRes) {
        super(context);

        initPaints();
        loadIconAndMetrics(context, iconRes);
    }

    /**
     * Each snap frame applies one step using the current animated offset.
     */
    private void onSnapUpdate(ValueAnimator animator) {
        snapOffset = (int) animator.getAnimatedValue();
        stepSnap();
    }

    private void setCurrentAlpha(float alpha) {
        super.setAlpha(alpha);
    }

    /**
     * If the ball is already half-visible, nothing happens. Otherwise the new state only redraws,
     * because setStatus schedules a hide only for VISIBLE.
     */
    private void autoHide() {
        if (status == BallStatus.HALF_VISIBLE) {
            return;
        }
        status = BallStatus.HALF_VISIBLE;
        setStatus(status);
        setCurrentAlpha(HIDDEN_ALPHA);
    }

    /**
     * Stops the snap and any pending auto-hide before removal, so neither touches the window after
     * the view leaves it. A removal failure, such as the view not being attached, is only logged.
     */
    public void dismiss() {
        if (snapAnimator != null) {
            snapAnimator.cancel();
        }
        handler.removeCallbacks(autoHideTask);
        try {
            windowManager.removeViewImmediate(this);
        } catch (Exception e) {
            LogUtil.error("BallView" + "#dismiss" + e.getMessage());
        }
    }

    public final void initPaints() {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(backgroundColor);

        camera = new Camera();
        matrix = new Matrix();
    }

    /**
     * Load the icon bitmap and edge metrics.
     *
     * @param context Context
     */
    public final void loadIconAndMetrics(Context context, int iconRes) {
        icon = BitmapFactory.decodeResource(context.getResources(), iconRes);

        // Screen size is read once here, and these values bound the snap test and clampToScreen.
        screenWidth = DeviceUtils.getScreenWidth(context);

        screenHeight = DeviceUtils.getScreenHeight(context);

        iconRadius = DeviceUtils.dp2px(getContext(), 20.0F);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        camera.save();
        if (status == BallStatus.MOVING) {
            if (flipping) {
                camera.save();
                camera.rotateX(flipProgress * (360 * 2));
                camera.getMatrix(matrix);
                // Shifting the origin to the view centre and back makes the camera rotation turn
                // the ball about its own middle.
                matrix.preTranslate(-getWidth() >> 1, -getHeight() >> 1);
                matrix.postTranslate(getWidth() >> 1, getHeight() >> 1);
                canvas.concat(matrix);
                camera.restore();
            }
        } else if (status == BallStatus.HALF_VISIBLE) {
            // Pushes 60% of the width past the nearer edge and tilts the ball 45 degrees about its
            // centre; for a 120 px view on the left, the canvas shifts by -72 px.
            if (ballSide == BallSide.LEFT) {
                canvas.translate(-getWidth() * HIDDEN_ALPHA, 0);
                canvas.rotate(-45, getWidth() >> 1, getHeight() >> 1);
            } else {
                canvas.translate(getWidth() * HIDDEN_ALPHA, 0);
                canvas.rotate(45, getWidth() >> 1, getHeight() >> 1);
            }
        }

        canvas.save();
        float centerX = getWidth() >> 1;
        float centerY = getHeight() >> 1;

        fillPaint.setColor(0xFFFFFFFF);

        // The icon is rescaled to the view size on every draw. createScaledBitmap can return the
        // source itself when the sizes already match, which is why only a distinct copy is
        // recycled.
        Bitmap scaledIcon = Bitmap.createScaledBitmap(icon,
                iconRadius * 2,
                iconRadius * 2, true);
        canvas.drawBitmap(scaledIcon,
                (int) (centerX - iconRadius),
                (int) (centerY - iconRadius),
                null);

        if (scaledIcon != icon) {
            scaledIcon.recycle();
        }
    }

    /**
     * Records the flip flag and any positive scale, then starts a one-second linear 0, 6, 12, 0
     * animation unless one is already running. A zero scale at an edge keeps the previous
     * flipProgress, and the end of the animation clears flipping until the next call sets it.
     */
    public void startBounce(float scale, boolean rotation) {
        flipping = rotation;
        if (scale > 0 && scale != flipProgress) {
            flipProgress = scale;
        }
        if (bounceAnimator != null) {
            if (bounceAnimator.isRunning()) {
                return;
            }
        }
        bounceAnimator = ValueAnimator.ofFloat(0f, 6f, 12f, 0);

        bounceAnimator.setInterpolator(interpolator);
        bounceAnimator.addUpdateListener(this::onBounceUpdate);
        bounceAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                flipping = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        bounceAnimator.setDuration(1000);
        bounceAnimator.start();
    }

    /**
     * Each frame requests a redraw, so the current flip angle is shown.
     */
    private void onBounceUpdate(ValueAnimator animation) {
        bounceScale = (float) animation.getAnimatedValue();
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(iconRadius * 2, iconRadius * 2);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                onActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
            // Cancel ends the gesture like a release, so an interrupted drag still snaps.
            case MotionEvent.ACTION_CANCEL:
                onActionUp();
                break;
            case MotionEvent.ACTION_MOVE:
                onActionMove(event);
                break;
        }
        // Returning true for every action keeps this view receiving the move and up events of the
        // gesture.
        return true;
    }

    public final void onActionDown(MotionEvent event) {
        // A press restores full opacity and stops the pending hide so the ball cannot fade
        // mid-touch; the state itself stays unchanged until release.
        setCurrentAlpha(1f);
        touchDownX = event.getRawX();
        touchDownY = event.getRawY();
        moved = false;
        cancelAutoHide();
    }

    public final void cancelAutoHide() {
        handler.removeCallbacks(autoHideTask);
    }

    public final void onActionMove(MotionEvent event) {
        float eventX = event.getRawX();
        float eventY = event.getRawY();
        // A half-visible ball cannot be dragged; releasing it brings it back to VISIBLE instead.
        if (status == BallStatus.HALF_VISIBLE) {
            return;
        }
        if (Math.abs(touchDownX - eventX) > TOUCH_SLOP
                || Math.abs(touchDownY - eventY) > TOUCH_SLOP) {
            moved = true;
            float changeX = eventX - touchDownX;
            float changeY = eventY - touchDownY;
            touchDownX = eventX;
            touchDownY = eventY;
            status = BallStatus.MOVING;
            moveBy(changeX, changeY);
        }
        // Distance from the nearer edge as a fraction of half the width. With screenWidth 1080 and
        // x 270, (540 - 270) / 540 = 0.5; the value is 1 at the centre and 0 at either edge.
        float scale = (float) (((screenWidth >> 1)
                - Math.abs(layoutParams.x
                - (screenWidth >> 1)))
                / (double) (screenWidth >> 1));

        startBounce(scale, false);
    }

    /**
     * 按下抬起
     */
    public final void onActionUp() {
        // A drag snaps, and a tap on a half-visible ball only brings it back. Only a tap on a
        // VISIBLE ball reaches the listener; a tap while MOVING, such as during a snap, does
        // nothing.
        if (moved) {
            startSnap();
        } else if (status == BallStatus.HALF_VISIBLE) {
            setStatus(BallStatus.VISIBLE);
        } else if (status == BallStatus.VISIBLE) {
            if (clickListener != null) {
                clickListener.onBallClick(ballSide);
            }
        }
    }


    public void setBallSide(BallSide side) {
        ballSide = side;
    }

    public void setClickListener(BallClickListener listener) {
        clickListener = listener;
    }

    /**
     * Entering VISIBLE posts another auto-hide without removing earlier ones; any extra run
     * returns early in autoHide once the ball is half-visible.
     */
    public void setStatus(BallStatus status) {
        this.status = status;
        if (status == BallStatus.VISIBLE) {
            scheduleAutoHide();
        }
        invalidate();
    }

    /**
     * Stores the params object itself, so every move here changes the same object the manager
     * later reads to save the position.
     */
    public void attachToWindow(WindowManager windowManager,
                               WindowManager.LayoutParams layoutParams) {
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
    }

    public final BallSide computeSide() {
        // Compares the window's left x, not its centre, with half the screen width; x exactly at
        // the half still counts as LEFT.
        if ((screenWidth >> 1) >= layoutParams.x) {
            return BallSide.LEFT;
        } else {
            return BallSide.RIGHT;
        }
    }

    public final void initSnapAnimator() {
        // A single-value int animator whose value rises over one second to 64 (320 / 5). Each
        // frame therefore steps x further than the last, so the ball speeds up toward the edge.
        snapAnimator = ValueAnimator.ofInt(320 / 5);

        snapAnimator.setInterpolator(interpolator);
        snapAnimator.addUpdateListener(this::onSnapUpdate);
        snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        snapAnimator.setDuration(1000);
    }

    public final void startSnap() {
        // The target edge is chosen from the release position; a snap that is already running
        // keeps going with the updated side.
        ballSide = computeSide();
        if (snapAnimator == null) {
            initSnapAnimator();
        }
        if (!snapAnimator.isRunning()) {
            snapAnimator.start();
        }
    }

    public final void stepSnap() {
        int xPos = layoutParams.x;
        // Moves only while x is strictly inside (0, screenWidth). The last step can pass 0 or
        // screenWidth; x is then clamped so that the whole ball stays on the screen.
        if (xPos > 0 && xPos < screenWidth) {
            if (ballSide == BallSide.LEFT) {
                // For LEFT with x 100 and offset 30, the window moves to 70; a later step that
                // lands on -20 is applied, and the frame after that clamps it.
                xPos -= snapOffset;
            } else {
                xPos += snapOffset;
            }
            layoutParams.x = xPos;
            moveTo(layoutParams.x, layoutParams.y);
            // The rotation is this scale times 720: at x 270 of 1080, 0.5 gives 360 degrees.
            float scale = (float) (((screenWidth >> 1)
                    - Math.abs(layoutParams.x - (screenWidth >> 1)))
                    / (double) (screenWidth >> 1));
            startBounce(scale, true);
        } else {
            // Cancelling stops further frames once an edge is reached; setting VISIBLE afterwards
            // schedules the auto-hide.
            if (snapAnimator.isRunning()) {
                snapAnimator.cancel();
            }
            clampToScreen();
            moveTo(layoutParams.x, layoutParams.y);
            setStatus(BallStatus.VISIBLE);
        }
    }

    /**
     * The auto-hide is posted before addView and stays scheduled even if adding fails; add errors
     * are logged, not rethrown.
     */
    public void show() {
        scheduleAutoHide();
        try {
            windowManager.addView(this, layoutParams);
            LogUtil.debug("show ball end.");
        } catch (Exception e) {
            LogUtil.error("BallView" + "#show" + e.getMessage());
            LogUtil.logException(e);
        }
    }

    /**
     * Adding float deltas to the int fields truncates each sum toward zero, so sub-pixel parts are
     * dropped.
     */
    public final void moveBy(float changeX, float changeY) {
        layoutParams.x += changeX;
        layoutParams.y += changeY;
        windowManager.updateViewLayout(this, layoutParams);
    }

    public final void moveTo(float xPos, float yPos) {
        layoutParams.x = (int) xPos;
        layoutParams.y = (int) yPos;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Bounds use the view's laid-out width and height, so a 120 px ball on a 1080 px screen ends
     * with x in 0..960.
     */
    public final void clampToScreen() {
        if (layoutParams.x > screenWidth - getWidth()) {
            layoutParams.x = screenWidth - getWidth();
        } else if (layoutParams.x <= 0) {
            layoutParams.x = 0;
        }
        if (layoutParams.y > screenHeight - getHeight()) {
            layoutParams.y = screenHeight - getHeight();
        } else if (layoutParams.y <= 0) {
            layoutParams.y = 0;
        }
    }


    /**
     * Posts to the main looper; each call adds another pending run, and cancelAutoHide or dismiss
     * removes them all together.
     */
    public final void scheduleAutoHide() {
        handler.postDelayed(autoHideTask, AUTO_HIDE_DELAY_MS);
    }
}
