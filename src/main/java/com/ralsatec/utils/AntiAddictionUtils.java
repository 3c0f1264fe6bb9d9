/*
 * Enforces a daily cutoff time for minor accounts. startMonitoring reads the cutoff from the
 * logged-in user's server message and, if there is one, registers a receiver for the system's
 * once-a-minute time tick. Each tick runs a check through TaskRunner that compares the current
 * HH:mm with the cutoff. Once the cutoff is reached, the check shows a kick-off dialog with no
 * back or close button. A SharedPreferences flag shows the dialog only once until the next
 * startMonitoring call resets it; stopMonitoring clears the cutoff and unregisters the receiver.
 */
package com.ralsatec.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.ralsatec.bean.UserInfo;
import com.ralsatec.dialog.DialogStackManager;
import com.ralsatec.dialog.KickOffDialog2;
import com.ralsatec.error.ErrorUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AntiAddictionUtils {

    public static class TimeTickReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                checkAndShowDialog(context);
            }
        }
    }

    private static TimeTickReceiver timeTickReceiver;
    /**
     * startMonitoring sets this and stopMonitoring clears it; while it is null or empty, no
     * restriction applies even if a tick still arrives.
     */
    private static String minorsLoginEndTime;

    private static String TAG = "frameLib.anti";

    public static String getTag() {
        return TAG;
    }

    public static String getMinorsLoginEndTime() {
        String endTime = null;
        try {
            UserInfo info = SdkContext.getInstance().getUserInfo();
            if (null != info) {
                String serverJsonStr = info.getServerMessage();
                JSONObject jp = new JSONObject(serverJsonStr);
                // optString gives an empty string when the key is absent, which startMonitoring
                // treats as no cutoff; a null or malformed message throws inside the try, and the
                // method returns null.
                endTime = jp.optString("minorsLoginEndTime");
            }
        } catch (Exception ignored) {

        }
        return endTime;
    }

    private static boolean isPastEndTime() {
        boolean flag = false;
        try {
            if (!TextUtils.isEmpty(minorsLoginEndTime)) {
                String minuteString = new SimpleDateFormat("HH:mm").format(new Date());
                Log.d(TAG, "svr=" + minorsLoginEndTime + " cur=" + minuteString);
                // A lexical comparison matches time order because both strings are zero-padded
                // 24-hour HH:mm. Example: with cutoff "21:30" and current time "21:45" the user is
                // restricted; at "00:05" the current time sorts before the cutoff, so the
                // restriction lifts after midnight.
                flag = (minorsLoginEndTime.compareTo(minuteString) <= 0);
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
        return flag;
    }

    public static void setDialogShown(Context ctx, boolean flag) {
        // The flag lives in preferences rather than in a field, so the shown state outlives the
        // process until startMonitoring resets it.
        SharedPreferences sp = ctx.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE);
        sp.edit().putBoolean("dlg_is_shown", flag).apply();
    }

    public static boolean isDialogShown(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("kickoff_dlg", Context.MODE_PRIVATE);
        return sp.getBoolean("dlg_is_shown", false);
    }

    public static boolean isRestricted() {
        return isPastEndTime();
    }

    public static void checkAndShowDialog(Context ctx) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "time tick");
                    if (AntiAddictionUtils.isRestricted()) {
                        if (!AntiAddictionUtils.isDialogShown(ctx)) {
                            Log.d(TAG, "show dlg");
                            Activity act = SdkContext.getInstance().getActivity();
                            DialogStackManager.ChainMap<String, Object> params = DialogStackManager.newParams();
                            DialogStackManager.showDialog(act, KickOffDialog2.class,
                                    params.with("key_show_back", Boolean.FALSE).with("key_show_close", Boolean.FALSE));

                            // Setting the flag after showing the dialog makes later ticks skip it;
                            // the activity opens the same named preferences file as the other
                            // calls.
                            AntiAddictionUtils.setDialogShown(act, true);
                        }
                    }
                } catch (Exception e) {
                    ErrorUtils.printExceptionInfo(e);
                }
            }
        });
    }

    public static void stopMonitoring(Context ctx) {
        try {
            Log.d(TAG, "stop");
            minorsLoginEndTime = null;
            if (timeTickReceiver != null) {
                ctx.unregisterReceiver(timeTickReceiver);
                timeTickReceiver = null;
            }
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }

    public static void startMonitoring(Context ctx) {
        try {
            Log.d(TAG, "start");
            String endTime = getMinorsLoginEndTime();
            if (!TextUtils.isEmpty(endTime)) {
                // The receiver is registered at most once; a repeated start only refreshes the
                // cutoff.
                if (timeTickReceiver == null) {
                    IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
                    TimeTickReceiver re = new AntiAddictionUtils.TimeTickReceiver();
                    // From API 33, registerReceiver takes a flag that declares whether the
                    // receiver is exported.
                    if (Build.VERSION.SDK_INT >= 33) {
                        ctx.registerReceiver(re, filter, Context.RECEIVER_EXPORTED);
                    } else {
                        ctx.registerReceiver(re, filter);
                    }

                    timeTickReceiver = re;
                }
                minorsLoginEndTime = endTime;
            } else {
                stopMonitoring(ctx);
            }
            // The flag is reset on every start, even when there is no cutoff, so a new session can
            // show the dialog again.
            setDialogShown(ctx, false);
        } catch (Exception e) {
            ErrorUtils.printExceptionInfo(e);
        }
    }
}
