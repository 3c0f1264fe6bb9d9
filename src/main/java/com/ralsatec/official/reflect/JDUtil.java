package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

/**
 * Looks up the JD pay channel by name; null when its SDK is not part of the build.
 */
public class JDUtil {
    @SuppressWarnings("unchecked")
    public static Class<? extends BaseThird> getThirdJD() {
        try {
            return (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.jd.ThirdJD");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdJD...return null");
            return null;
        }
    }
}
