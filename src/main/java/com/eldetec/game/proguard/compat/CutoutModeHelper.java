package com.eldetec.game.proguard.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.WindowManager;

/**
 * Sets a window's display-cutout mode (API 28+; callers check the version).
 */
public final class CutoutModeHelper {
    private CutoutModeHelper() {
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static void setCutoutMode(WindowManager.LayoutParams params, int mode) {
        params.layoutInDisplayCutoutMode = mode;
    }
}
