/*
 * A movable overlay window that shows a guest's remaining time, with a close button and a button
 * that opens the real-name dialog. showFloatView hides any current float, replaces the static
 * instance with a fresh one, and builds its window params and view. display must come after it,
 * because display adds that view and uses its close button. display then fetches user details; on
 * success it shows surplusOnlineTime and starts a timer that, once a minute, decrements the number
 * read back from the text view. Most members act on the static instance rather than on this, so
 * behaviour follows whichever object showFloatView created last.
 */
package com.ralsatec.official.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.NewRealNameDialog;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 提示游客剩余时间的悬浮窗
 *
 */
public class TouristSurplusTimeFloat {

    /**
     * 两次更新界面的最小时间间隔，单位:毫秒
     */
    private static final int UPDATE_TIME = 66 * 1000;

    /**
     * 实例
     */
   private static volatile TouristSurplusTimeFloat instance;

   /**
    * Set only by showFloatView on the newly created instance.
    */
   private Activity activity;
    /**
     * 上次更新界面的时间
     */
    private static long lastUpdateTime;
   private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View floatView;

    /**
     * True between addView and removeView; display and hide check it, so the view is never added
     * twice or removed while absent.
     */
    private boolean showing;
    private Timer timer = null;

    private TextView timeText;
    private ImageView closeButton;

    /**
     * Zero or negative dp values are returned truncated and unscaled. Otherwise it scales by
     * density and rounds half up: 232 dp at density 2 gives 464.5, which becomes 464 px.
     */
    private static int dpToPx(Activity activity,float dp) {
        if (dp <= 0) {
            return (int) dp;
        } else {
            return  (int) (dp* activity.getResources().getDisplayMetrics().density + 0.5f);
        }
    }

    /**
     * Cancels any running timer first, so at most one ticks. The first tick comes after 60 s, then
     * one every 60 s. Ticks run on the Timer thread and post the view work to the main thread.
     */
    private void startRestSecondTimer() {
        stopTimer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Logger.d("TouristSurplusTimeFloatM...startRestSecondTimer");
                Utils.runOnMainThread(this::refreshSurplusTime);
            }
            private void refreshSurplusTime(){
                // Reads the shown number back and counts it down by one. The text must hold a
                // plain integer, as setSurplusTimeText writes it, or parseInt throws. The call is
                // forced, so each tick is shown regardless of the UPDATE_TIME throttle.
                if(TouristSurplusTimeFloat.getTimeText(peekInstance()) != null){
                    int savetime = Integer.parseInt(TouristSurplusTimeFloat.getTimeText(peekInstance()).getText().toString());
                    // A shown "1" becomes 0 on the next tick, which hides the float and stops the
                    // timer.
                    updateSurplusTime(savetime - 1, true);
                }
            }
        };
        instance.timer = new Timer();
        instance.timer.schedule(task, 60 * 1000, 60 * 1000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and
     * startRestSecondTimer creates a new one.
     */
    private void stopTimer(){
        if(instance.timer != null) {
            Logger.d("TouristSurplusTimeFloatM...stopTimer");
            instance.timer.purge();
            instance.timer.cancel();
            instance.timer = null;
        }
    }

    /**
    * 窗体拖动
    */
    public static class DragTouchListener implements View.OnTouchListener {

        /**
         * Finger position on screen, with Y shifted up by a fixed 25 px.
         */
        private float rawX;
        private float rawY;
        /**
         * Touch point inside the view when the finger went down.
         */
        private float downX;
        private float downY;

        private TouristSurplusTimeFloat floatInstance;

        public DragTouchListener(TouristSurplusTimeFloat floatInstance) {
            this.floatInstance = floatInstance;
        }

        /**
         * Places the window so the pressed point stays under the finger. For example, raw (300,
         * 825) gives rawY 800; pressed at (20, 10) in the view, the window moves to (280, 790).
         */
        private void moveView(View view) {
            getLayoutParams(floatInstance).x = (int) (rawX - downX);
            getLayoutParams(floatInstance).y = (int) (rawY - downY);
            getWindowManager(floatInstance).updateViewLayout(view, getLayoutParams(floatInstance));
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            rawX = event.getRawX();
            rawY = event.getRawY() - 25;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int) (event.getX() - downX);
                    int moveY = (int) (event.getY() - downY);
                    // Movement under 5 px on both axes from the press point leaves the window
                    // where it is.
                    if (Math.abs(moveX) >= 5 || Math.abs(moveY) >= 5) {
                        moveView(view);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    downY = 0;
                    downX = 0;
                    break;
            }
            // Returns false, so the view's own touch handling still runs after this listener.
            return false;
        }
    }

    /**
     * Returns the current instance without creating one, so it may be null.
     */
    public static TouristSurplusTimeFloat peekInstance() {
        return instance;
    }

    /**
     * Double-checked creation on the volatile field. showFloatView later replaces the instance, so
     * callers should not keep the returned object.
     */
    public static TouristSurplusTimeFloat getInstance() {
        if (instance == null) {
            synchronized (TouristSurplusTimeFloat.class) {
                if (instance == null) {
                    instance = new TouristSurplusTimeFloat();
                }
            }
        }
        return instance;
    }

    /**
     * 隐藏浮标
     */
    public void hide() {
        // No-op unless a float is showing. The timer is stopped before the view is removed, so no
        // tick writes to a detached view.
        if (instance != null && instance.showing) {
            stopTimer();
            instance.windowManager.removeView(instance.floatView);
            instance.showing = false;
        }
    }

    /**
     * 显示浮标
     */
    public void display(boolean shouldCloseFloatVisible) {

        // Returns early when there is no instance or a float is already showing, so repeated calls
        // never add the view twice.
        if (instance == null || instance.showing) {
            return;
        }
        // The close button is only ever hidden here; a view inflated by a later showFloatView
        // starts with the layout's visibility again.
        if (!shouldCloseFloatVisible) {
            instance.closeButton.setVisibility(View.GONE);
        }
        instance.windowManager.addView(instance.floatView, instance.layoutParams);
        instance.showing = true;

        // 从接口获取最新的剩余时间
        HttpApi.getInstance().getUserDetail(instance.activity, SessionManager.getInstance(activity).getToken(), this::onUserDetailResult);
    }

    /**
     * Moves the user-detail result to the main thread before any view is touched.
     */
    private void onUserDetailResult(BaseResult result) {
        Utils.runOnMainThread(()-> handleUserDetail(result));
    }

    /**
     * 更新剩余时间
     *
     * @param leftTime  剩余时间
     * @param isForceRefresh 是否强制刷新界面
     */
    public void updateSurplusTime(int leftTime, boolean isForceRefresh) {
        // Returns without doing anything unless the float is showing.
        if(!instance.showing) {
            Logger.d("isDisplay is false, need not update surplus time");
            return;    // 判断浮窗是否显示
        }
        Logger.d("updateSurplusTime...surplusTime: " + leftTime);
        // With a positive value, a forced call writes the text at once. That write stamps
        // lastUpdateTime, so the throttle check right after returns early. A non-forced value is
        // written only 66 s or more after the last write. For example, after writing 30 at 0 s, a
        // non-forced 29 at 40 s is dropped, while one at 70 s is shown. Zero or less hides the
        // float; stopTimer then finds no timer left.
        if (leftTime > 0) {
            if (isForceRefresh) {   // 是否强制刷新界面
                setSurplusTimeText(leftTime);
            }

            if (System.currentTimeMillis() - lastUpdateTime < UPDATE_TIME) {
                Logger.d("updateSurplusTime...surplusTime: " + leftTime);
                return;
            }
            setSurplusTimeText(leftTime);
        } else {
            hide();
            stopTimer();
        }
    }

    // 显示剩余时间并记录本次刷新界面的时间
    private void setSurplusTimeText(int leftTime) {
        // lastUpdateTime is static, so the throttle is shared by every instance, not reset per
        // float.
        if (instance.timeText != null) {
            lastUpdateTime = System.currentTimeMillis();
            instance.timeText.setText(String.valueOf(leftTime));
        }
    }

    /**
     * Only a successful UserInfoResult shows a value and starts the countdown. Any other result
     * leaves the float showing its initial text with no timer.
     */
    private void handleUserDetail(BaseResult result) {
        if (result != null && result.isSuccess() && result instanceof UserInfoResult) {
            UserInfoResult res = (UserInfoResult) result;
            updateSurplusTime(res.surplusOnlineTime, false);
            startRestSecondTimer();
        }
    }

    private void onCloseClick(View view) {
        hide();
    }

    /**
     * Builds but does not add the window; display adds it. Any current float is hidden first, so
     * replacing the singleton never leaves an old view attached.
     */
    public void showFloatView(final Activity activity) {
        hide();
        instance = new TouristSurplusTimeFloat();
        instance.activity = activity;
        instance.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

        instance.layoutParams = new WindowManager.LayoutParams();
        // 设置window type
        instance.layoutParams.type = 99;
        // 设置图片格式，效果为背景透明
        instance.layoutParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦
        instance.layoutParams.flags = instance.layoutParams.flags| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE 
        					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL 
        					| WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // 设置浮动窗口的位置
        instance.layoutParams.gravity = Gravity.START|Gravity.TOP;
        // Places the float 10 dp from the left and 56 dp above the screen bottom. At density 2
        // this is x 20 and y equal to screen height minus 112.
        instance.layoutParams.x = dpToPx(activity,10);
        instance.layoutParams.y = Utils.getScreenHeight(activity) - dpToPx(activity,56);

        // A fixed 232 x 36 dp box, which is 464 x 72 px at density 2.
        instance.layoutParams.width = dpToPx(activity,232);
        instance.layoutParams.height = dpToPx(activity,36);

        // 获得浮动窗口视图
        instance.floatView = LayoutInflater.from(activity).inflate(ResourceIdResolver.resolveId(activity,R.layout.zzsdk_float_tourist_surplus_time), null, true);
        instance.timeText = (TextView)instance.floatView.findViewById(ResourceIdResolver.resolveId(activity,R.id.tourist_surplus_time));
        instance.closeButton = (ImageView) instance.floatView.findViewById(ResourceIdResolver.resolveId(activity,R.id.tourist_surplus_time_close));
        instance.closeButton.setOnClickListener(this::onCloseClick);
        FancyButton fancyButton = (FancyButton) instance.floatView.findViewById(ResourceIdResolver.resolveId(activity,R.id.go_to_real_name));
        fancyButton.setOnClickListener(v -> {
            openRealNameDialog(activity, v);
        });
        // Black rounded background with a 5 dp corner radius.
        instance.floatView.setBackground(Utils.createRoundDrawable(Color.parseColor("#000000"), dpToPx(activity,5)));
        // Drag is bound to the instance just created, whose window params and manager it moves.
        instance.floatView.setOnTouchListener(new TouristSurplusTimeFloat.DragTouchListener(instance));
    }

    /**
     * Opens the real-name dialog with back hidden, close shown, and a flag saying it came from the
     * remaining-time float.
     */
    private static void openRealNameDialog(Activity activity, View v) {
        DialogLauncher.show(activity, NewRealNameDialog.class,
            DialogLauncher.builder()
                .put("key_show_back", Boolean.FALSE)
                .put("key_show_close", Boolean.TRUE)
                .put("is_from_remaining_dialog", Boolean.TRUE));
    }

    /**
     * Static accessors used by the nested drag listener and the timer task, which reach the fields
     * through a given instance.
     */
    public static TextView getTimeText(TouristSurplusTimeFloat floatInstance) {
        return floatInstance.timeText;
    }

    public static WindowManager.LayoutParams getLayoutParams(TouristSurplusTimeFloat floatInstance) {
        return floatInstance.layoutParams;
    }

    public static WindowManager getWindowManager(TouristSurplusTimeFloat floatInstance) {
        return floatInstance.windowManager;
    }
}
