package com.ralsatec.utils;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window setup for the SDK's dialogs and activities: full screen, immersive bars, the
 * not-focusable flag around show(). Same jobs as com.ralsatec.official.util.WindowUtils
 * (setupFullscreenWindow / applyImmersiveUi / addWindowFlags / clearWindowFlags) under the names
 * the core calls, plus the real screen size.
 */
public class WindowUtils {

    public static void setFullscreenLayout(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(params);
            }
        } catch (Throwable ignored) {
        }
    }

    public static void setImmersiveUi(Window window) {
        if (window == null) {
            return;
        }
        try {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable ignored) {
        }
    }

    public static void addWindowFlags(Window window) {
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static void removeWindowFlags(Window window) {
        if (window != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    public static Point getRealScreenSize(Activity activity) {
        try {
            Point size = new Point();
            activity.getWindowManager().getDefaultDisplay().getRealSize(size);
            return size;
        } catch (Exception e) {
            return null;
        }
    }
}
