/*
 * Shows a forced-logout notice whose single button counts down and then leaves through exit,
 * either when tapped or when the count reaches zero. initViews fills the text and button, then
 * starts a java.util.Timer whose one-second ticks are posted to the handler, which decrements the
 * shared counter and relabels the button. exit stops the timer, logs a tracking event, notifies
 * the global kick-off listener if one is set and closes the dialogs through DialogLauncher.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IFancyButtonClickListener;
import com.ralsatec.official.listener.IKickOffListener;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ResourceIdResolver;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通知退出对话框
 */
public class KickOffDialog extends BaseViewDialog {

    public KickOffDialog(Activity context) {
        this(context, ResourceIdResolver.resolveId(context, R.style.ZZThemeCustomDialog));
    }

    public KickOffDialog(Activity context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A missing center_btn_listener argument leaves the field null.
     */
    @Override
    public void applyArguments(Map<String, Object> args) {
        super.applyArguments(args);

        String msg = getArgument("msg", "");
        
        centerButtonListener = getArgument("center_btn_listener", null);
    }

    @Override
    public int getDialogHeight() {
        // A positive cached value means some instance already computed the size; the cache is
        // static, so the metrics are read once per process.
        if (cachedHeight > 0) {
            return cachedHeight;
        }
        // ratio is 1 up to 480 dpi and shrinks the dialog above it; at 640 dpi it is 0.75, so a
        // 1440 px short edge gives 1440 × 0.75 × 0.8 = 864 px before the 270 dp cap and the
        // short-edge bound apply.
        float ratio = 480f / dm.densityDpi > 1 ? 1 : (480f / dm.densityDpi);
        int shortEdge = Math.min(dm.widthPixels, dm.heightPixels); // the short edge
        cachedHeight = Math.min((int) (shortEdge * ratio * 0.8), dp2px(270f));
        if (cachedHeight > shortEdge) {
            cachedHeight = shortEdge;
        }
        return cachedHeight;
    }

    @Override
    public int getDialogWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        float ratio = 480f / dm.densityDpi > 1 ? 1 : (480f / dm.densityDpi);
        int shortEdge = Math.min(dm.widthPixels, dm.heightPixels); // the short edge
        // Same scheme as the height, using the whole scaled short edge with a 360 dp cap.
        cachedWidth = Math.min((int) (shortEdge * ratio * 1f), dp2px(360f));
        if (cachedWidth > shortEdge) {
            cachedWidth = shortEdge;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_kick_off;
    }

    @Override
    public String toString() {
        return "KOD";
    }

    private IFancyButtonClickListener centerButtonListener;  //中间按钮点击回调


    private static int cachedWidth = 0;
    private static int cachedHeight = 0;


    @Override
    public void initViews() {
        setTitle(R.string.zzsdk_kindly_reminder);
        TextView tvMsg = (TextView) findViewById(R.id.zzsdk_dlg_tv_message);
        tvMsg.setText(getResString(R.string.zzsdk_kick_off_desc));

        // The button routes taps to onClick and is kept in centerButton because the countdown task
        // relabels it.
        FancyButton btnCenter = (FancyButton) findViewById(R.id.zzsdk_dlg_btn_center);
        btnCenter.setOnClickListener(this);
        btnCenter.a(getResString(R.string.zzsdk_i_know));
        btnCenter.c(Color.parseColor("#B7B7B7"));
        centerButton = btnCenter;

        // Started last, once centerButton is assigned, since the first tick runs immediately.
        startCountDown();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = getViewId(v);
        switch (vid) {
            case R.id.zzsdk_dlg_btn_center:
                exit(0);
                break;
            default:
                break;
        }
    }

    private FancyButton centerButton;
    private Timer countDownTimer = null;
    /**
     * Ticks left before the automatic exit; the tick that reaches 0 resets it to 10.
     */
    private int countDown = 10;

    private void startCountDown() {
        stopCountDown();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The timer runs on a background thread, so the counter and the button are
                // updated through the handler on the UI thread.
                handler.post(this::updateCountDownButton);
            }

        // With delay 0 and a 1000 ms period, the first tick turns 10 into 9 at once, so the tick
        // about nine seconds in reaches 0, restores the plain label and colors, and exits with
        // type 1. The null check turns ticks posted before stopCountDown into no-ops; exceptions
        // while relabeling are swallowed.
        private void updateCountDownButton() {
           if (countDownTimer == null) {
             return;
           }
           countDown--;
           try {
             centerButton.a(String.format(getResString(R.string.zzsdk_i_know_with_count_down), countDown));
               if(countDown == 0) {
                centerButton.a(getResString(R.string.zzsdk_i_know));
                centerButton.a(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
                centerButton.setBackgroundColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_visual_color)));
                centerButton.d(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_main_button_deep_bg_color_v2)));
                countDown = 10;
            	exit(1);
              }
           } catch (Exception e) {}
        }
        };
        countDownTimer = new Timer();
        countDownTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Cancels the timer and clears the reference that the tick's null check reads.
     */
    private void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.purge();
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Stopping the countdown first keeps later ticks from acting; type is 0 for a tap and 1 for
     * the timeout.
     */
    private void exit(int type) {
        stopCountDown();
        TrackEvent.T("c_anti_kickoff_do_exit", "type", type);

        IKickOffListener kickOffListener = Constants.kickOffListener;
        if (kickOffListener != null) {
            kickOffListener.onForceKickOff(0);
        }
        DialogLauncher.closeDialogs(activity, false);
    }

}
