/*
 * Shows a banner with a message and an action button, attached directly to the activity's
 * WindowManager near the top center of the screen. Because it is not focusable and not
 * touch-modal, touches outside it still reach the activity. show() measures and adds the banner,
 * then slides it down over 500 ms. When the slide ends, a refresh loop starts re-attaching it to
 * the decor view's window token every 500 ms, and an auto-hide is scheduled after 3000 ms. The
 * action button cancels that auto-hide, requests a real-name status through TaskRunner unless
 * GlobalFlags.flagOne is set, and slides the banner out. slideOut stops the refresh loop first and
 * removes the view once its animation ends.
 */
package com.ralsatec.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.listener.ICommonListener;
import com.ralsatec.utils.GlobalFlags;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.TaskRunner;
import com.ralsatec.widget.FancyButton;

public class RealNameTipPopup {

    /**
     * The auto-hide delay counts from the end of the slide-in. ANIM_DURATION is both the slide
     * length and the refresh-loop period.
     */
    private static final long DISMISS_DELAY = 3000L;
    private static final long ANIM_DURATION = 500L;
    private LinearLayout rootLayout;
    private TextView messageView;
    private WindowManager windowManager;
    private FancyButton actionButton;
    private WindowManager.LayoutParams layoutParams;
    private Activity activity;
    private static String logTag = "frameLib." + "rtt";
    /**
     * The mode value is forwarded unchanged to TaskRunner.requestRealNameStatus when the button is
     * tapped.
     */
    private int mode = 1;

    public RealNameTipPopup(Activity context, int mode) {
        this.activity = context;
        this.mode = mode;
        buildLayout();
    }

    private void buildLayout() {
        rootLayout = new LinearLayout(activity);
        rootLayout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_protocol_bg_color")));
        background.setCornerRadius(15.0f);
        rootLayout.setBackground(background);
        // Padding, margins, corner radius and the y offset in this class are raw pixels, unlike
        // the DIP text size below.
        rootLayout.setPadding(20, 20, 20, 20);
        rootLayout.setGravity(Gravity.CENTER);
        messageView = new TextView(activity);
        messageView.setText(ResourceUtils.getString(activity, "hu_text_not_enough_time"));
        messageView.setTextColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_permission_tip_txt_color")));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-2, -2);
        textParams.setMargins(20, 0, 20, 0);
        messageView.setLayoutParams(textParams);
        rootLayout.addView(messageView);

        actionButton = new FancyButton(activity);
        actionButton.setText(ResourceUtils.getString(activity, "hu_text_go_real_name"));
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.setRadius(50);
        actionButton.setBorderWidth(1);
        actionButton.setBorderColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_protocol_pressed_color")));
        actionButton.setBackgroundColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_protocol_pressed_color")));
        actionButton.setFocusBackgroundColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_auth_tip_title_txt_color")));
        actionButton.setTextColor(activity.getColor(ResourceUtils.getColorId(activity, "hu_protocol_title_txt_color")));
        actionButton.a(1, 15);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pending auto-hide is removed so that tapping the button does not lead to a
                // second slide-out from the timer.
                handler.removeCallbacks(dismissTask);
                if (!GlobalFlags.flagOne) {
                    // The callbacks only log the outcome, so the banner hides the same way whether
                    // the request succeeds or fails.
                    TaskRunner.requestRealNameStatus(mode, new ICommonListener() {
                        @Override
                        public void onFailed(int code, String msg) {
                            Log.d(getLogTag(), "rtt id status failed code:" + code + ",msg:" + msg);
                        }

                        @Override
                        public void onSuccess(int code, String msg) {
                            Log.d(getLogTag(), "rtt id status success");
                        }
                    });
                }
                hideFromTask(RealNameTipPopup.this);
            }
        });
        rootLayout.addView(actionButton);
        windowManager = activity.getWindowManager();
        layoutParams = new WindowManager.LayoutParams(-2, -2, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        // This replaces the flags passed to the constructor: FLAG_NOT_TOUCH_MODAL lets touches
        // outside the banner go to the activity, and FLAG_FULLSCREEN is added.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        layoutParams.x = 0;
        // With TOP gravity, y = 60 places the banner 60 pixels below the top edge, centered
        // horizontally.
        layoutParams.y = 60;

    }

    /**
     * Handler() binds to the Looper of the thread that constructs the popup, so the posted tasks
     * run on that thread.
     */
    private Handler handler = new Handler();
    // Keeps the overlay attached to the activity's current window token while it is shown.
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            try {
                View decorView = getActivity(RealNameTipPopup.this).getWindow()
                        .getDecorView();
                if (decorView != null) {
                    getLayoutParams(RealNameTipPopup.this).token = decorView.getWindowToken();
                }

                // Exceptions from this update are printed and the task still reposts itself below,
                // so the loop keeps running until slideOut removes it.
                getWindowManager(RealNameTipPopup.this).updateViewLayout(getRootLayout(RealNameTipPopup.this), getLayoutParams(RealNameTipPopup.this));
            } catch (Exception e) {
                e.printStackTrace();
            }
            getHandler(RealNameTipPopup.this).postDelayed(getRefreshTask(RealNameTipPopup.this), ANIM_DURATION);
        }
    };
    /**
     * Posted 3000 ms after the slide-in finishes, unless a button tap removes it first.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            hideFromTask(RealNameTipPopup.this);
        }
    };

    public void show() {
        try {
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the banner's
            // natural height. For a banner 80 px tall, the animation moves translationY from -80
            // to 0.
            rootLayout.measure(0, 0);
            windowManager.addView(rootLayout, layoutParams);
            ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                    new float[]{-rootLayout.getMeasuredHeight(), 0.0F});
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIM_DURATION);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The refresh loop and the auto-hide timer are scheduled only once the
                    // slide-in has finished, never while it is running.
                    getHandler(RealNameTipPopup.this).postDelayed(getRefreshTask(RealNameTipPopup.this), ANIM_DURATION);
                    getHandler(RealNameTipPopup.this).postDelayed(getDismissTask(RealNameTipPopup.this), DISMISS_DELAY);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationStart(Animator animation) {
                }
            });
            animator.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void slideOut() {
        try {
            // The refresh loop stops before the slide-out starts, so it does not keep calling
            // updateViewLayout on a view that is about to be removed.
            handler.removeCallbacks(refreshTask);
            if (windowManager != null) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(rootLayout, "translationY",
                        new float[]{0.0F, -rootLayout.getMeasuredHeight()});
                animator.setInterpolator(new DecelerateInterpolator());
                animator.setDuration(ANIM_DURATION);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // The view is removed from the window only after the upward slide
                            // ends. removeView throws for a view that is not attached, and here
                            // that is printed and ignored.
                            getWindowManager(RealNameTipPopup.this).removeView(getRootLayout(RealNameTipPopup.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
                animator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These static accessors give the anonymous Runnables and listeners access to the popup's
     * private state through an explicit instance argument.
     */
    public static Activity getActivity(RealNameTipPopup popup) {
        return popup.activity;
    }

    public static WindowManager.LayoutParams getLayoutParams(RealNameTipPopup popup) {
        return popup.layoutParams;
    }

    public static LinearLayout getRootLayout(RealNameTipPopup popup) {
        return popup.rootLayout;
    }

    public static WindowManager getWindowManager(RealNameTipPopup popup) {
        return popup.windowManager;
    }

    public static Runnable getRefreshTask(RealNameTipPopup popup) {
        return popup.refreshTask;
    }

    public static Handler getHandler(RealNameTipPopup popup) {
        return popup.handler;
    }

    public static void hideFromTask(RealNameTipPopup popup) {
        popup.slideOut();
    }

    public static Runnable getDismissTask(RealNameTipPopup popup) {
        return popup.dismissTask;
    }

    public static int getMode(RealNameTipPopup popup) {
        return popup.mode;
    }

    public static String getLogTag() {
        // The tag is the concatenation "frameLib.rtt" and is shared by every popup instance.
        return logTag;
    }
}
