/*
 * Finds the ShanYan channel class by name and starts its SDK through a reflected
 * initShanYanSDK(Activity) call; when the class is absent, initialization is skipped without
 * error.
 */
package com.ralsatec.official.reflect;

import android.app.Activity;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

import java.lang.reflect.InvocationTargetException;

public class ShanYanUtil {
    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdShanYan() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdShanYan");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.shanyan.ThirdShanYan");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdShanYan...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }

    /**
     * 闪验初始化
     */
    public static void initShanYan(Activity activity) {
        try {
            Logger.d("initShanYan");
            // getThirdShanYan logs and returns null for a missing class, which ends initialization
            // here.
            Class<? extends BaseThird> shanYan = getThirdShanYan();
            if (shanYan == null) {
                return;
            }
            // The class object is passed as receiver, which Method.invoke ignores for a static
            // method; a missing method or any exception thrown inside initShanYanSDK is printed as
            // a stack trace and not rethrown.
            shanYan.getDeclaredMethod("initShanYanSDK", Activity.class)
                    .invoke(shanYan, activity);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
