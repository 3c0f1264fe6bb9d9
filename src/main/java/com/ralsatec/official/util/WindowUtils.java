/*
 * Changes flags and system UI settings on a Window. Each method returns at once for a null window
 * and swallows any Throwable, so a failure never reaches the caller.
 */
package com.ralsatec.official.util;

import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.eldetec.game.proguard.compat.CutoutModeHelper;

public class WindowUtils {

    /**
     * Clears FLAG_NOT_FOCUSABLE so the window can take focus and key input; addWindowFlags sets it
     * again.
     */
    public static void clearWindowFlags(Window window) {
        if (window == null) {
            return;
        }

        try {
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable ignored) {
        }
    }

    public static void addWindowFlags(Window window) {
        if (window == null) {
            return;
        }

        try {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Throwable ignored) {
        }
    }



    /**
     * requestFeature must run before the window's content is set. Otherwise Android throws, the
     * catch hides it, and the fullscreen and cutout steps after it are skipped.
     */
    public static void setupFullscreenWindow(Window window) {
        if (window == null) {
            return;
        }

        try {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 28) {
                    // The attributes are read, changed and written back, because changing the
                    // returned params has no effect until setAttributes is called.
                    WindowManager.LayoutParams params = window.getAttributes();
                    CutoutModeHelper.setCutoutMode(params, 1);
                    window.setAttributes(params);
            }

        } catch (Throwable ignored) {
        }
    }

    public static void applyImmersiveUi(Window window) {
        if (window == null) {
            return;
        }
        try {
            View decorView = window.getDecorView();
            // SYSTEM_UI_FLAG_VISIBLE is 0 and adds nothing. The LAYOUT flags let content draw
            // behind the bars, and HIDE_NAVIGATION with FULLSCREEN hides them. IMMERSIVE_STICKY
            // lets a swipe show them briefly before they hide again.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable ignored) {
        }
    }



}
