/*
 * Turns off the OPPO login switch held in the OPPO channel class, finding both the class and its
 * static field by reflection, so nothing happens when the channel is not built in.
 */
package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

import java.lang.reflect.Field;

public class OppoUtil {

    public static void changeOppoLoginSignal() {
        // 关闭 ThirdOppo 中的 OPPO 登录开关
        Class<? extends BaseThird> clazz = getThirdOPPO();
        if (clazz == null) {
            return;
        }
        try {
            // getDeclaredField sees only fields declared on ThirdOppo itself; setting with a null
            // target needs the field to be static, and any failure is swallowed, leaving the
            // switch as it was.
            Field field = clazz.getDeclaredField("useOppoLogin");
            field.setAccessible(true);
            field.set(null, false);
        } catch (Throwable throwable) {
            // ignored
        }
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdOPPO() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdOPPO");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.oppo.ThirdOppo");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdOPPO...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }
}
