/*
 * Static helpers that adjust an Activity's window and orientation and read the display's size and
 * rotation. The window methods accept null and return early, and they wrap their calls in
 * try/catch blocks that discard failures, so a failed step leaves the window unchanged without a
 * log line. The orientation methods request landscape, and lockLandscapeOnFoldable adds a bounds
 * check on API 30 and above. isLongScreen measures the window with WindowMetrics on API 30 and
 * above and falls back to Configuration dp sizes otherwise.
 */
package com.eldetec.game.proguard.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowMetrics;

import com.eldetec.game.proguard.compat.CutoutModeHelper;

/**
 * 屏幕工具类
 */

public class ScreenUtil {

    public static void clearFullscreenFlag(Window win) {
        if (win == null) {
            return;
        }
        try {
            win.clearFlags(8);
        } catch (Throwable e) {
        }

    }

    public static void addFullscreenFlag(Window win) {
        if (win == null) {
            return;
        }
        try {
            win.addFlags(8);
        } catch (Throwable e) {
        }
    }

    public static void setLandscape(Activity activity) {
        activity.setRequestedOrientation(6);
    }
    
    
    public static void lockLandscapeOnFoldable(Activity activity) {
        // ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE 是 Android SDK 提供的常量，对应值为 0。
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // 针对 Android 11 (SDK 30) 及以上版本的特殊兜底
        // 在 Android 11 及以上，系统 API 提供了获取“当前窗口真实尺寸”的能力。
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // An exception while reading metrics is logged and leaves the landscape request made
            // above in place.
            try {
                //  获取当前窗口实时度量指标
                WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
                //  获取窗口边界矩形（即逻辑屏幕显示的宽高）
                Rect bounds = metrics.getBounds();
                //  判定逻辑：如果当前宽度小于高度，说明还是竖着的
                // bounds.width() 和 bounds.height() 随着设备旋转会动态变化。
                if (bounds.width() < bounds.height()) {
                    //  触发强制横屏切换
                    LogUtil.debug("检测到折叠屏可能处于竖屏状态，强制切换横屏");
                    // For example, bounds of 1080 x 2400 have width below height, so a second,
                    // sensor-based landscape request is made.
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
            } catch (Exception e) {
                LogUtil.error("处理折叠屏状态异常" + e.toString());
            }
        }
    }

    public static void enableFullscreen(Window window) {
        if (window == null) {
            return;
        }
        try {
            // Android requires requestFeature before the content view is set; if it throws here,
            // the flag and cutout steps below are skipped too, since they share one try block.
            window.requestFeature(1);
            // setFlags(flags, mask) changes only the bits in the mask, so other window flags keep
            // their values.
            window.setFlags(1024, 1024);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attr = window.getAttributes();
                // setAttributes is called after the edit so the window applies the changed
                // parameters.
                CutoutModeHelper.setCutoutMode(attr, 1);
                window.setAttributes(attr);
            }
        } catch (Throwable e) {
        }
    }

    public static int getRequestedOrientation(Activity activity) {
        return activity.getRequestedOrientation();
    }

    public static Point getRealScreenSize(Context context) {
        // On a failure after this point, such as a null context, the Point already created is
        // returned with its initial 0, 0.
        Point size = null;
        try {
            size = new Point();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // getRealSize includes the areas taken by system bars.
            display.getRealSize(size);
        } catch (Exception e) {
        }
        return size;
    }

    public static int getScreenRotationDegrees(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degress;
        switch (rotation) {
            case Surface.ROTATION_90:
                degress = 90;
                break;
            case Surface.ROTATION_180:
                degress = 180;
                break;
            case Surface.ROTATION_270:
                degress = 270;
                break;
            case Surface.ROTATION_0:
            // Unknown rotation values also map to 0 degrees.
            default:
                degress = 0;
        }
        return degress;
    }

    public static void hideSystemUi(Window window) {
        if (window == null) {
            return;
        }
        try {
            // All six flags are applied in one call; IMMERSIVE_STICKY lets the bars reappear on a
            // swipe and hide again.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } catch (Throwable e) {
        }
    }

    public static boolean isLongScreen(Activity activity) {
        // Android 11 (API 30) 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = metrics.getBounds();
            // 获取当前屏幕方向下的宽度和高度
            int screenWidthPx = bounds.width();
            int screenHeightPx = bounds.height();
            // Long means wider than 3:2 in the current orientation, e.g. 2400 x 1080 gives 2400 >
            // 1620, true. 1620 x 1080 is not strictly greater and gives false, and any portrait
            // window gives false.
            return screenWidthPx > screenHeightPx * 1.5;
        } else {
            // Android 11 以下版本
            Configuration config = activity.getResources().getConfiguration();
            // Before API 30 the same 3:2 test runs on the configuration's dp width and height.
            int screenWidthDp = config.screenWidthDp;
            int screenHeightDp = config.screenHeightDp;
            return screenWidthDp > screenHeightDp * 1.5;
        }
    }

    public static boolean isLandscapeRotation(Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        // This reports rotation from the display's natural orientation, not the window shape: on a
        // device whose natural orientation is landscape, ROTATION_0 is landscape yet this returns
        // false.
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
