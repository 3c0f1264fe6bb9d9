/*
 * Permission source backed by one Activity: the context, screen starts and results all go through
 * that activity.
 */
package com.hu.scan.permission.source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class ActivityProvider extends PermissionSource {

    private final Activity activity;

    public ActivityProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns the activity's rationale flag, not the grant. Below API 23 it is always false,
     * matching grants made at install.
     */
    @Override
    public boolean hasPermission(String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }
}
