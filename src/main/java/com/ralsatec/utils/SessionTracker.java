/*
 * Tracks whether the app is in the foreground and keeps a periodic online report running while the
 * user stays in it. startReportingOnline starts a Timer that calls HttpApi.reportOnlineMsg at once
 * and then every 300 s. registerLifecycle installs callbacks in which a pause posts a check 500 ms
 * later; if no resume cancels it, the app counts as backgrounded and a 60 s one-shot timer is
 * armed. When that timer fires, onBackgroundTimeout stops reporting and sets needRelogin. A resume
 * cancels the background timer and restarts reporting when a user is logged in and needRelogin is
 * set; resumes of activities other than SdkSplashActivity also run scheme handling and, when
 * configured, a clipboard check.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.ralsatec.SdkSplashActivity;
import com.ralsatec.RalsaTec;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.http.HttpApi;

import java.util.Timer;
import java.util.TimerTask;

public class SessionTracker {

    private static final String LOG_TAG = "frameLib.rous";
    /**
     * Non-null means reporting is active; startBackgroundTimer requires it, and
     * onBackgroundTimeout cancels it and sets it back to null.
     */
    private Timer reportTimer = null;
    private Timer backgroundTimer = null;
    /**
     * Set by onBackgroundTimeout and cleared on a foreground resume, when reporting is restarted
     * with the saved activity and role.
     */
    private Boolean needRelogin = false;
    /**
     * Copied from the arguments on each report tick, so a restart after a timeout reuses the last
     * values; both stay null if no tick has run yet.
     */
    private Activity currentActivity = null;
    private RoleInfo roleInfo = null;
    /**
     * 300 * 1000 = 300000 ms, so the report repeats every five minutes; the background delay is
     * 60000 ms, one minute.
     */
    private static final int REPORT_INTERVAL_MS = 300 * 1000;
    private static final int BACKGROUND_DELAY_MS = 60 * 1000;
    /**
     * Grace window for activity switches: pausing one activity and resuming another within 500 ms
     * does not count as going to the background.
     */
    public static final int SWITCH_DELAY_MS = 500;
    private boolean inForeground = false;
    private boolean isPaused = true;
    private static volatile SessionTracker instance;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that first calls
     * getInstance; on a thread without a Looper the constructor throws.
     */
    private Handler mainHandler = new Handler();
    /**
     * The one pending pause check; each pause replaces it and each resume removes it.
     */
    private Runnable pendingCheck;

    private SessionTracker() {
    }

    public static SessionTracker getInstance() {
        if (instance == null) {
            synchronized (SessionTracker.class) {
                if (instance == null) {
                    instance = new SessionTracker();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the timer to report the user is online.
     */
    public void startReportingOnline(final Activity activity, final RoleInfo roleInfo) {
        try {
            // Only one report timer exists. A second call while it runs only logs, and the timer
            // keeps the activity and role it was first given.
            if (reportTimer == null) {
                Log.d(LOG_TAG, "rpt_ol_msg...if");
                reportTimer = new Timer();
                // A delay of 0 makes the first report immediate; the task runs on the Timer's own
                // thread, not the main thread.
                reportTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "rpt_ol_msg");
                        currentActivity = activity;
                        SessionTracker.this.roleInfo = roleInfo;
                        HttpApi.getInstance().reportOnlineMsg(activity, roleInfo);
                    }
                }, 0, REPORT_INTERVAL_MS);
            } else {
                Log.d(LOG_TAG, "rpt_ol_msg...else");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers activity lifecycle callbacks to track foreground/background
     * transitions.
     */
    public void registerLifecycle(Application app) {
        try {
            // The callbacks apply to every activity in the app, and each call to this method
            // registers another set.
            app.registerActivityLifecycleCallbacks(
                    new Application.ActivityLifecycleCallbacks() {
                        @Override
                        public void onActivityPaused(Activity activity) {
                            // Trace: activity A pauses at t=0 and a check is posted for t=500. If
                            // B resumes at t=200, isPaused becomes false and the check is removed,
                            // so the app stays in the foreground. If nothing resumes, the check at
                            // t=500 sees inForeground and isPaused, flips to background and arms
                            // the background timer.
                            isPaused = true;
                            // Removing the earlier check means only the latest pause decides the
                            // transition.
                            if (pendingCheck != null) {
                                mainHandler.removeCallbacks(pendingCheck);
                            }
                            pendingCheck = new Runnable() {
                                @Override
                                public void run() {
                                    if (inForeground && isPaused) {
                                        Log.d(LOG_TAG, "f2b");
                                        inForeground = false;
                                        startBackgroundTimer();
                                    } else {
                                        Log.d(LOG_TAG, "still in f");
                                    }
                                }
                            };
                            mainHandler.postDelayed(pendingCheck, SWITCH_DELAY_MS);
                        }

                        @Override
                        public void onActivityResumed(Activity activity) {
                            isPaused = false;
                            // True on the first resume, because inForeground starts false, and
                            // after a pause check has flipped the state.
                            boolean wasBackground = !inForeground;
                            inForeground = true;
                            if (pendingCheck != null) {
                                mainHandler.removeCallbacks(pendingCheck);
                            }
                            if (wasBackground) {
                                Log.d(LOG_TAG, "b2f");
                                // A resume within 60 s keeps reporting alive. After a timeout,
                                // reportTimer is null and needRelogin is true, so reporting
                                // restarts below. Without user info, needRelogin stays set until a
                                // later foreground resume.
                                cancelBackgroundTimer();
                                if (RalsaTec.getInstance().getUserInfo() != null) {
                                    if (needRelogin) {
                                        needRelogin = false;
                                        startReportingOnline(currentActivity, roleInfo);
                                    }
                                }
                            } else {
                                Log.d(LOG_TAG, "still in f");
                            }
                            Log.d(LOG_TAG, "activity name:" + activity.getLocalClassName());

                            // Skip scheme and clipboard handling on the splash screen
                            if (SdkSplashActivity.class.isAssignableFrom(activity.getClass())) {
                                Log.d(LOG_TAG, "shanping activity:");
                            } else {
                                // This branch runs on every resume of a non-splash activity,
                                // including switches within the foreground.
                                BSchemeHelper.getInstance().startSchemeFunction(activity);
                                if (SdkContext.getInstance().getConfig().isClipboardOpen()) {
                                    SdkContext.getInstance().checkClipboard(activity);
                                }
                            }
                        }

                        @Override
                        public void onActivityDestroyed(Activity activity) {
                        }

                        @Override
                        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        }

                        @Override
                        public void onActivityStopped(Activity activity) {
                        }

                        @Override
                        public void onActivityStarted(Activity activity) {
                        }

                        @Override
                        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startBackgroundTimer() {
        try {
            // Arms only while reporting is active and no background timer is pending, so repeated
            // calls do not stack timers.
            if (reportTimer != null && backgroundTimer == null) {
                Log.d(LOG_TAG, "stmt");
                backgroundTimer = new Timer();
                // A one-shot task on the Timer thread, so onBackgroundTimeout changes reportTimer
                // off the main thread.
                backgroundTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        onBackgroundTimeout();
                    }
                }, BACKGROUND_DELAY_MS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelBackgroundTimer() {
        try {
            // Timer.cancel drops the scheduled task; clearing the field lets startBackgroundTimer
            // arm a new one.
            if (backgroundTimer != null) {
                Log.d(LOG_TAG, "smt");
                backgroundTimer.cancel();
                backgroundTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when app stays in background longer than allowed time.
     */
    public void onBackgroundTimeout() {
        try {
            // Clearing reportTimer lets startReportingOnline create a fresh timer on the next
            // restart. backgroundTimer is not cleared here, so no new background timer can be
            // armed until a resume calls cancelBackgroundTimer.
            if (reportTimer != null) {
                Log.d(LOG_TAG, "srt");
                reportTimer.cancel();
                reportTimer = null;
                needRelogin = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
