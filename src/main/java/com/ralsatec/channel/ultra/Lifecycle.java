/*
 * Keeps the official SDK told which activity is in front. Application init sets up its compat
 * helper, registers the activity holder when given the Application, and creates the manager.
 * Activity create and resume then store the activity as current. Every other event does nothing.
 */
package com.ralsatec.channel.ultra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralsatec.base.ILifecycleBase;
import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.util.ActivityHolder;

/**
 * The official SDK needs only to know the activity in front; the rest of the lifecycle is its
 * own host activity's.
 */
public class Lifecycle implements ILifecycleBase {
    private static final Lifecycle INSTANCE = new Lifecycle();

    public static Lifecycle getInstance() {
        return INSTANCE;
    }

    @Override
    public void onApplicationInit(Context context) {
        CompatHelper.init(context);
        // Only an Application can be registered; any other Context skips this step silently and
        // still goes on to create the manager.
        if (context instanceof Application) ActivityHolder.register((Application) context);
        RalsaTecManager.getInstance(context);
    }

    @Override public void onCreate(Activity activity) { ActivityHolder.getInstance().setCurrentActivity(activity); }
    @Override public void onStart(Activity activity) { }
    @Override public void onRestart(Activity activity) { }
    /**
     * Resume sets the current activity again, so returning from another activity makes this one
     * current once more.
     */
    @Override public void onResume(Activity activity) { ActivityHolder.getInstance().setCurrentActivity(activity); }
    @Override public void onPause(Activity activity) { }
    @Override public void onStop(Activity activity) { }
    @Override public void onDestroy(Activity activity) { }
    @Override public void onNewIntent(Activity activity, Intent intent) { }
    @Override public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }
}
