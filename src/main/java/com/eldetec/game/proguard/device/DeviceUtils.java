/*
 * Static helpers for an Android game client: window and immersive setup, display-cutout and screen
 * measurements, package version lookup, network type and local IPv4 address, and opening URLs or
 * launching activities. It keeps no state of its own; most helpers delegate to the utilcode
 * classes (Utils, ActivityUtils, AppUtils, BarUtils, ThreadUtils), which rely on initUtils having
 * passed the Application to Utils.init. The cutout methods measure the top inset against
 * getStatusBarHeight, and openBrowser and runOnUiThread2 act through whatever activity
 * getTopActivity reports at the time of the call.
 */
package com.eldetec.game.proguard.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.eldetec.game.proguard.compat.CutoutModeHelper;
import com.eldetec.game.proguard.model.NetworkType2;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.eldetec.game.proguard.tracking.EventTracker;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceUtils {
    /**
     * Keeps the status bar visible but hides the navigation bar, then lays content out as if the
     * navigation bar were absent. On API 28 and later it applies cutout mode 2 through
     * CutoutModeHelper, and on API 29 and later it turns off force dark on the content view.
     */
    public static void setImmersiveLayout(Activity act) {
        BarUtils.setStatusBarVisibility(act, true);
        BarUtils.setNavBarVisibility(act, false);
        Window window = act.getWindow();
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            CutoutModeHelper.setCutoutMode(attributes, 2);
            window.setAttributes(attributes);
        }
        View decorView = window.getDecorView();
        // Unlike setImmersiveDark, these flags leave out SYSTEM_UI_FLAG_FULLSCREEN and
        // LAYOUT_FULLSCREEN, so the status bar stays and content is not drawn under it.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        decorView.setSystemUiVisibility(visibility);
        // 设置为不使用暗色模式
        if (sdk >= Build.VERSION_CODES.Q) {
            View contentView = decorView.findViewById(android.R.id.content);
            contentView.setForceDarkAllowed(false);
        }

    }

    public static Context getAppContext() {
        // Goes through Utils.getApp, so it depends on initUtils having been called with the
        // Application.
        return Utils.getApp().getApplicationContext();
    }

    public static void startActivitySafely(Class<? extends Activity> cls) {
        // Any Throwable raised while starting the activity is logged and swallowed, so the caller
        // cannot tell whether the launch happened.
        try {
            ActivityUtils.startActivity(cls);
        } catch (Throwable t) {
            LogUtil.logException(t);
        }
    }

    /**
     * @param retryCount 重试的次数
     * @return 重试间隔
     */
    public static int calcRetryDelay(long retryCount) {
        // Up to 30 retries the delay is 1; after that it is 1 + 10·sqrt(retryCount − 30),
        // truncated to int and capped at 90. Example: 34 gives 1 + 10·2 = 21, 35 gives 23, 109
        // gives 89, and 110 or more gives 90.
        int delayPeriod;
        if (retryCount <= 30) {
            delayPeriod = 1;
        } else {
            delayPeriod = Math.min(
                    (int) (1 + Math.sqrt(retryCount - 30) * 10),
                    90);
        }
        return delayPeriod;
    }

    public static Activity getTopActivity() {
        return ActivityUtils.getTopActivity();
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5 + 0.5, which gives 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static void reportCloudClose() {
        // The event is recorded before exitApp, which ends the app.
        EventTracker.trackEventName(getAppContext(), "cloud_close");
        AppUtils.exitApp();
    }

    public static String getVersionCode() {
        // "1" is returned when the app's own package cannot be found; otherwise the integer
        // versionCode is turned into a string.
        String versionCode = "1";
        PackageManager pm = getAppContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getAppContext().getPackageName(), 0);
            versionCode = info.versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

        return versionCode;
    }

    public static String getVersionName() {
        // Falls back to an empty string when the package lookup fails.
        String versionName = "";
        PackageManager pm = getAppContext().getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(getAppContext().getPackageName(), 0);
            versionName = info.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logException(e);
        }

        return versionName;
    }

    public static boolean isAppForeground() {
        return AppUtils.isAppForeground();
    }


    /**
     * Returns only the part of the top cutout inset that extends beyond the status bar. For
     * example, safeInsetTop 110 with status bar 80 gives 30, and 80 with 80 gives 0. It returns 0
     * for a null window, below API 28, or when the decor view has no root insets or no cutout.
     */
    public static int getCutoutHeight(Window window) {
        if (window == null) {
            return 0;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                int safeInsetTop = insets.getDisplayCutout().getSafeInsetTop();
                int statusBarHeight = getStatusBarHeight();
                if (safeInsetTop > statusBarHeight) {
                    return safeInsetTop - statusBarHeight;
                }
            }
        }
        return 0;

    }

    /**
     * Returns the larger of the top cutout inset and the status bar height. Example: inset 110
     * with status bar 80 gives 110, and inset 60 with 80 gives 80. A null window, API below 28, or
     * missing insets or cutout all give the status bar height.
     */
    public static int getCutoutInset(Window window) {
        if (window == null) {
            return getStatusBarHeight();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = window.getDecorView();
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null && insets.getDisplayCutout() != null) {
                int safeInsetTop = insets.getDisplayCutout().getSafeInsetTop();

                int statusBarHeight = getStatusBarHeight();
                if (safeInsetTop > statusBarHeight) {
                    return safeInsetTop;
                }
            }
        }

        return getStatusBarHeight();
    }

    /**
     * Hides both bars and uses cutout mode 1 on API 28 and later. LAYOUT_FULLSCREEN lets content
     * draw under the status bar, and IMMERSIVE_STICKY makes bars swiped into view hide again on
     * their own.
     */
    public static void setImmersiveDark(Activity act) {
        BarUtils.setStatusBarVisibility(act, false);
        BarUtils.setNavBarVisibility(act, false);
        Window window = act.getWindow();
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            CutoutModeHelper.setCutoutMode(attributes, 1);
            window.setAttributes(attributes);
        }

        View decorView = window.getDecorView();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(visibility);
        if (sdk >= Build.VERSION_CODES.Q) {
            View contentView = decorView.findViewById(android.R.id.content);
            contentView.setForceDarkAllowed(false);
        }

    }

    /**
     * Width of the display cutout at the side of the top activity's window, for a landscape game:
     * the larger of the left and right safe insets; 0 below API 28, without insets or cutout.
     */
    public static int getSafeMargin() {
        Activity activity = getTopActivity();
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null || insets.getDisplayCutout() == null) {
            return 0;
        }
        // For example, a left inset of 0 and a right inset of 88 give 88, whichever way the
        // landscape screen is turned.
        return Math.max(insets.getDisplayCutout().getSafeInsetLeft(), insets.getDisplayCutout().getSafeInsetRight());
    }

    /**
     * Applies the same bar hiding, cutout mode 1, full-screen flags and force-dark opt-out as
     * setImmersiveDark, but to any given Window, such as a dialog's, rather than an activity's.
     */
    public static void setImmersiveWindow(Window dialog) {
        BarUtils.setNavBarVisibility(dialog, false);
        BarUtils.setStatusBarVisibility(dialog, false);

        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = dialog.getAttributes();
            CutoutModeHelper.setCutoutMode(attributes, 1);
            dialog.setAttributes(attributes);
        }

        View decorView = dialog.getDecorView();
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN;

        decorView.setSystemUiVisibility(visibility);
        if (sdk >= Build.VERSION_CODES.Q) {
            View contentView = decorView.findViewById(android.R.id.content);
            contentView.setForceDarkAllowed(false);
        }
    }


    public static void postDelayed(Runnable runnable, long delay) {
        // Runs the runnable on the main thread after delay milliseconds.
        ThreadUtils.runOnUiThreadDelayed(runnable, delay);
    }

    public static void runOnUiThread2(Runnable table) {

        // The top activity is used only while it is not finishing; otherwise the runnable is
        // handed to ThreadUtils.runOnUiThread.
        if (getTopActivity() != null && !getTopActivity().isFinishing()) {
            // Activity.runOnUiThread runs the task at once when already on the UI thread and posts
            // it otherwise.
            getTopActivity().runOnUiThread(table);
        } else {
            ThreadUtils.runOnUiThread(table);
        }
    }

    public static int getStatusBarHeight() {
        // Pixel height from BarUtils; both cutout methods compare the top inset against this
        // value.
        return BarUtils.getStatusBarHeight();
    }

    /***  获取设备的分辨率，单位是像素*/
    public static int getScreenHeight(Context context) {
        // If the window service call throws, the point stays at its default of 0,0 and 0 is
        // returned. getSize reports the area available to the app, which can be smaller than
        // getRealScreenSize.
        Point point = new Point();
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getSize(point);
        } catch (Exception e) {
            LogUtil.logException(e);
        }

        return point.y;
    }

    public static int getScreenWidth(Context context) {
        // Same lookup as getScreenHeight; returns 0 when the call fails.
        Point point = new Point();
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay()
                    .getSize(point);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return point.x;
    }

    public static Point getRealScreenSize(Context context) {
        // Uses the application context and getRealSize, which includes system decorations. Unlike
        // getScreenHeight and getScreenWidth, exceptions are not caught here.
        Display display = ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point displaySize = new Point();
        display.getRealSize(displaySize);
        return displaySize;
    }


    public static String getScreenSizeString(Context context) {
        Point point = getRealScreenSize(context);
        // The longer side always comes first, so the string does not depend on orientation: a
        // portrait 1080×2400 screen gives "2400x1080".
        if (point.x >= point.y) {
            return point.x + "x" + point.y;
        } else {
            return point.y + "x" + point.x;
        }
    }

    /**
     * 获取当前local IP地址
     * 只适用于ipv4
     */

    public static String getLocalIpAddress() {

        try {
            Enumeration<NetworkInterface> NetworkInterfaces = NetworkInterface.getNetworkInterfaces();

            while (NetworkInterfaces.hasMoreElements()) {
                NetworkInterface currentInterface = NetworkInterfaces.nextElement();

                Enumeration<InetAddress> inetAddresses = currentInterface.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress currentAddress = inetAddresses.nextElement();
                    if (!currentAddress.isLoopbackAddress() && currentAddress instanceof Inet4Address) {
                        return currentAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "127.0.0.0";//默认返回值
    }

    /**
     * 获取当前的网络状态
     */
    public static NetworkType2 getNetworkType(Context context) {
        // Only connected Wi-Fi and mobile networks are mapped; other connected types, no active
        // network, or any exception all leave the result as NONE.
        NetworkType2 netType = NetworkType2.NONE;
        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                int nType = networkInfo.getType();
                switch (nType) {
                    case ConnectivityManager.TYPE_WIFI:
                        netType = NetworkType2.TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        netType = NetworkType2.TYPE_MOBILE;
                        break;
                }
            }
        } catch (Exception e) {
            //获取网络状态异常
        }
        LogUtil.debug("getNetworkState result:" + netType);
        return netType;
    }


    public static boolean isHttpUrl(String url) {
        boolean matched = false;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith("https")) {
            matched = true;
        } else if (url.startsWith("http")) {
            matched = true;
        }
        return matched;
    }

    /**
     * 调用系统浏览器，打开网页
     */
    public static void openBrowser(String url) {
        LogUtil.debug("openOuterBrowser url:" + url);
        // NEW_TASK starts the viewer in its own task. A failure, including no top activity or no
        // app able to handle the URI, is caught and logged.
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            final Activity topActivity = getTopActivity();
            topActivity.startActivity(intent);
        } catch (Throwable e) {
            LogUtil.error("无法打开链接，请检查URL或安装浏览器!");
            LogUtil.logException(e);
        }
    }

    /**
     * 把 px 单位(像素)转成 dp
     */
    public static int px2dp(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dp2px: 100px at density 3 is 33.3 + 0.5, which gives 33.
        return (int) (pxValue / scale + 0.5f);
    }


    /**
     * Initialize the Utils
     */
    public static void initUtils(Application context) {
        // Hands the Application to utilcode's Utils; getAppContext and the other delegating
        // helpers use it.
        Utils.init(context);
    }

    public static void relaunchApp() {
        AppUtils.relaunchApp(true);
    }
}
