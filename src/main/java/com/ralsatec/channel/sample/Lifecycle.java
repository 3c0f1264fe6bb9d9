/*
 * Implements the lifecycle callbacks of a sample channel. Each Activity callback writes its name
 * to the debug log and appends the same name to the lifecycle history kept by HistoryUtils, so the
 * sample can show which callbacks fired and in what order. onApplicationInit only logs and records
 * nothing.
 */
package com.ralsatec.channel.sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.channel.sample.utils.HistoryUtils;

/**
 * 更多接口请参考父类接口方法注释；
 */
public class Lifecycle implements ILifecycleBase {
    private static final String TAG = "ralsatec.sample.life";

    /**
     * Static and not part of the interface, so it runs only where something calls it directly; it
     * records the name without the trailing "s".
     */
    public static void onRequestPermissionsResults(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        HistoryUtils.putToLifeCycleHistory("onRequestPermissionsResult");
    }


    @Override
    public void onActivityResult(Activity activity, int i, int i1, Intent intent) {
        // The request code, result code and intent are ignored; only the event name is kept.
        Log.d(TAG, "onActivityResult");
        HistoryUtils.putToLifeCycleHistory("onActivityResult");
    }

    @Override
    public void onApplicationInit(Context context) {
        // The only callback that leaves no history entry.
        Log.d(TAG, "onApplicationInit");
    }

    @Override
    public void onCreate(Activity activity) {
        Log.d(TAG, "onCreate");
        HistoryUtils.putToLifeCycleHistory("onCreate");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
        HistoryUtils.putToLifeCycleHistory("onDestroy");
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent");
        HistoryUtils.putToLifeCycleHistory("onNewIntent");
    }

    @Override
    public void onPause(Activity activity) {
        Log.d(TAG, "onPause");
        HistoryUtils.putToLifeCycleHistory("onPause");
    }

    @Override
    public void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
        HistoryUtils.putToLifeCycleHistory("onRestart");
    }

    @Override
    public void onResume(Activity activity) {
        Log.d(TAG, "onResume");
        HistoryUtils.putToLifeCycleHistory("onResume");
    }

    @Override
    public void onStart(Activity activity) {
        Log.d(TAG, "onStart");
        HistoryUtils.putToLifeCycleHistory("onStart");
    }

    @Override
    public void onStop(Activity activity) {
        Log.d(TAG, "onStop");
        HistoryUtils.putToLifeCycleHistory("onStop");
    }
}
