/*
 * Gives reflective access to two TapTap classes: TapGameUtil, whose static initTapTap and
 * checkForceUpdate methods are called here, and the ThirdTapTap channel class, which is only
 * returned. Each entry point looks up TapGameUtil anew. It returns quietly with a log line when
 * the class or method is missing, so builds without TapTap keep working.
 */
package com.ralsatec.official.reflect;

import android.app.Activity;
import android.text.TextUtils;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

import java.lang.reflect.Method;

/**
 * TapTap 工具类，通过反射调用 TapTap 相关实现
 */
public class TapTapUtil {
    /**
     * Catches Throwable, unlike getThirdTapTap, so errors raised while loading the class, such as
     * from its static initializer, also leave the result null.
     */
    public static Class<?> getTapTapGameUtil() {
        Class<?> clazz = null;
        try {
            Logger.d("getTapTapGameUtil");
            clazz = Class.forName("com.ralsatec.official.third.taptap.TapGameUtil");
        } catch (ClassNotFoundException e) {
            Logger.d("getTapTapGameUtil...return null");
            return null;
        } catch (Throwable throwable) {
            // ignored
        }
        return clazz;
    }

    public static Class<? extends BaseThird> getThirdTapTap() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdTapTap");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.taptap.ThirdTapTap");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdTapTap...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }

    /**
     * 通过Client Id 和 Client Token 初始化 TapTap SDK
     */
    public static void initTapWithParams(Activity activity, String clientId, String clientToken) {
        // The token is masked in the log; only its presence shows.
        Logger.d("initTapWithParams..clientId:" + clientId + ";clientToken:" + (TextUtils.isEmpty(clientToken) ? "" : "***"));
        Class<?> taPtapUtil = getTapTapGameUtil();
        if (taPtapUtil == null) {
            Logger.d("initTapWithParams getTapTapGameUtil is null");
            return;
        }

        // The class check comes first, so a build without TapTap logs that reason even when the
        // credentials are also empty.
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(clientToken)) {
            Logger.d("initTapWithParams clientId|clientToken is empty");
            return;
        }


        try {
            // The exact (Activity, String, String) signature must match; setAccessible lets a
            // non-public method be called, and the null receiver requires it to be static.
            Method m = taPtapUtil
                    .getDeclaredMethod("initTapTap",
                            Activity.class, String.class, String.class);
            m.setAccessible(true);
            m.invoke(null, activity, clientId, clientToken);

        } catch (Throwable throwable) {
            Logger.d("initTapWithParams exception:" + throwable.toString());
        }
    }

    /**
     * 进行强制更新检测
     */
    @SuppressWarnings("JavaReflectionInvocation")
    public static void taptapForceUpdateCheck(Activity activity) {
        Logger.d("taptapForceUpdateCheck.");
        Class<?> taPtapUtil = getTapTapGameUtil();
        if (taPtapUtil == null) {
            Logger.d("taptapForceUpdateCheck getTapTapGameUtil is null");
            return;
        }

        try {
            // Same pattern as initTapWithParams: a non-public method is allowed, a static one is
            // required, and any failure is only logged.
            Method declaredMethod = taPtapUtil
                    .getDeclaredMethod("checkForceUpdate", Activity.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(null, activity);
        } catch (Throwable throwable) {
            Logger.d("taptapForceUpdateCheck exception:" + throwable.toString());
        }
    }
}
