/*
 * Bridges listener types between the two SDK packages. The two wrap methods turn library listeners
 * into this package's interfaces, and the proxy factories build dynamic proxies that let an
 * arbitrary object answer an interface, either by forwarding each call to a method with the same
 * name or by invoking the interface's own Method on the target.
 */
package com.torsato.compat;

import com.torsato.TorsaTo;
import com.torsato.bean.OrderInfo;
import com.torsato.bean.RoleInfo;
import com.torsato.bean.UserInfo;
import com.torsato.listener.IIdentifyLoginListener;
import com.torsato.listener.IIdentifyPayListener;
import com.torsato.listener.ILoginListener;
import com.torsato.listener.IPayListener;
import com.ralsatec.RalsaTec;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ListenerCompat {
    public static IIdentifyLoginListener wrapIdentifyLoginListener(final com.ralsatec.listener.IIdentifyLoginListener ultraListener) {
        return new IIdentifyLoginListener() {
            @Override
            public void onResult(ILoginListener listener, UserInfo userInfo, String text, int code, String extra) {
                // Listeners are matched by identity against TorsaTo's registered login and
                // switch-account listeners. Any other listener, including null, drops the
                // callback.
                if (listener == TorsaTo.getInstance().getLoginListener()) {
                    ultraListener.onResult(RalsaTec.getInstance().getLoginListener(), userInfo, text, code, extra);
                } else if (listener == TorsaTo.getInstance().getSwitchAccountListener()) {
                    ultraListener.onResult(RalsaTec.getInstance().getSwitchAccountListener(), userInfo, text, code, extra);
                }
            }
        };
    }

    /**
     * No identity mapping here, unlike the login wrapper: the pay listener is forwarded exactly as
     * received.
     */
    public static IIdentifyPayListener wrapIdentifyPayListener(final com.ralsatec.listener.IIdentifyPayListener ultraListener) {
        return new IIdentifyPayListener() {
            @Override
            public void onResult(IPayListener listener, OrderInfo orderInfo, RoleInfo roleInfo, String text, int code, String extra) {
                ultraListener.onResult(listener, orderInfo, roleInfo, text, code, extra);
            }
        };
    }


    /**
     * Proxies {@code tClass} onto {@code target}, dispatching each call to the
     * first declared method of the target with the same name.
     */
    public static <T> T createNameDispatchProxy(Class<T> tClass, final Object target) {
        // A null target gives null rather than a proxy, so callers must null-check the result.
        if (target == null) { return null; }

        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                new Class[]{tClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        Method dec = null;
                        // getDeclaredMethods covers only methods declared on the target's own
                        // class, not inherited ones, in no fixed order, and parameter types are
                        // never compared, so with overloads whichever same-named method comes
                        // first is used.
                        for (Method m : target.getClass().getDeclaredMethods()) {
                            if (method.getName().equals(m.getName())) {
                                dec = m;
                                break;
                            }
                        }
                        // The proxy routes hashCode, equals and toString through this handler too,
                        // so those calls also end here unless the target's class declares them
                        // itself.
                        if (dec == null) { throw new RuntimeException(); }
                        // The matched method is not made accessible, so it must be callable from
                        // this class; exceptions thrown by the target come back wrapped in
                        // InvocationTargetException.
                        return dec.invoke(target, objects);
                    }
                });
    }

    public static <T> T createProxy(Class<T> tClass, Object target) {
        // With null as the object to compare, the identity shortcut never matches a non-null
        // target, so every non-null target is proxied.
        return createProxyUnlessSame(tClass, target, null);
    }

    /**
     * Returns the target itself when it is the very object passed as the third argument. Otherwise
     * each call reuses the interface's own Method, so the target's class must implement tClass or
     * Method.invoke fails with IllegalArgumentException.
     */
    public static <T> T createProxyUnlessSame(Class<T> tClass, final Object target, T iLoginListener) {
        if (target == null) {
            return null;
        } else if (target == iLoginListener) {
            return (T) target;
        }

        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                new Class[]{tClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                        return method.invoke(target, objects);
                    }
                });
    }
}
