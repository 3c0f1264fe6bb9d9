/*
 * Handles an incoming deep link on a transparent, full-screen activity. Whether the intent arrives
 * in onCreate or onNewIntent, its data is stored in BSchemeHelper. If the helper then reports an
 * inner-web request, the activity opens it and finishes when the browser callback reports success
 * or failure. Otherwise launchOrFinish asks hasSingleActivityTask whether this activity is alone
 * in the app. If it is, the app's launcher activity is started before finishing; if not, the
 * activity simply finishes.
 */
package com.ralsatec.deep;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatec.baseact.BaseActivity;
import com.ralsatec.compat.BSchemeHelper;
import com.ralsatec.listener.IBrowserCallback;

import java.util.List;

/**
 * Deep S场景
 */
public class DeepSActivity extends BaseActivity {

    private static final String TAG = "framelib.DeepSActivity";


    /**
     * Finishes in every branch. The launcher intent is started first only when this activity
     * appears to be alone in its app's tasks, since closing it would otherwise leave the app with
     * nothing open.
     */
    private void launchOrFinish() {
        if (!hasSingleActivityTask()) {
            Log.d(TAG, "finishDeepSActivity: ");
            this.finish();
        } else {
            // This is null when the package declares no launcher entry, and then the activity just
            // finishes.
            Intent intent = getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            if (intent != null) {
                Log.d(TAG, "start launch activity");
                this.startActivity(intent);
                this.finish();
            } else {
                this.finish();
                Log.e(TAG, "Launch activity not found");
            }
        }
    }

    /**
     * 只检测一种情况，某个包名的应用只有自己的一个activity，那么就代表没有启动无
     */
    public boolean hasSingleActivityTask() {
        // Each app task's activity count is reduced by one for a top activity and by one for a
        // base activity from another package, and any task left with more than one means false.
        // For example, 3 activities with a foreign top give 2, so the result is false. A task
        // holding only this activity gives 1, and the loop goes on. No tasks, a null service or
        // any thrown error all end in true.
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.AppTask> appTasks = am.getAppTasks();
                if (appTasks != null && !appTasks.isEmpty()) {
                    Log.d(TAG, "appTasks: " + (appTasks.size()));
                    for (ActivityManager.AppTask appTask : appTasks) {
                        int activityCount0 = appTask.getTaskInfo().numActivities;
                        Log.d(TAG, "activityCount0: " + (activityCount0));
                        ComponentName baseActivity = appTask.getTaskInfo().baseActivity;
                        ComponentName topActivity = appTask.getTaskInfo().topActivity;
                        Log.d(TAG, "baseActivityName: " + (baseActivity));
                        Log.d(TAG, "topActivityName: " + (topActivity));

                        int activityCount1 = activityCount0;
                        if (topActivity != null) {
                            Log.d(TAG, "topPackageName: " + (topActivity.getPackageName()));
                            Log.d(TAG, "topClassName: " + (topActivity.getClassName()));
                            String topPackageName = topActivity.getPackageName();
                            if (!topPackageName.equals(this.getPackageName())) {
                                activityCount1--;
                            }
                        }
                        if (baseActivity != null) {
                            String basePackageName = baseActivity.getPackageName();
                            Log.d(TAG, "basePackageName: " + (basePackageName));
                            if (!basePackageName.equals(this.getPackageName())) {
                                activityCount1--;
                            }
                        }
                        Log.d(TAG, "activityCount1: " + (activityCount1));
                        if (activityCount1 <= 1) {
                            // 没有打开了
                            continue;
                        } else {
                            return false;
                        }
                    }
                } else {
                    Log.d(TAG, "appTasks is null or empty");
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Reached when no task has more than one own activity, and also after an exception, so a
        // failure makes launchOrFinish start the launcher activity.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate..start");
        // The empty transparent view gives the activity content without any visible UI while it
        // decides where to go.
        View renderView = new View(this);
        // 透明背景
        renderView.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        setContentView(renderView, params);
        Intent intent = this.getIntent();
        if (intent != null) {
            Uri data = intent.getData();
            // The data, which may be null, is handed over before isOpenInnerWebIntent is queried.
            BSchemeHelper.getInstance().putDeepLinkData(data);
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                BSchemeHelper.getInstance().openInnerWeb(this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String argString) {
                       finish();
                    }


                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        finish();
                    }
                });
                // Returning here skips launchOrFinish, and the activity stays until one of the
                // callbacks finishes it.
                return;
            }
        }
        // Reached when there is no intent or no inner-web request.
        launchOrFinish();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Repeats the onCreate handling for an intent delivered to an existing instance, without
        // building the transparent view again.
        super.onNewIntent(intent);
        Log.d(TAG, "onNewIntent..start");
        if (intent != null) {
            Uri data = intent.getData();
            BSchemeHelper.getInstance().putDeepLinkData(data);
            if (BSchemeHelper.getInstance().isOpenInnerWebIntent()) {
                BSchemeHelper.getInstance().openInnerWeb(this, new IBrowserCallback() {
                    @Override
                    public void onSuccess(String argString) {
                        finish();
                    }


                    @Override
                    public void onFailed(String errorCode, String errorMsg) {
                        finish();
                    }
                });
                return;
            }
        }
        launchOrFinish();
    }
}
