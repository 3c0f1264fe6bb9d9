/*
 * Looks up the QQ login class and the QQ QR login class by name, returning null for whichever is
 * absent from the build so callers can skip that channel.
 */
package com.ralsatec.official.reflect;

import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.util.Logger;

public class QQUtil {
    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdQQ() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdQQ");
            // An Exception other than ClassNotFoundException is swallowed and clazz stays null, so
            // both failures look the same to callers.
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.qq.ThirdQQ");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdQQ...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdQQQR() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdQR");
            // Same lookup as getThirdQQ for the QR class; its log lines say getThirdQR.
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.qq.ThirdQQQR");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdQR...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }
}
