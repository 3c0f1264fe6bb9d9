/*
 * Drives a single floating help button: a 44dp logo image inside a 66dp frame, with a second image
 * layered on top for the new-message pulse. A tap on the logo opens one of three activities,
 * chosen by kfPending and by the help-center config parsed from Constants.lastToken. A chain of
 * delayed main-looper messages then clears the open state and fades the logo from full to 0.7 and
 * then 0.3 alpha before calling the HelpCallback. playIntroAnimation sets kfPending, so the next
 * open goes to the customer-service screen. One instance lives in a static field until release
 * clears it.
 */
package com.ralsatec.official.floatui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.floatdlg.FloatDialog;
import com.ralsatec.official.floatdlg.HelpCenterActivity;
import com.ralsatec.official.floatdlg.KFActivity;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.ErrorCodes;
import com.ralsatec.official.util.Utils;

import org.json.JSONObject;

public class FloatHelpButton implements View.OnClickListener {
    private Activity activity;
    private FrameLayout rootLayout;             // 悬浮球根布局
    private FrameLayout logoContainer;          // LOGO容器
    private ImageView logoView;                 // LOGO
    private ImageView outLogoView;              /* 客服消息提示动画视图 */
    private HelpCallback callback;              // 操作回调
    private int defaultWidth;                   // 默认宽度
    private int defaultHeight;                  // 默认高度
    private long lastOpenTime;                  // 最后打开时间
    private long lastCloseTime;                 // 最后关闭时间
    private float density;
    /**
     * Set true by dockLeft and false by dockRight; setExpanded writes it without touching the
     * layout.
     */
    private boolean expanded = true;            // 是否停靠左侧
    /**
     * Both this and hanhaiUrl come from loadConfig and stay false and empty when the token is
     * missing or does not parse.
     */
    private boolean hanhaiSwitchOn = false;     // 帮助中心开关
    private String hanhaiUrl = "";              // 帮助中心地址

    // 有客服新消息时为true，下次点击打开客服页面
    private boolean kfPending = false;
    /**
     * Set true by expandMenu and false by hide; onClick reads it to choose between closing and
     * opening.
     */
    private boolean shown = false;              // 菜单是否已显示
    /**
     * Created by getOrCreate and nulled by release; peekInstance and getInstance only read it.
     */
    private static FloatHelpButton instance;    // 单例

    /**
     * loadConfig must run before buildLayout, because buildLayout calls updateLogo, which reads
     * the help-center switch and URL to pick the logo.
     */
    private FloatHelpButton(Activity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.loadConfig();
        this.buildLayout();
    }

    /**
     * Truncates toward zero, so 44dp at density 2.625 gives 115.5 and returns 115.
     */
    private int dpToPx(int dp) {
        return (int) ((float) dp * this.density);
    }

    /**
     * outLogoView is added after logoView, so it draws over it at the same size. At density 3 the
     * logo is 132px square and the container 198px. defaultWidth and defaultHeight hold the 44dp
     * logo size, not the container size.
     */
    private void buildLayout() {
        rootLayout = new FrameLayout(this.activity);
        rootLayout.setFocusable(true);
        rootLayout.setClickable(true);
        rootLayout.setEnabled(true);
        LayoutParams logoParams = new LayoutParams(this.dpToPx(44), this.dpToPx(44));
        LayoutParams containerParams = new LayoutParams(this.dpToPx(66), this.dpToPx(66));
        logoContainer = new FrameLayout(this.activity);
        logoContainer.setLayoutParams(containerParams);
        logoView = new ImageView(this.activity);
        this.updateLogo();
        logoView.setLayoutParams(logoParams);
        logoContainer.addView(logoView);
        outLogoView = new ImageView(this.activity);
        Drawable outDrawable = ErrorCodes.DrawableResource.FUBIAO_KF_LOGO_OUT.getDrawable(this.activity);
        outLogoView.setBackgroundDrawable(outDrawable);
        outLogoView.setVisibility(View.GONE);
        outLogoView.setLayoutParams(logoParams);
        logoContainer.addView(outLogoView);
        rootLayout.addView(logoContainer);
        // Applies the initial gravity to both images and sets expanded to true.
        this.dockLeft();
        logoView.measure(0, 0);
        defaultWidth = this.dpToPx(44);
        defaultHeight = this.dpToPx(44);
    }

    /**
     * All three must hold: the theme flag from Utils, the switch read by loadConfig, and a
     * non-empty URL.
     */
    private boolean isHanhaiEnabled() {
        return Utils.getIsHanhaiTheme() && hanhaiSwitchOn && !TextUtils.isEmpty(hanhaiUrl);
    }

    private void loadConfig() {
        try {
            if (!TextUtils.isEmpty(Constants.lastToken)) {
                // The token is read as a JSON object; only a switch field equal to "1" turns the
                // help center on, and a missing url yields an empty string.
                JSONObject json = new JSONObject(Constants.lastToken);
                hanhaiSwitchOn = json.optString("switch").equals("1");
                hanhaiUrl = json.optString("url", "");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getBaseHeight() {
        return defaultHeight;
    }

    public int getBaseWidth() {
        return defaultWidth;
    }

    public View getRootView() {
        return rootLayout;
    }

    public View getLogoView() {
        return logoView;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isShown() {
        return shown;
    }

    /**
     * Clears every message kind the handler uses (0 to 4) before dropping references, so nothing
     * queued runs afterwards and a later getOrCreate builds a fresh instance for a new activity.
     */
    public void release() {
        if (handler != null) {
            this.cancelPending();
            handler.removeMessages(3);
            handler.removeMessages(4);
        }

        callback = null;
        activity = null;
        handler = null;
        instance = null;
    }

    /**
     * Removes the fade steps (0 and 1) and the auto-hide step (2), but leaves 3 and 4 queued, so
     * an open or close already under way still reaches its next step.
     */
    public void cancelPending() {
        if (handler == null) {
            return;
        }
        handler.removeMessages(2);
        handler.removeMessages(0);
        handler.removeMessages(1);
    }

    /**
     * 播放客服消息提示动画，放大缩小
     */
    public void playIntroAnimation() {
        // Runs on the UI thread because it changes views and starts an animation.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatHelpButton.this.outLogoView.setVisibility(View.VISIBLE);
                // Grows the overlay from 1x to 1.5x over 1000ms; a repeat count of 3 gives four
                // passes, about four seconds, and fill-after holds the last frame until
                // onAnimationEnd hides it.
                Animation scaleAnimation = new ScaleAnimation(1F, 1.5F, 1F, 1.5F, 1, 0.5F, 1, 0.5F);
                scaleAnimation.setDuration(1000L);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setRepeatCount(3);
                scaleAnimation.setRepeatMode(2);
                scaleAnimation.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        FloatHelpButton.this.outLogoView.setVisibility(View.GONE);
                        FloatHelpButton.this.outLogoView.clearAnimation();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
                FloatHelpButton.this.outLogoView.startAnimation(scaleAnimation);
                // The logo switches to the customer-service icon at full opacity, and kfPending
                // makes the next launchTarget open KFActivity instead of the menu.
                FloatHelpButton.this.logoView.setBackgroundDrawable(ErrorCodes.DrawableResource.FUBIAO_KF_LOGO.getDrawable(FloatHelpButton.this.activity));
                FloatHelpButton.this.logoView.setAlpha(1F);
                BuoyView.getInstance(FloatHelpButton.this.activity).showKfNotice();
                FloatTracker.reportKfNotice();
                FloatHelpButton.this.kfPending = true;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Taps within 100ms of the last open are dropped, so one touch cannot open and then
        // immediately close.
        if (System.currentTimeMillis() - lastOpenTime < 100L) {
            return;
        }
        // When open, any click closes; only a click on the logo itself opens, always with menu
        // position 0.
        if (shown) {
            this.hide();
        } else if (view == logoView) {
            this.showMenu(0);
        }
    }

    /** A customer-service reminder arrived (tourist heartbeat): the same notice as a new message. */
    public void showRemind() {
        playIntroAnimation();
    }

    public void updateLogo() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The hanhai check runs after the first-launch choice, so when the help center is
                // enabled its logo replaces both the plain and the red-dot variant.
                if (Constants.isFirstLaunch) {
                    FloatHelpButton.this.logoView.setBackgroundDrawable(CompatHelper.get_fubiao_logo_red_doto(FloatHelpButton.this.activity));
                } else {
                    FloatHelpButton.this.logoView.setBackgroundDrawable(CompatHelper.get_fubiao_logo(FloatHelpButton.this.activity));
                }

                if (FloatHelpButton.this.isHanhaiEnabled()) {
                    FloatHelpButton.this.logoView.setBackgroundDrawable(ErrorCodes.DrawableResource.FUBIAO_HANHAI_LOGO.getDrawable(FloatHelpButton.this.activity));
                }
            }
        });
    }

    /**
     * 显示菜单
     *
     * @param position 菜单位置
     */
    public void showMenu(int position) {
        this.expandMenu(position, 0);
    }

    /**
     * 扩展菜单
     *
     * @param position      菜单位置
     * @param childPosition 菜单项位置
     */
    private void expandMenu(int position, int childPosition) {
        /* 关闭后100毫秒内不要打开 */
        if (System.currentTimeMillis() - lastCloseTime > 100L) {
            // Drops stale fade and hide steps so the new open starts a clean chain. Message 4
            // arrives 200ms later, restores full alpha and triggers hide, which queues message 3.
            // For example, an open at t=0 gives alpha 1 at 200ms, alpha 0.7 near 2300ms, and alpha
            // 0.3 plus the callback near 4300ms.
            cancelPending();
            this.launchTarget(activity, position, childPosition);
            handler.sendEmptyMessageDelayed(4, 200L);
            shown = true;
            lastOpenTime = System.currentTimeMillis();
        }
    }

    /**
     * Targets in order of priority: the customer-service screen when kfPending is set, the help
     * center when isHanhaiEnabled holds, otherwise FloatDialog with the two positions as extras.
     * Any exception during launch is caught and ignored.
     */
    private void launchTarget(Activity context, int position, int childPosition) {
        try {
            if (kfPending) {
                context.startActivity(new Intent(context, KFActivity.class));
                // updateLogo replaces the notice icon with the normal or help-center logo;
                // BuoyView then hides the float when RalsaTecManager reports it should not show.
                this.updateLogo();
                kfPending = false;
                if (!RalsaTecManager.isShowFloat()) {
                    BuoyView.getInstance(context).hideFloat();
                }
            } else {
                Intent intent;
                if (this.isHanhaiEnabled()) {
                    intent = new Intent(context, HelpCenterActivity.class);
                    intent.putExtra("helpCenterUrl", hanhaiUrl);
                } else {
                    intent = (new Intent(context, FloatDialog.class)).putExtra("position", position).putExtra("childPosition", childPosition);
                }

                context.startActivity(intent);
            }
        } catch (Exception e) {
            ;
        }

    }

    /**
     * 停靠右侧
     */
    public void dockRight() {
        // Both images share one params object, so the overlay stays aligned with the logo.
        this.expanded = false;
        LayoutParams params = new LayoutParams(this.dpToPx(44), this.dpToPx(44));
        params.gravity = 8388629;
        logoView.setLayoutParams(params);
        outLogoView.setLayoutParams(params);
    }

    /**
     * 停靠左侧
     */
    public void dockLeft() {
        // Same as dockRight but with a different gravity value, and expanded becomes true.
        this.expanded = true;
        LayoutParams params = new LayoutParams(this.dpToPx(44), this.dpToPx(44));
        params.gravity = 8388627;
        logoView.setLayoutParams(params);
        outLogoView.setLayoutParams(params);
    }

    /**
     * 隐藏菜单
     */
    public void hide() {
        // Ignored within 100ms of an open, so the opening tap does not close it. Otherwise it
        // cancels pending steps and schedules message 3 after 100ms, which starts the fade chain.
        if (System.currentTimeMillis() - lastOpenTime > 100L) {
            this.cancelPending();
            handler.sendEmptyMessageDelayed(3, 100L);
            shown = false;
            lastCloseTime = System.currentTimeMillis();
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setCallback(HelpCallback callback) {
        this.callback = callback;
    }

    /**
     * 处理悬浮球透明度与菜单状态的消息
     */
    @SuppressLint("NewApi")
    public Handler handler = new Handler(Looper.getMainLooper()) {
        /**
         * 接受消息
         *
         * @param msg 消息
         */
        @Override
        public void handleMessage(Message msg) {
            // Each step schedules the next. Message 4 restores alpha and sends 2, and 2 calls
            // hide, which queues 3. Message 3 waits 2000ms and sends 1, which sets 0.7 alpha and
            // waits 2000ms for 0. Message 0 sets 0.3 alpha and calls the callback. The handler
            // runs on the main looper, so these view changes happen on the UI thread.
            switch (msg.what) {
                case 0:
                    /* 悬浮球变得更透明并通知回调 */
                    if (callback != null) {
                        logoView.setAlpha(0.3F);
                        callback.onAction();
                        // Goes through the static instance, clearing any fade steps queued while
                        // the callback ran.
                        peekInstance().cancelPending();
                    }
                    break;
                case 1:
                    /* 半透明显示，稍后继续变淡 */
                    logoView.setAlpha(0.7F);
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(0, 2000);
                    }
                    break;
                case 2:
                    /* 隐藏菜单 */
                    hide();
                    break;
                case 3:
                    /* 菜单关闭后，稍后变为半透明 */
                    if (handler != null) {
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                    break;
                case 4:
                    /* 菜单已打开 */
                    logoView.setAlpha(1F);
                    if (handler != null) {
                        handler.sendEmptyMessage(2);
                    }
                    break;
            }
        }
    };

    public interface HelpCallback {
        void onAction();
    }

    /**
     * Both lookups return the current instance or null and never create one.
     */
    public static FloatHelpButton peekInstance() {
        return instance;
    }

    public static FloatHelpButton getInstance() {
        return instance;
    }

    /**
     * Only the first activity passed is kept; later calls return the existing instance unchanged
     * until release clears it.
     */
    public static FloatHelpButton getOrCreate(Activity activity) {
        if (instance == null) {
            instance = new FloatHelpButton(activity);
        }
        return instance;
    }
}
