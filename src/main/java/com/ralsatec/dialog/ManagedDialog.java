package com.ralsatec.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

/**
 * Dialog kept in a per-activity stack by DialogStackManager.
 */
public interface ManagedDialog {
    void pause();

    void close();

    void show();

    void destroy();

    void detach();

    /**
     * DialogStackManager drops entries returning true, and sends no further callbacks to them.
     */
    boolean isDismissed();

    void onShown();

    void setDismissable(boolean dismissable);


    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    View getContentView();

    View getRootView();

    void onConfigurationChanged(Configuration newConfig);
}
