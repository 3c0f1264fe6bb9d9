/*
 * Resolves the AliPay channel class by name at run time, so the class can be absent from a build;
 * callers get null when it is missing.
 */
package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

public class AliPayUtil {
    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdAliPay() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdAliPay");
            // Loading the class also runs its static initializer the first time.
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.alipay.ThirdAliPay");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdAliPay...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }
}
