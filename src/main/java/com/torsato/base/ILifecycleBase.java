/*
 * Lets a channel follow the host app: one hook for application init, and one for each activity
 * lifecycle step, new intent or activity result, each given the activity.
 */
package com.torsato.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface ILifecycleBase {

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
