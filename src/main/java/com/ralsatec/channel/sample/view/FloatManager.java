/*
 * Shows a draggable 50dp image button in an activity's window, which opens FloatMenuDialog when
 * tapped. init must run first: it builds the single shared instance, its window layout and the
 * view. showFloatView and hideFloatView then add and remove that view, using floatViewShown so it
 * is never added or removed twice. MyTouchListener moves the button by rewriting the shared layout
 * params, and the static activity supplies display density for sizing.
 */
package com.ralsatec.channel.sample.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsatec.utils.ResourceUtils;

public class FloatManager {

    /**
     * The only instance, null until init runs.
     */
    private static FloatManager instance;
    /**
     * Set by the init call that created the current instance. dpToPx reads display density from it.
     */
    private static Activity activity;

    /**
     * True while the view is attached through showFloatView.
     */
    private boolean floatViewShown;
    private ImageView floatView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    private FloatManager(Activity activity) {
        FloatManager.activity = activity;
    }

    private static int dpToPx(float dp) {
        if (dp <= 0) {
            // Zero and negative values are only truncated, not scaled.
            return (int) dp;
        }
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 50dp at density 2.0
        // gives 100.5, so 100px; at density 1.5 it gives 75.5, so 75px.
        return (int) (dp * activity.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideFloatView() {
        // Does nothing before init, or when the button is already hidden.
        if (instance != null && instance.floatViewShown) {
            instance.windowManager.removeView(instance.floatView);
            instance.floatViewShown = false;
        }
    }

    /**
     * Repeated calls with the same activity have no effect. A different activity rebuilds the button
     * on that activity's window.
     */
    public static void init(Activity activity) {
        // This compares identity, so only a different Activity object triggers a rebuild.
        if (instance != null && FloatManager.activity != activity) {
            // A non-null window token means the view is still attached, so it is removed at once
            // before the instance is dropped. The new instance starts hidden, so showFloatView
            // must be called again.
            if (instance.floatView.getWindowToken() != null) {
                instance.windowManager.removeViewImmediate(instance.floatView);
            }
            instance = null;
        }
        if (instance == null) {
            instance = new FloatManager(activity);
            FloatManager.instance.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            FloatManager.instance.layoutParams = new WindowManager.LayoutParams();
            FloatManager.instance.layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
            FloatManager.instance.layoutParams.format = PixelFormat.RGBA_8888;
            // Not focusable plus not touch modal lets key input and touches outside the button
            // reach the activity beneath.
            FloatManager.instance.layoutParams.flags = FloatManager.instance.layoutParams.flags
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN;
            // With top-left gravity, x and y are pixel offsets from the top-left corner, starting
            // at 0,0.
            FloatManager.instance.layoutParams.gravity = Gravity.START | Gravity.TOP;
            FloatManager.instance.layoutParams.x = 0;
            FloatManager.instance.layoutParams.y = 0;
            FloatManager.instance.layoutParams.width = dpToPx(50);
            FloatManager.instance.layoutParams.height = dpToPx(50);

            ImageView iv = new ImageView(activity);
            iv.setImageResource(ResourceUtils.getDrawableId(activity, "ic_hu_float_sample"));
            instance.floatView = iv;
            // The touch listener sees each event before the click listener, and can consume drags
            // so they don't count as taps.
            instance.floatView.setOnTouchListener(new MyTouchListener(instance));
            // The lambda keeps the activity passed to this init call, so the menu opens on that
            // activity.
            instance.floatView.setOnClickListener(view -> onFloatClick(activity, view));
        }
    }

    public static void showFloatView() {
        if (instance != null && !instance.floatViewShown) {
            instance.windowManager.addView(instance.floatView, instance.layoutParams);
            instance.floatViewShown = true;
        }
    }

    /**
     * These static accessors let MyTouchListener reach the private fields of the instance it was
     * built with.
     */
    public static WindowManager.LayoutParams getLayoutParams(FloatManager floatManager) {
        return floatManager.layoutParams;
    }

    public static WindowManager getWindowManager(FloatManager floatManager) {
        return floatManager.windowManager;
    }

    private void showFloatMenu(Activity activity) {
        FloatMenuDialog menu = new FloatMenuDialog(activity);
        menu.show();
    }

    private static void onFloatClick(Activity activity, View view) {
        instance.showFloatMenu(activity);
    }

    public static class MyTouchListener implements View.OnTouchListener {

        private final FloatManager floatManager;

        public MyTouchListener(FloatManager floatManager) {
            this.floatManager = floatManager;
        }

        private float lastX;
        private float lastY;
        private float downX;
        private float downY;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                // The down Y is stored 25 pixels above the touch point.
                downY = event.getRawY() - 25;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE) {
                // Compares the down point with the previous event's position. A gap over half the
                // view's width or height (integer division) marks a drag; for example, a 100px
                // wide button counts as dragged once the gap exceeds 50px.
                boolean isMoveAction = Math.abs(downX - lastX) > v.getWidth() / 2
                        || Math.abs(downY - lastY) > v.getHeight() / 2;
                if (isMoveAction) {
                    // Centers the button on the finger. Example: rawX 300 with a 100px width gives
                    // x = 250.
                    FloatManager.getLayoutParams(floatManager).x = (int) event.getRawX() - v.getWidth() / 2;
                    FloatManager.getLayoutParams(floatManager).y = (int) event.getRawY() - v.getHeight() / 2;
                    FloatManager.getWindowManager(floatManager).updateViewLayout(v, FloatManager.getLayoutParams(floatManager));
                    // Consuming the event keeps the view's own handling from seeing it, so
                    // releasing after a drag does not fire the click.
                    return true;
                }
            }
            // Saved after every non-drag event, including the down event, for the next comparison.
            lastX = event.getRawX();
            lastY = event.getRawY();
            // Returning false lets the view handle the event normally, so a short press still
            // produces a click.
            return false;
        }
    }

}
