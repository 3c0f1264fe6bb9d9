package com.ralsatec.utils;

import android.app.Activity;
import android.graphics.Point;
import android.view.Window;

/**
 * The core's names for com.ralsatec.official.util.WindowUtils (full screen, immersive bars, the
 * not-focusable flag around show()), which does the work, plus the real screen size.
 */
public class WindowUtils {

    public static void setFullscreenLayout(Window window) {
        com.ralsatec.official.util.WindowUtils.setupFullscreenWindow(window);
    }

    public static void setImmersiveUi(Window window) {
        com.ralsatec.official.util.WindowUtils.applyImmersiveUi(window);
    }

    public static void addWindowFlags(Window window) {
        com.ralsatec.official.util.WindowUtils.addWindowFlags(window);
    }

    public static void removeWindowFlags(Window window) {
        com.ralsatec.official.util.WindowUtils.clearWindowFlags(window);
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
