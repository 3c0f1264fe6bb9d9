package com.ralsatec.official.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ralsatec.official.compat.CompatHelper;
import com.ralsatec.official.dialog.DialogLauncher;

import java.lang.ref.WeakReference;

/**
 * Remembers the activity in front, fed by activity callbacks that RalsaTecManager registers; the
 * float button moves along with it.
 */
public class ActivityHolder implements Application.ActivityLifecycleCallbacks {
    private static final ActivityHolder INSTANCE = new ActivityHolder();
    private static boolean registered;
    private WeakReference<Activity> current = new WeakReference<>(null);

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    public static synchronized void register(Application app) {
        if (!registered && app != null) {
            registered = true;
            app.registerActivityLifecycleCallbacks(INSTANCE);
        }
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public void setCurrentActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override public void onActivityCreated(Activity a, Bundle b) { setCurrentActivity(a); }
    @Override public void onActivityStarted(Activity a) { }
    /** The float button, while switched on, follows the activity in front. */
    @Override public void onActivityResumed(Activity a) {
        setCurrentActivity(a);
        CompatHelper.floatShowDifferent(a, null);
    }
    @Override public void onActivityPaused(Activity a) { }
    @Override public void onActivityStopped(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
    /** The SDK dialogs of a destroyed activity are closed. */
    @Override public void onActivityDestroyed(Activity a) {
        DialogLauncher.onDestroy(a);
        if (current.get() == a) current = new WeakReference<>(null);
    }
}
