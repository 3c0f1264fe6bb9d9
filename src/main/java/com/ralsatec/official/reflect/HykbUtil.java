/*
 * Loads the Hykb channel class by name and forwards a force-update request to its static
 * forceUpdate method by reflection, so the channel can be left out of a build without breaking
 * callers.
 */
package com.ralsatec.official.reflect;

import android.app.Activity;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;

public class HykbUtil {
    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdHykb() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdHykb");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.hykb.ThirdHykb");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdHykb...return null");
            return null;
        } catch (Exception e) {
            //ignored
        }
        return clazz;
    }

    public static void forceUpdate(Activity activity) {
        try {
            Logger.d("ThirdHykb forceUpdate");
            Class<?> hykb = Class.forName("com.ralsatec.official.third.hykb.ThirdHykb");
            // The null receiver means forceUpdate must be static; because this method calls
            // Class.forName itself, a missing class is reported to ExceptionLogger rather than
            // returned quietly as in getThirdHykb.
            hykb.getDeclaredMethod("forceUpdate", Activity.class).invoke(null, activity);
        } catch (Throwable throwable) {
            ExceptionLogger.logException(throwable);
        }
    }
}
