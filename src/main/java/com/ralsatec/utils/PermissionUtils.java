/*
 * Reports whether the app's own package holds a named permission by asking
 * PackageManager.checkPermission with the package name; any result other than a grant, or any
 * exception, gives false.
 */
package com.ralsatec.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {


    public static boolean hasPermission(Context context, String permission) {
        try {
            int permissionState = context.getPackageManager().checkPermission(permission,
                    context.getPackageName());
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
