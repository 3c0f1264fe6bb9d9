/*
 * Looks up PayCompat's declared generateOrder(Activity, Handler) method for later reflective
 * calls, returning null on any failure to find it.
 */
package com.ralsatec.official.reflect;

import android.app.Activity;
import android.os.Handler;

import com.ralsatec.compat.PayCompat;

import java.lang.reflect.Method;

public class USDKUtils {
    public static Method getGenerateOrderMethod() {
        Method method;
        try {
            method = PayCompat.class.getDeclaredMethod("generateOrder", Activity.class, Handler.class);
        } catch (Throwable throwable) {
            method = null;
        }
        return method;
    }
}
