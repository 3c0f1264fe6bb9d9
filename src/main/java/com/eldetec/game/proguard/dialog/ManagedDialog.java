package com.eldetec.game.proguard.dialog;

import android.content.Intent;
import android.content.res.Configuration;

/**
 * A dialog on DialogStackManager's per-activity stack: shown, paused and resumed with the stack,
 * and handed the host activity's callbacks.
 */
public interface ManagedDialog {
    boolean isFinishing();

    void show();

    void finish();

    void onPause();

    void onResume();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onNewIntent(Intent intent);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
