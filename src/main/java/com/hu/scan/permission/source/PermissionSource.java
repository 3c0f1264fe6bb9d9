package com.hu.scan.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * Who asks for permissions: gives the context, starts screens, and tells whether the system would
 * still show a rationale for a permission (false once it was denied for good).
 */
public abstract class PermissionSource {

    public abstract Context getContext();

    public abstract void startActivity(Intent intent);

    public abstract void startActivityForResult(Intent intent, int requestCode);

    public abstract boolean hasPermission(String permission);
}
