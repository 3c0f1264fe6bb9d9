package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

/**
 * Looks up the JoyPay channel by name; null when its SDK is not part of the build.
 */
public class JoyPayUtil {
    @SuppressWarnings("unchecked")
    public static Class<? extends BaseThird> getThirdJoyPay() {
        try {
            return (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.joypay.ThirdJoyPay");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdJoyPay...return null");
            return null;
        }
    }
}
