/*
 * Shows a notice text from a string resource with a single confirm button whose label counts down
 * from ten. Reaching zero and tapping the button both call logoutAndRelogin. It stops the timer,
 * closes every dialog on the activity's stack without finishing the activity, reports the kick-off
 * with reason 1 for the countdown or 0 for the tap, then logs out and logs in again. initContent
 * starts the countdown and onRelease stops it; width and height come from the screen metrics and
 * are cached statically.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.widget.FancyButton;

import java.util.Timer;
import java.util.TimerTask;

public class KickOffDialog2 extends BaseDialog2 {
    /**
     * Numerator of the scale factor: scale = 720 / densityDpi, capped at 1, so it only shrinks the
     * dialog on screens above 720 dpi.
     */
    private static final float DESIGN_SIZE_DP = 720f;

    private static final float MAX_WIDTH_DP = 400f;

    private static final float MAX_HEIGHT_DP = 650f;

    /**
     * Static, so the first computed size is reused by every later instance, even if the display
     * metrics differ.
     */
    private static int cachedWidth;

    private static int cachedHeight;

    public KickOffDialog2(Activity context) {
        this(context, ResourceUtils.getStyleId(context, "HuThemeCustomDialog"));
    }

    private static final int COUNTDOWN_SECONDS = 10;

    private FancyButton confirmButton;

    public KickOffDialog2(Activity context, int themeResId) {
        super(context, themeResId);
    }

    private Timer countdownTimer = null;

    /**
     * Seconds left; lowered on each tick and set back to 10 when it reaches zero.
     */
    private int countdown = COUNTDOWN_SECONDS;

    /**
     * Calling stopCountdown first means a second call replaces the old timer instead of running
     * two. Ticks start at once (delay 0) and repeat every 1000 ms. The first tick shows 9, and the
     * tenth, about nine seconds in, reaches 0 and logs out.
     */
    private void startCountdown() {
        stopCountdown();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The decrement, the label update and the logout are posted through handler.
                handler.post(() -> {
                    // Ticks already queued when stopCountdown clears the field see null here and
                    // do nothing.
                    if (countdownTimer == null) {
                        return;
                    }
                    countdown--;
                    // An exception while formatting or setting the label is swallowed, and the
                    // zero check for that tick is skipped.
                    try {
                        // CHECKSTYLE IGNORE LineLength FOR NEXT 1 LINE
                        confirmButton.setText(String.format(ResourceUtils.getString(context, "hu_text_i_know_with_count_down"), countdown));
                        if (countdown == 0) {
                            confirmButton.setText(ResourceUtils.getString(context, "hu_text_i_know"));
                            // Reset to ten just before logoutAndRelogin(1), which also stops the
                            // timer.
                            countdown = COUNTDOWN_SECONDS;
                            logoutAndRelogin(1);
                        }
                    } catch (Exception e) {

                    }
                });
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * purge and cancel end the scheduling; clearing the field is what makes ticks that were
     * already posted return early.
     */
    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.purge();
            countdownTimer.cancel();
            countdownTimer = null;
        }
    }

    /**
     * Passing false to closeAllAndFinish dismisses every dialog on the activity's stack but keeps
     * the activity running. Any exception is logged and skips the remaining steps.
     */
    private void logoutAndRelogin(int reason) {
        try {
            stopCountdown();
            DialogStackManager.closeAllAndFinish(context, false);

            DataAnalyzeUtils.doKickOff(context, reason);

            RalsaTec.getInstance().logout(context);
            RalsaTec.getInstance().login(context);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    @Override
    public int getLayoutHeight() {
        if (cachedHeight > 0) {
            return cachedHeight;
        }

        // Example: densityDpi 480 gives scale 1.5, capped to 1. On a 1080x2340 screen pixelWidth
        // is 1080, so the candidate is 1080 * 0.65 = 702, used unless dp2px(650) is smaller, and
        // never above 1080.
        float scale = DESIGN_SIZE_DP / displayMetrics.densityDpi;
        scale = scale > 1 ? 1 : scale;
        final int pixelWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedHeight = Math.min((int) (pixelWidth * scale * 0.65), dp2px(MAX_HEIGHT_DP));
        if (cachedHeight > pixelWidth) {
            cachedHeight = pixelWidth;
        }

        return cachedHeight;
    }

    @Override
    public int getLayoutWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        // Same scheme with 0.9 and a 400 dp cap; on that screen the candidate is 972.
        float scale = DESIGN_SIZE_DP / displayMetrics.densityDpi;
        scale = scale > 1 ? 1 : scale;
        final int pixelWidth = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (pixelWidth * scale * 0.9), dp2px(MAX_WIDTH_DP));
        if (cachedWidth > pixelWidth) {
            cachedWidth = pixelWidth;
        }

        return cachedWidth;
    }

    @Override
    public View createContentView() {
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));

        View lineView = new View(context);
        // The weights split the height: the scroll area (150) and the button row (50) get about
        // 3:1, while the 1 dp divider takes only a 0.1 share.
        LinearLayout.LayoutParams lineViewLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.1f);
        lineViewLp.height = dp2px(1);
        lineView.setLayoutParams(lineViewLp);
        lineView.setBackgroundColor(ResourceUtils.getColor2(context, "hu_page_line_bg_color"));

        LinearLayout buttonGroup = new LinearLayout(context);
        buttonGroup.setGravity(Gravity.CENTER);
        buttonGroup.setBackgroundColor(Color.TRANSPARENT);
        LinearLayout.LayoutParams buttonGroupLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 50f);
        buttonGroup.setLayoutParams(buttonGroupLp);
        buttonGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal padding is in dp, vertical padding is 15 raw pixels.
        buttonGroup.setPadding(dp2px(30), 15, dp2px(30), 15);


        confirmButton = new FancyButton(context);
        confirmButton.setText(ResourceUtils.getString(context, "hu_text_i_know"));
        LinearLayout.LayoutParams buttonParams;
        // A fixed 280 dp button is used only when the dialog is at least 300 dp wide; otherwise
        // the button fills the row.
        if (getLayoutWidth() >= dp2px(300)) {
            buttonParams = new LinearLayout.LayoutParams(dp2px(280), dp2px(40));
        } else {
            buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40));
        }
        confirmButton.setLayoutParams(buttonParams);
        confirmButton.setPadding(20, 20, 20, 20);
        confirmButton.setRadius(15);
        confirmButton.setBorderWidth(1);

        // Border and background share one color so the button looks solid; the pressed state uses
        // a separate color.
        int protocolTextColor = ResourceUtils.getColor2(context, "hu_protocol_border_color");
        confirmButton.setBorderColor(protocolTextColor);
        confirmButton.setBackgroundColor(protocolTextColor);
        confirmButton.setFocusBackgroundColor(ResourceUtils.getColor2(context, "hu_protocol_pressed_color"));
        confirmButton.setTextColor(ResourceUtils.getColor2(context, "hu_protocol_bg_color"));
        confirmButton.setTextStyle(Typeface.BOLD, 16);
        confirmButton.applyStyle();
        confirmButton.setTextGravity(Gravity.CENTER);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping passes reason 0, while the countdown passes 1.
                logoutAndRelogin(0);
            }
        });

        buttonGroup.addView(confirmButton);

        ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollViewLp =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 150f);
        scrollViewLp.setMargins(dp2px(0), dp2px(8), dp2px(0), dp2px(0));
        scrollView.setLayoutParams(scrollViewLp);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(dp2px(30), dp2px(0), dp2px(30), dp2px(8));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linearLayout);

        TextView title = new TextView(context);

        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.setMargins(0, 0, 0, dp2px(12));
        title.setLayoutParams(titleParams);
        int size = 13;
        int spText = 2;
        title.setText(ResourceUtils.getString(context, "hu_text_kick_off_desc"));
        title.setTextColor(ResourceUtils.getColor2(context, "hu_protocol_sub_txt_color"));
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 13 sp.
        title.setTextSize(spText, size);
        linearLayout.addView(title);
        // The order of addView sets the vertical order: divider, scrolling text, button row.
        mainLayout.addView(lineView);
        mainLayout.addView(scrollView);
        mainLayout.addView(buttonGroup);
        return mainLayout;
    }

    @Override
    public int getContentGravity() {
        return Gravity.NO_GRAVITY;
    }

    @Override
    public void show() {
        super.show();
        // The display event is reported only after super.show() returns.
        DataAnalyzeUtils.showKickOffDialog(context);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // Stops the timer so it cannot tick after release.
        stopCountdown();
    }

    @Override
    public void initContent() {
        try {
            // If setTitle throws, startCountdown is skipped and the button keeps its plain label.
            setTitle(ResourceUtils.getString(context, "hu_text_kind_tips"));
            startCountdown();
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
