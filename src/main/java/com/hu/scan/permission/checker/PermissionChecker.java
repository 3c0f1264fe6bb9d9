/*
 * One-method contract: whether a named permission counts as granted in a context.
 */
package com.hu.scan.permission.checker;

import android.content.Context;

public interface PermissionChecker {

    boolean isGranted(Context context, String permission);
}
