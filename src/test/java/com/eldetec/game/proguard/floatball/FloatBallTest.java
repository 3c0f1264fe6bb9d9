/*
 * Exercises the floating ball under Robolectric by driving its BallView with synthetic touch
 * events and moving the main looper's clock so snap animations and the delayed half-hide run.
 * Before each test the saved position is reset and the ball is shown over a fresh activity. Clicks
 * the ball reports go into a shared list that the assertions inspect. The ball is hidden after
 * each test.
 */
package com.eldetec.game.proguard.floatball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.eldetec.game.proguard.device.DeviceUtils;
import com.eldetec.game.proguard.device.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FloatBallTest {

    /**
     * Receives every BallSide the ball reports as a click, through the clicks::add reference given
     * to showFromActivity.
     */
    private final List<BallSide> clicks = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtils.initUtils(activity.getApplication());
        // Resetting before showing puts the ball at x 0, which the drag test's first assertion
        // relies on, whatever an earlier test saved.
        FloatBallManager.resetPosition();
        FloatBallManager.showFromActivity(activity, clicks::add);
        // Runs the posted attach and layout work so the ball has a width before any touch.
        idle(100);
    }

    @After
    public void tearDown() {
        FloatBallManager.hideFloatBall();
    }

    private static void idle(long ms) {
        // Moves the paused main looper's clock on by ms and runs every task that falls due, so
        // animations and postDelayed work finish without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void touch(BallView ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant with meta state 0; only the raw x and y
        // steer the ball.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        ball.onTouchEvent(event);
        // The event comes from a pool, so it is returned once the ball has handled it.
        event.recycle();
    }

    @Test
    public void dragSnapsToTheNearerSideAndStaysOnScreen() {
        BallView ball = FloatBallManager.getInstance().ballView;
        int screenWidth = ball.screenWidth;
        assertEquals(0, ball.layoutParams.x);

        // dragged past the middle: the ball snaps right, whole ball on the screen
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        // Moving 0.7 of the width from x 10 ends right of the middle; on a 1080-pixel screen that
        // is 10 + 756 = 766.
        touch(ball, MotionEvent.ACTION_MOVE, 10 + screenWidth * 0.7f, 300);
        touch(ball, MotionEvent.ACTION_UP, 10 + screenWidth * 0.7f, 300);
        // 1500 ms of looper time lets the snap animation end.
        idle(1500);

        assertEquals(BallSide.RIGHT, ball.ballSide);
        assertEquals(BallStatus.VISIBLE, ball.status);
        assertTrue(ball.getWidth() > 0);
        // A ball snapped right has its right edge on the screen edge, so x is screenWidth minus
        // the ball's width.
        assertEquals(screenWidth - ball.getWidth(), ball.layoutParams.x);

        // back left of the middle: it snaps to x 0
        touch(ball, MotionEvent.ACTION_DOWN, 500, 300);
        // From x 500, moving left by 0.6 of a 1080 width gives 500 - 648 = -148, which is left of
        // the middle.
        touch(ball, MotionEvent.ACTION_MOVE, 500 - screenWidth * 0.6f, 300);
        touch(ball, MotionEvent.ACTION_UP, 500 - screenWidth * 0.6f, 300);
        idle(1500);
        assertEquals(BallSide.LEFT, ball.ballSide);
        assertEquals(0, ball.layoutParams.x);
        // Neither drag may count as a click.
        assertTrue(clicks.isEmpty());
    }

    @Test
    public void hidingTheBallWhileItSnapsToASideDoesNotCrash() {
        BallView ball = FloatBallManager.getInstance().ballView;
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball, MotionEvent.ACTION_MOVE, 10 + ball.screenWidth * 0.45f, 300);
        touch(ball, MotionEvent.ACTION_UP, 10 + ball.screenWidth * 0.45f, 300);
        // the game closes while the ball still glides to its side
        FloatBallManager.hideFloatBall();
        idle(1500);
        assertFalse(ball.isAttachedToWindow());
    }

    @Test
    public void halfHidesAfterFourSecondsAndATapSavesThePositionAndOpensTheSettings() {
        BallView ball = FloatBallManager.getInstance().ballView;
        // Idling just past AUTO_HIDE_DELAY_MS lets the delayed half-hide task run.
        idle(BallView.AUTO_HIDE_DELAY_MS + 100);
        assertEquals(BallStatus.HALF_VISIBLE, ball.status);
        assertEquals(BallView.HIDDEN_ALPHA, ball.getAlpha(), 0.001f);

        // the first tap only brings a half-hidden ball back
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        touch(ball, MotionEvent.ACTION_UP, 5, 300);
        assertEquals(BallStatus.VISIBLE, ball.status);
        assertTrue(clicks.isEmpty());

        // y is read before the second tap so it can be compared with the position that tap saves.
        int y = ball.layoutParams.y;
        touch(ball, MotionEvent.ACTION_DOWN, 5, 300);
        touch(ball, MotionEvent.ACTION_UP, 5, 300);
        // A tap on a visible ball on the left reports LEFT once and closes the ball.
        assertEquals(List.of(BallSide.LEFT), clicks);
        assertFalse(FloatBallManager.getInstance().showing);
        assertEquals(y, SpUtil.getBallLastLocation().posY);
    }
}
