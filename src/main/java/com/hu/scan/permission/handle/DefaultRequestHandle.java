/*
 * Builds the app-details settings intent for the source's package and starts it through the
 * source, asking for a result when a request code was set.
 */
package com.hu.scan.permission.handle;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.hu.scan.permission.RequestHandle;
import com.hu.scan.permission.source.PermissionSource;

/**
 * Sends the user to this app's settings page, where denied permissions can be turned on by hand.
 */
public class DefaultRequestHandle implements RequestHandle {

    private final PermissionSource source;
    /**
     * -1 means no code was set, and launch then starts the screen without asking for a result. Any
     * code of 0 or above, for example 7, makes launch call startActivityForResult(intent, 7).
     */
    private int requestCode = -1;

    public DefaultRequestHandle(PermissionSource source) {
        this.source = source;
    }

    @Override
    public void setRequestCode(int code) {
        this.requestCode = code;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void launch() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", source.getContext().getPackageName(), null));
        if (requestCode >= 0) {
            source.startActivityForResult(intent, requestCode);
        } else {
            source.startActivity(intent);
        }
    }
}
