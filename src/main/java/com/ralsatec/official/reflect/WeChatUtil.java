/*
 * Reaches the WeChat channel class and its QR variant by name and calls their static methods by
 * reflection to clear state, register and unregister the pay handler for SampleWXPayEntryActivity,
 * and set the QR auth listener. Each call looks the class up again. A missing class makes the call
 * a no-op, or false for registerWXPayHandler, so the channel can be left out of a build.
 */
package com.ralsatec.official.reflect;

import android.content.Intent;

import com.ralsatec.official.SampleWXPayEntryActivity;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.interfaces.QRAuthListener;
import com.ralsatec.official.util.Logger;

import java.lang.reflect.InvocationTargetException;

/**
 * 通过反射调用微信相关实现
 */
public class WeChatUtil {
    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdWeChat() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdWeChat");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.wechat.ThirdWeChat");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdWeChat...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }

    @SuppressWarnings("TryWithIdenticalCatches")
    public static Class<? extends BaseThird> getThirdWeChatQR() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdWeChatQR");
            // A separate class from ThirdWeChat; setQRAuthListener is the only call here that uses
            // it.
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.wechat.ThirdWeChatQR");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdWeChatQR...return null");
            return null;
        } catch (Exception e) {
            // ignored
        }
        return clazz;
    }

    public static void clean() {
        try {
            Logger.d("clean");
            Class<? extends BaseThird> wechat = getThirdWeChat();
            if (wechat == null) {
                return;
            }
            // The class object is the receiver, ignored by Method.invoke for a static clean();
            // reflection failures and exceptions from clean itself are printed, not rethrown.
            wechat.getDeclaredMethod("clean")
                    .invoke(wechat);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean registerWXPayHandler(SampleWXPayEntryActivity sampleWXPayEntryActivity, Intent intent) {
        try {
            Logger.d("registerWXPayHandler");
            Class<? extends BaseThird> wechat = getThirdWeChat();
            if (wechat == null) {
                return false;
            }
            // The reflected result is unboxed to boolean; a null return would throw
            // NullPointerException, which the generic catch prints before the method returns
            // false.
            return (Boolean) wechat.getDeclaredMethod("registerWXPayHandler", SampleWXPayEntryActivity.class, Intent.class)
                    .invoke(wechat, sampleWXPayEntryActivity, intent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on every failure path, so false covers both a missing class and a failed or
        // thrown call.
        return false;
    }

    public static void unregisterWXPayHandler(SampleWXPayEntryActivity activity) {
        try {
            Logger.d("unregisterWXPayHandler");
            Class<? extends BaseThird> wechat = getThirdWeChat();
            if (wechat == null) {
                return;
            }
            // The lookup uses the exact SampleWXPayEntryActivity parameter type, so a target
            // declared with a supertype such as Activity would not be found.
            wechat.getDeclaredMethod("unregisterWXPayHandler", SampleWXPayEntryActivity.class)
                    .invoke(wechat, activity);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setQRAuthListener(QRAuthListener qrAuthListener) {
        try {
            Logger.d("setQRAuthListener");
            Class<? extends BaseThird> qr = getThirdWeChatQR();
            if (qr == null) {
                return;
            }
            // Same reflective pattern on the QR class; when that class is missing the listener is
            // dropped without notice.
            qr.getDeclaredMethod("setQRAuthListener", QRAuthListener.class)
                    .invoke(qr, qrAuthListener);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
