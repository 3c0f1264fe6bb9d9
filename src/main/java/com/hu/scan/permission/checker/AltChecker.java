package com.hu.scan.permission.checker;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * The runtime grant, then the app op behind it: a permission the user turned off in the app ops
 * (some vendor ROMs do so while the grant stays) counts as denied.
 */
public class AltChecker implements PermissionChecker {

    private final PermissionChecker grant = new LegacyChecker();

    @Override
    public boolean isGranted(Context context, String permission) {
        if (!grant.isGranted(context, permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String op = AppOpsManager.permissionToOp(permission);
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (op == null || appOps == null) {
            return true;
        }
        return appOps.checkOpNoThrow(op, Process.myUid(), context.getPackageName()) != AppOpsManager.MODE_IGNORED;
    }
}
