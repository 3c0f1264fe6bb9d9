package com.hu.scan.permission.source;

import android.content.Context;
import android.content.Intent;

/**
 * A context that is no activity: screens start in a new task, and it never shows a rationale.
 */
public class ContextProvider extends PermissionSource {

    private final Context context;

    public ContextProvider(Context context) {
        this.context = context;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivity(intent);
    }

    @Override
    public boolean hasPermission(String permission) {
        return false;
    }
}
