/*
 * Declares the lifecycle events a channel receives from its host: one application-wide init that
 * takes a plain Context, then per-activity events from create through destroy, plus new intents
 * and activity results.
 */
package com.ralsatec.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * The host's lifecycle events as a channel receives them.
 */
public interface ILifecycleBase {
    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
