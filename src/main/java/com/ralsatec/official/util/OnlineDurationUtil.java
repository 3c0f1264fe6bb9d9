/*
 * A process-wide singleton that meters guest play time and enforces a server-set offline deadline.
 * A repeating report timer adds reportInterval minutes per tick and uploads the total. Its
 * main-thread result handler branches on status: 1 shows real-name, -1 kicks off, 0 arms the
 * deadline and time float, and 2 shows government auth. A one-second countdown timer calls
 * doKickOff once endTime passes. Activity lifecycle callbacks debounce pauses by 500 ms to detect
 * going to the background. There, a one-shot monitor stops reporting after a minute, and returning
 * resumes the countdown and reporting. Fields are shared between Timer threads and the main
 * thread.
 */
package com.ralsatec.official.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.activity.SdkActivityMarker;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.dialog.GovAuthingDialog;
import com.ralsatec.official.dialog.KickOffDialog;
import com.ralsatec.official.dialog.NewRealNameDialog;
import com.ralsatec.official.dialog.ProtocolTipDialog;
import com.ralsatec.official.dialog.TouristRemainingTimeTip;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.RemainTimeResult;
import com.ralsatec.official.floatui.BuoyView;
import com.ralsatec.official.floatui.FloatHelpButton;
import com.ralsatec.official.floatwindow.TouristSurplusTimeFloat;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.IBaseResultListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class OnlineDurationUtil {
    /**
     * Ticks once a second while a deadline is pending; it is null whenever no countdown runs.
     */
    private Timer countDownTimer;

    private Timer reportTimer = null;       //timer to report online duration
    /**
     * Minutes. This sets the report period (10 becomes 600,000 ms) and the amount added to
     * onlineDuration on each tick.
     */
    private long reportInterval = 10;       //min
    /**
     * Minutes since the last successful upload. It is reset only on success, so with interval 10 a
     * failed first upload makes the next tick send 20.
     */
    private long onlineDuration = 0;

    private Timer monitorTimer = null;      //stops the report timer after staying in background
    /**
     * Set only when stopReportTimer actually cancels a running timer. A resume from the background
     * reads it to restart reporting, then clears it.
     */
    private boolean reportStopped = false;  //标记上报时长定时器是否停止

    /**
     * When false, isKickOffDue is never true, a running countdown stops at its next tick, and
     * resuming does not restart reporting.
     */
    private boolean countdownEnabled = true;

    /**
     * The app counts as foreground while this is true. It turns false only when a pause is not
     * followed by a resume within 500 ms.
     */
    private boolean resumed = false;  //app是否用户可见
    private boolean paused = true;  //app是否在后台
    /**
     * The latest debounced background check. Every pause and resume removes the previous one, so
     * only the most recent pause can mark the app as backgrounded.
     */
    private Runnable pendingTask;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance. That
     * call must come from a Looper thread, such as the main thread, or construction throws.
     */
    private Handler mainHandler = new Handler();

    /**
     * Kick-off deadline in epoch seconds; 0 means no deadline is set.
     */
    private long endTime = 0;
    /**
     * Message kept by setEndTime, reused when a resume restarts the countdown or finds the
     * deadline already passed.
     */
    private String kickOffMsg = "";

    private OnlineDurationUtil() {
    }

    private static volatile OnlineDurationUtil instance = null;

    /**
     * Double-checked locking; the volatile field keeps other threads from seeing a half-built
     * instance.
     */
    public static OnlineDurationUtil getInstance() {
        if (instance == null) {
            synchronized (OnlineDurationUtil.class) {
                if (instance == null) {
                    instance = new OnlineDurationUtil();
                }
            }
        }
        return instance;
    }

    private long nowSeconds() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Due once the current second reaches the deadline. For example, endTime 1300 at now 1300 is
     * due, but only while countdownEnabled is true.
     */
    private boolean isKickOffDue() {
        return endTime > 0 && nowSeconds() >= endTime && countdownEnabled;
    }

    /**
     * Unlike isKickOffDue, this ignores countdownEnabled; it only asks whether a deadline lies in
     * the future.
     */
    private boolean isCountdownActive() {
        return endTime > 0 && nowSeconds() < endTime;
    }

    /**
     * Arms the monitor only while reporting runs and none is pending. The one-shot fires after
     * 60,000 ms on the Timer thread and stops reporting. A resume within that minute cancels it
     * through stopMonitorTimer.
     */
    public void startMonitorTimer() {
        try {
            if (reportTimer != null && monitorTimer == null) {
                Logger.d("ReportOnlineDurationUtil...startMonitorTimer");
                monitorTimer = new Timer();
                monitorTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        stopReportTimer();
                    }
                }, 60 * 1000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is also called from inside the countdown's own task; cancel lets the current run finish
     * but stops further ticks.
     */
    public void stopCountDownTimer() {
        Logger.d("ReportOnlineDurationUtil...stopCountDownTimer");
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Hides the time float on every call, even with no timer running. reportStopped is set only
     * when a live timer was cancelled.
     */
    public void stopReportTimer() {
        TouristSurplusTimeFloat.getInstance().hide();
        if (reportTimer != null) {
            Logger.d("ReportOnlineDurationUtil...stopReportTimer");
            reportTimer.purge();
            reportTimer.cancel();
            reportTimer = null;
            reportStopped = true;
        }
    }

    /**
     * Cancels any previous timer first, so at most one report timer exists. The first upload comes
     * after a full interval, not at once.
     */
    public void startReportTimer(final Context context) {
        Logger.d("ReportOnlineDurationUtil...startReportTimer");
        stopReportTimer();
        reportTimer = new Timer();
        reportTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onlineDuration += reportInterval;
                Logger.d("ReportOnlineDurationUtil...onlineDuration: " + onlineDuration);
                // Uploads while the config's tourist report flag is 1 or ShakeManager.isVisible is
                // false. Otherwise reporting stops and reportStopped lets a later resume restart
                // it.
                if ((Utils.getResultConf() != null
                        && Utils.getResultConf().getTouristReportFlag() == 1) || !ShakeManager.isVisible) {
                    HttpApi.getInstance().uploadTouristStatus(context, onlineDuration, new IBaseResultListener() {
                        @Override
                        public void onResult(final BaseResult result) {
                            Utils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Relies on uploadTouristStatus handing back a
                                    // RemainTimeResult; another BaseResult type would fail this
                                    // cast.
                                    RemainTimeResult remainTimeResult = (RemainTimeResult) result;
                                    if (remainTimeResult.isSuccess()) {
                                        // Only a successful reply clears the accumulated minutes;
                                        // failures keep adding up for the next tick.
                                        onlineDuration = 0;
                                        // Status 1 hides the float and acts only if no SDK dialog
                                        // is showing. During payment, an open NewRealNameDialog is
                                        // made unclosable by back. Otherwise a new one opens with
                                        // back hidden and close shown.
                                        if (remainTimeResult.getStatus() == 1) {
                                            TouristSurplusTimeFloat.getInstance().hide();
                                            if (!DialogLauncher.isShowing) {
                                                if (Constants.isPaying) {
                                                    if (DialogLauncher.getTopDialog(Utils.getMainActivity()) != null
                                                            && DialogLauncher.getTopDialog(Utils.getMainActivity()) instanceof NewRealNameDialog) {
                                                        ((NewRealNameDialog) DialogLauncher.getTopDialog(Utils.getMainActivity())).setForbidBack(true);
                                                    }
                                                } else {
                                                    DialogLauncher.show(Utils.getMainActivity(),
                                                            NewRealNameDialog.class, DialogLauncher.params()
                                                                    .put("key_show_back", false)
                                                                    .put("key_show_close", true)
                                                                    .put("forbid_back", true));
                                                }
                                            }
                                        } else if (remainTimeResult.getStatus() == -1) {
                                            // Status -1 closes the current SDK screen before
                                            // kicking off with the server's message.
                                            if (DialogLauncher.getCurrent() instanceof SdkActivityMarker) {
                                                DialogLauncher.close(DialogLauncher.getCurrent());
                                            }
                                            String msg = remainTimeResult.getMessage();
                                            doKickOff(0, msg);
                                        } else if (remainTimeResult.getStatus() == 0) {
                                            // Status 0 arms the offline deadline from offline
                                            // surplus time. Surplus time, cast to int, goes to
                                            // Constants.loginState and drives the float.
                                            String msg = remainTimeResult.getOfflineSurplusMsg();
                                            setEndTime(msg, remainTimeResult.getOfflineSurplusTime());
                                            Constants.loginState = (int) remainTimeResult.getSurplusTime();
                                            if (remainTimeResult.getSurplusTime() > 0) {
                                                // a tourist with time left: the float shows over the activity in front
                                                if (TouristSurplusTimeFloat.getTimeText(TouristSurplusTimeFloat.getInstance()) == null) {
                                                    TouristSurplusTimeFloat.getInstance().showFloatView(Utils.getMainActivity());
                                                }
                                                TouristSurplusTimeFloat.getInstance().display(true);
                                                TouristSurplusTimeFloat.getInstance().updateSurplusTime(remainTimeResult.getSurplusTime(), true);
                                            }
                                            if (remainTimeResult.isShowTips() && !ShakeManager.isShaking
                                                    && !Constants.isBound) {
                                                // The flag is set before showing, so later reports
                                                // skip this tip while it stays true.
                                                Constants.isBound = true;
                                                new TouristRemainingTimeTip(Utils.getMainActivity()).show();
                                            }

                                            if (ShakeManager.isShaking && remainTimeResult.isShowTips() && !Constants.isGuest) {
                                                // Shown once while this flag stays true. Switch
                                                // account closes all SDK dialogs and opens login;
                                                // continue dismisses, then closes all dialogs 300 ms
                                                // later.
                                                Constants.isGuest = true;
                                                new ProtocolTipDialog(context)
                                                        .setTitleText("温馨提示")
                                                        .showDivider()
                                                        .centerContent()
                                                        .setContent(remainTimeResult.getMessage())
                                                        .setCancelButton("切换账号", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                DialogLauncher.closeAll(Utils.getMainActivity());
                                                                RalsaTecManager.getInstance(Utils.getMainActivity()).showLoginView(ShakeManager.mainHandler, ShakeManager.requestCode, false, false);
                                                            }
                                                        }).setSureButton("继续游戏", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                                dialogInterface.dismiss();
                                                                new Handler().postDelayed(() -> closeDialog(), 300);
                                                            }

                                                            private void closeDialog() {
                                                                DialogLauncher.closeAll(Utils.getMainActivity());
                                                            }
                                                        })
                                                        .show();
                                            }
                                        } else if (remainTimeResult.getStatus() == 2 && !DialogLauncher.isShowing) {
                                            DialogLauncher.show(Utils.getMainActivity(), GovAuthingDialog.class,
                                                    DialogLauncher.params()
                                                            .put("key_show_back", false)
                                                            .put("key_show_close", false)
                                                            .put("realnameType", 2)
                                                            .put("gov_authing_tips", remainTimeResult.getMessage())
                                                            .put("gov_authing_is_show_i_know", false));
                                        }
                                    }
                                    // Runs for every reply, success or not. If there is no stored
                                    // config or no buoyConf, the exception is swallowed and no
                                    // remind is shown.
                                    try {
                                        String data = SharedPrefsUtil.getString2(context, Constants.sysConfigKey);
                                        JSONObject object = new JSONObject(data);
                                        //获取俱乐部入口是否关闭
                                        String clubEnable = object.getJSONObject("buoyConf").getString("clubEnable");

                                        // Only the exact string "1" enables the club remind; any
                                        // other value, including "true", disables it.
                                        boolean isCanShow = clubEnable.equals("1");
                                        if (remainTimeResult.hasRemind() && isCanShow) {
                                            if (!RalsaTecManager.isShowFloat()) {
                                                BuoyView.showFloat(Utils.getMainActivity());
                                            }
                                            FloatHelpButton.getInstance().showRemind();
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        }
                    });
                } else {
                    Logger.d("ReportOnlineDurationUtil...stopUploadTouristStatusTimer: tourist has been an adult");
                    stopReportTimer();
                }
            }
        }, 1000 * (reportInterval * 60), 1000 * (reportInterval * 60));
    }

    /**
     * Clears endTime first so the countdown cannot fire again, then notifies the game's listener.
     * The KickOffDialog shows only if the config allows it and the flag stored in prefs is unset.
     * That flag persists across restarts until set false. Any exception, such as a null listener
     * or config, is logged and swallowed.
     */
    public void doKickOff(int code, String msg) {
        Logger.d("doKickOff code=" + code + ", msg=" + msg);
        endTime = 0;
        try {
            TrackEvent.T("c_anti_kickoff_notify_cp");

            Constants.kickOffListener.onKickOff(code, msg);
            if (Utils.getResultConf().isShowKickOffDialog() && !isKickOffDialogShown(Utils.getMainActivity())) {
                TrackEvent.T("c_anti_kickoff_show_dialog");
                DialogLauncher.show(Utils.getMainActivity(), KickOffDialog.class, DialogLauncher.params().put("key_show_back", false).put("key_show_close", false));
                setKickOffDialogShown(Utils.getMainActivity(), true);
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
    }

    /**
     * A running timer keeps its old period, but ticks read this field live. Changing it mid-run
     * changes the minutes added per tick without changing the period.
     */
    public void setReportInterval(long interval) {
        reportInterval = interval;
    }

    /**
     * The monitor field is nulled only here, not when it fires, so any resume after a background
     * period reaches this branch. It then reports status "1" if a session token exists.
     */
    public void stopMonitorTimer(Activity activity) {
        try {
            if (monitorTimer != null) {
                if (!TextUtils.isEmpty(SessionManager.getInstance(activity).getToken())) {
                    HttpApi.getInstance().switchStatus(activity, "1");
                }
                Logger.d("ReportOnlineDurationUtil...stopMonitorTimer");
                monitorTimer.cancel();
                monitorTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call adds one more set of callbacks to the Application; failures during registration
     * are ignored.
     */
    public void registerActivityCallbacks(final Application application) {
        try {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityPaused(final Activity activity) {
                    // Marks paused at once, but the background check waits 500 ms so switching
                    // between activities does not count as leaving.
                    paused = true;
                    if (pendingTask != null) {
                        mainHandler.removeCallbacks(pendingTask);
                    }
                    mainHandler.postDelayed(pendingTask = new Runnable() {
                        @Override
                        public void run() {
                            // Still paused and still counted as foreground means no resume came
                            // within 500 ms. It reports status "0" only if reporting runs and no
                            // monitor is pending.
                            if (resumed && paused) { //若app处于暂停时
                                if (reportTimer != null && monitorTimer == null) {
                                    if (!TextUtils.isEmpty(SessionManager.getInstance(activity).getToken())) {
                                        HttpApi.getInstance().switchStatus(activity, "0");
                                    }
                                }
                                resumed = false;
                                startMonitorTimer();
                            }
                        }
                    }, 500);
                }

                @Override
                public void onActivityResumed(final Activity activity) {
                    paused = false;
                    // resumed starts false, so the very first resume also takes the background
                    // path.
                    boolean wasBackground = !resumed;
                    resumed = true;

                    if (pendingTask != null) {
                        mainHandler.removeCallbacks(pendingTask);
                    }
                    if (wasBackground) {
                        // A deadline that passed while in the background kicks off at once.
                        // Otherwise the countdown restarts, and startCountDownTimer returns early
                        // if no deadline is set.
                        if (isKickOffDue()) {
                            Logger.d("ReportOnlineDurationUtil..wasBackground.shouldKickOff()");
                            doKickOff(0, kickOffMsg);
                        } else {
                            Logger.d("ReportOnlineDurationUtil..wasBackground.startCountDownTimer()");
                            startCountDownTimer(kickOffMsg);
                        }
                        stopMonitorTimer(activity);
                        //上报时长定时器停止 && 倒计时开启
                        if (reportStopped && countdownEnabled) {
                            reportStopped = false;
                            // The resumed activity becomes the context for the restarted uploads.
                            startReportTimer(activity);
                        }
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Stored in its own prefs file; apply writes to disk asynchronously while the in-memory value
     * updates at once.
     */
    public static void setKickOffDialogShown(Context context, boolean isShown) {
        context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE).edit().putBoolean("dlg_is_shown", isShown).apply();
    }

    public static boolean isKickOffDialogShown(Context context) {
        return context.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE).getBoolean("dlg_is_shown", false);
    }

    /**
     * Returns early without a future deadline. Otherwise it replaces any running countdown with
     * one ticking every second from one second out. When due, it stops itself and runs doKickOff
     * on the main thread.
     */
    public void startCountDownTimer(final String msg) {
        Logger.d("ReportOnlineDurationUtil...startCountDownTimer..msg:" + msg);
        if (!isCountdownActive()) {
            Logger.d("ReportOnlineDurationUtil...startCountDownTimer..return..endTime:" + endTime);
            return;
        }
        stopCountDownTimer();
        Logger.d("ReportOnlineDurationUtil...startCountDownTimer..start");
        if (countDownTimer == null) {
            countDownTimer = new Timer();
            countDownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Logger.d("ReportOnlineDurationUtil...mLeftSeconds:" + (endTime - nowSeconds()));
                    if (isKickOffDue()) {
                        Logger.d("ReportOnlineDurationUtil...CountDownTimer...offline..kickOff");
                        stopCountDownTimer();
                        // doKickOff runs on the main thread through a wrapper that logs any
                        // Throwable instead of letting it escape.
                        Utils.runOnMainThread(() -> kickOff(msg));
                    } else if (!countdownEnabled) {
                        Logger.d("ReportOnlineDurationUtil...CountDownTimer...reportTimer not Available");
                        stopCountDownTimer();
                    }
                }

                private void kickOff(String msg) {
                    try {
                        doKickOff(0, msg);
                    } catch (Throwable exception) {
                        ExceptionLogger.logException(exception);
                    }
                }
            }, TimeUnit.SECONDS.toMillis(1),
                    TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Always stops the running countdown first. Zero or negative seconds clear the deadline and
     * keep the old message. For example, 300 seconds at now 1000 sets endTime to 1300 and restarts
     * the countdown.
     */
    public void setEndTime(String msg, long leftSeconds) {
        Logger.d("ReportOnlineDurationUtil...setEndTime..msg:" + msg + " leftSeconds:" + leftSeconds);
        stopCountDownTimer();
        if (leftSeconds <= 0) {
            endTime = 0;
            return;
        }
        this.kickOffMsg = msg;
        endTime = nowSeconds() + leftSeconds;
        startCountDownTimer(msg);
    }

    /**
     * Disabling clears the deadline, and a running countdown stops on its next tick. Enabling
     * again does not restore the cleared deadline.
     */
    public void setCountdownEnabled(boolean enabled) {
        if (!enabled) {
            endTime = 0;
        }
        countdownEnabled = enabled;
    }

}
