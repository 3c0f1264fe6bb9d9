package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

/**
 * Looks up the UnionPay channel by name; null when its SDK is not part of the build.
 */
public class UnionUtil {
    @SuppressWarnings("unchecked")
    public static Class<? extends BaseThird> getThirdUnion() {
        try {
            return (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.union.ThirdUnion");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdUnion...return null");
            return null;
        }
    }
}
