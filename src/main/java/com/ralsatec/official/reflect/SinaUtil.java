package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

/**
 * Looks up the Weibo login channel by name; null when its SDK is not part of the build.
 */
public class SinaUtil {
    @SuppressWarnings("unchecked")
    public static Class<? extends BaseThird> getThirdSina() {
        try {
            return (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.sina.ThirdSina");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdSina...return null");
            return null;
        }
    }
}
