/*
 * Shows a toast-like banner, added directly to the activity's WindowManager, that tells a guest
 * user their remaining time is short and offers a button that opens the real-name dialog. The
 * constructor builds the view and window params once. show() adds the view and slides it down from
 * above. Only when that slide ends does it start a 500 ms loop that re-applies the window token
 * and layout, and schedule a 3-second auto-hide. hide() stops the loop, slides the banner back up
 * and removes it from the window when that animation ends.
 */
package com.ralsatec.official.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.Utils;

/**
 * 游客剩余时长不足提示，以toast的形式进行展示
 */
public class TouristRemainingTimeTip {
    private Activity activity;
    private LinearLayout container;
    private TextView messageView;
    private FancyButton actionButton;

    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * construction must happen on a thread with a Looper, normally the main thread.
     */
    private Handler handler = new Handler();

    /**
     * Keeps the floating view tied to the activity's current window token, refreshing every 500
     * ms. It reposts itself even after an exception, so only removeCallbacks in hide() ends the
     * loop.
     */
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            try {

                View rootView = activity.getWindow().getDecorView();
                if (rootView != null) {
                    layoutParams.token = rootView.getWindowToken();
                }
                windowManager.updateViewLayout(container, layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.postDelayed(updateRunnable, 500);
        }
    };

    /**
     * Posted 3000 ms after the show animation ends; a button click cancels it so the auto-hide
     * does not run after the click has already hidden the banner.
     */
    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public TouristRemainingTimeTip(Activity activity) {
        this.activity = activity;
        buildView();
    }

    private void hide() {
        try {
            // Stopping the refresh loop first keeps it from calling updateViewLayout on a view
            // that is about to be removed.
            handler.removeCallbacks(updateRunnable);
            if (windowManager != null) {
                float translationYValues[] = new float[2];
                translationYValues[0] = 0;// 起始Y坐标
                // Moves the banner up by its full measured height; for example, a 120 px banner
                // ends at translationY -120.
                translationYValues[1] = 0 - container.getMeasuredHeight();// 结束Y坐标
                ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(container, "translationY", translationYValues);
                dropAnimator.setInterpolator(new DecelerateInterpolator());
                dropAnimator.setDuration(500);
                dropAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        try {
                            // Removal waits until the slide-up ends, so the view stays attached
                            // while it animates; an exception here, such as the view already being
                            // gone, is only logged.
                            windowManager.removeView(container);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                dropAnimator.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildView() {
        container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_bg_color)));
        drawable.setCornerRadius(15.0f);

        container.setBackground(drawable);
        // Padding, margins and corner radius in this method are raw pixels, not dp, so their
        // on-screen size varies with screen density.
        container.setPadding(20, 20, 20, 20);
        container.setGravity(Gravity.CENTER);

        messageView = new TextView(activity);
        messageView.setText(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_tourist_remaining_time_not_enough)));
        messageView.setTextColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_title_text_color)));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);

        if (!Utils.isLandscapeOrientation(activity)) {
            // In portrait the text is limited to 10 ems, so a long message wraps onto more lines
            // within the narrower width.
            messageView.setMaxEms(10);
        }

        LinearLayout.LayoutParams tipsLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tipsLayoutParams.setMargins(20, 0, 20, 0);
        messageView.setLayoutParams(tipsLayoutParams);
        container.addView(messageView);

        actionButton = new FancyButton(activity);
        actionButton.a(activity.getString(ResourceIdResolver.resolveId(activity, R.string.zzsdk_go_real_name)));
        actionButton.setPadding(30, 10, 30, 10);
        actionButton.e(50);
        actionButton.b(1);
        actionButton.a(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
        actionButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_transparent)));
        actionButton.d(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_default_pressed)));
        actionButton.f(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
        actionButton.a(1, 15);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackEvent.TC(v, TouristRemainingTimeTip.this);
                // Disabling the button blocks repeat taps while the banner animates away.
                v.setEnabled(false);
                handler.removeCallbacks(dismissRunnable);
                // While a payment is in progress no real-name dialog is opened, but the banner is
                // still hidden below.
                if (!Constants.isPaying) {
                    // The dialog opens on the activity returned by Utils.getMainActivity(), not on
                    // the activity this tip was built with.
                    DialogLauncher.show(Utils.getMainActivity(), NewRealNameDialog.class,
                            DialogLauncher.newParams()
                                    .put("key_show_back", false)
                                    .put("key_show_close", true)
                                    .put("is_from_remaining_dialog", true));
                }
                hide();
            }
        });
        container.addView(actionButton);

        windowManager = activity.getWindowManager();
        // The flags passed here are replaced on the next statement. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the banner reach the activity, and FLAG_NOT_FOCUSABLE leaves key input
        // with the activity.
        layoutParams = new WindowManager.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
        layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // Centred horizontally and placed 60 px down from the top edge.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        layoutParams.x = 0;
        layoutParams.y = 60;
    }

    public void show() {
        try {
            // Measuring with spec 0 (unspecified) yields the wrap-content height before layout, so
            // the start offset below equals the banner's full height.
            container.measure(0, 0);
            windowManager.addView(container, layoutParams);
            float translationYValues[] = new float[2];
            translationYValues[0] = 0 - container.getMeasuredHeight();// 起始Y坐标
            translationYValues[1] = 0;// 结束Y坐标
            ObjectAnimator dropAnimator = ObjectAnimator.ofFloat(container, "translationY", translationYValues);
            dropAnimator.setInterpolator(new DecelerateInterpolator());
            dropAnimator.setDuration(500);
            dropAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The refresh loop and the auto-hide timer both start only after the banner
                    // has finished sliding in.
                    handler.postDelayed(updateRunnable, 500);
                    handler.postDelayed(dismissRunnable, 3000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            dropAnimator.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
