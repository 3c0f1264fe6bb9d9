package com.hu.scan.permission.checker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * The runtime grant as the package manager records it; before API 23 every permission is granted
 * at install.
 */
public class LegacyChecker implements PermissionChecker {

    @Override
    public boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
