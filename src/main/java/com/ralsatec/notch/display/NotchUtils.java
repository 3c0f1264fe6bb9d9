/*
 * Static helpers that read screen, window and system-bar sizes for an Android app. Bar heights
 * come from framework dimen resources looked up by name. The full screen size comes from the
 * default display through reflection, with a fallback to display metrics. getCenteredRect combines
 * that size with the current orientation to place a rectangle on a screen edge, and the activity
 * helpers all go through the decor view's content view.
 */
package com.ralsatec.notch.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

public class NotchUtils {
    public static int getNavigationBarHeight(Context context) {
        return getSystemDimen(context, "navigation_bar_height");
    }

    public static Rect getVisibleDisplayFrame(Activity activity) {
        View contentView = getContentView(activity);
        Rect rect = new Rect();
        // Fills rect with the part of the window not covered by system decorations such as the
        // status bar, in screen coordinates.
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    public static int getContentViewHeight(Activity activity) {
        // Gives 0 until the content view has been laid out.
        return getContentView(activity).getHeight();
    }

    public static boolean isPortrait(Context context) {
        // 1 is Configuration.ORIENTATION_PORTRAIT, so landscape and undefined orientations both
        // give false.
        return context.getResources().getConfiguration().orientation == 1;
    }

    private static int getSystemDimen(Context context, String str) {
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier(str, "dimen", "android");
        // getIdentifier returns 0 when no such dimen exists, so a missing resource gives a size of
        // 0 instead of an exception.
        if (identifier > 0) {
            return resources.getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int[] getRealScreenSize(Context context) {
        int height;
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int metricsHeight = displayMetrics.heightPixels;
        try {
            Point point = new Point();
            // If getRealSize is absent or throws, the width keeps its metrics value because
            // point.x is read only after a successful call, and the height falls back to
            // metricsHeight.
            Display.class.getMethod("getRealSize", Point.class).invoke(defaultDisplay, point);
            width = point.x;
            height = point.y;
        } catch (Throwable unused) {
            height = metricsHeight;
        }
        return new int[]{width, height};
    }

    public static int getStatusBarHeight(Context context) {
        return getSystemDimen(context, "status_bar_height");
    }

    // Rect of length "size" centred along the top edge (portrait) or left edge (landscape), reaching "depth" inwards.
    public static Rect getCenteredRect(Context context, int size, int depth) {
        int[] realScreenSize = getRealScreenSize(context);
        int left = 0;
        int screenWidth = realScreenSize[0];
        int screenHeight = realScreenSize[1];
        int top;
        int right;
        int bottom;
        if (isPortrait(context)) {
            // Integer division rounds down: a 1080-wide screen with size 200 gives left 440, right
            // 640 and bottom equal to depth.
            left = (screenWidth - size) / 2;
            top = 0;
            right = size + left;
            bottom = depth;
        } else {
            // left stays 0 here, so the rect spans x from 0 to depth.
            top = (screenHeight - size) / 2;
            right = depth;
            bottom = size + top;
        }
        return new Rect(left, top, right, bottom);
    }

    public static View getContentView(Activity activity) {
        // findViewById returns null if no view carries the content id.
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
