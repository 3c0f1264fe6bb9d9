/*
 * Tracks the most recently resumed activity through lifecycle callbacks, holding it weakly so the
 * tracker never keeps a finished activity alive.
 */
package com.eldetec.game.proguard.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Remembers the host app's last resumed activity.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public WeakReference<Activity> activityRef;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one, so an older activity
        // finishing after a newer one resumed leaves the reference in place.
        if (activityRef != null && activityRef.get() == activity) {
            activityRef = null;
        }
    }
}
