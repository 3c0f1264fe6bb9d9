/*
 * Reads and writes fields and invokes methods by name through Java reflection, calling
 * setAccessible so that private members can be reached. The field helpers walk from the runtime
 * class up through its superclasses, stopping before Object. The instance-method helpers look only
 * at the receiver's own declared methods or at its public methods. Lookup and invocation
 * exceptions are printed and turned into a null return, except in invokeStaticMethodWithException,
 * which passes them to the caller. A null result therefore cannot be told apart from a method that
 * really returned null or was void.
 */
package com.ralsatec.analyze;

import android.text.TextUtils;

import com.ralsatec.compat.CompatHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射方法工具类，用于简化反射调用方法的用法。<br>
 * <br>
 */
public class ReflectionUtil {
    
    /**
     * Returns null when obj is null, the name is empty, or no class below Object declares the
     * field. Because the search starts at obj.getClass(), a subclass field hides a superclass
     * field with the same name.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (null == obj || TextUtils.isEmpty(fieldName)) {
            return null;
        }

        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            }
            catch (Exception e) {
                // 在父类中继续查找
            }
            // Reached after any exception in the try, not only a missing field. An access failure
            // on a field that was found also moves the search on to the superclass.
            clazz = clazz.getSuperclass();
        }
        
        return null;
    }

    /**
     * Does nothing when the field is not found. A value of the wrong type makes field.set throw,
     * and that exception is caught and the search carries on upward, so a type mismatch is never
     * reported to the caller.
     */
    public static void setFieldValue(Object obj, String fieldName,
            Object value) {

        if (null == obj || TextUtils.isEmpty(fieldName)) {
            return;
        }

        Class<?> clazz = obj.getClass();
        while (clazz != Object.class) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(obj, value);
                return;
            }
            catch (Exception e) {
                // 在父类中继续查找
            }
            clazz = clazz.getSuperclass();
        }
    }

    /**
     * Looks only in the receiver's runtime class through getDeclaredMethod, so inherited methods
     * are not found, and paramsClazz must match the declared parameter types exactly. An exception
     * thrown by the target arrives wrapped in InvocationTargetException, is printed, and null is
     * returned.
     */
    public static Object invokeDeclaredMethod(Object receiver,
            String methodName, Object[] args,
            Class<?>[] paramsClazz) {

        if (null == receiver || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = receiver.getClass();
        try {
            Method method = clazz.getDeclaredMethod(methodName,
                    paramsClazz);
            method.setAccessible(true);
            return method.invoke(receiver, args);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives parameter types from the runtime classes of args. For example, passing the Integer 5
     * yields Integer.class, so a method declared with a primitive int parameter is not matched and
     * null is returned. A null element in args throws NullPointerException inside the try, where
     * it is caught.
     */
    public static Object invokeDeclaredMethod(Object receiver,
            String methodName, Object[] args) {

        if (null == receiver || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = receiver.getClass();
        try {
            // A null args array leaves paramClasses null, which getDeclaredMethod treats as an
            // empty parameter list, so a no-argument method is matched.
            Class[] paramClasses = null;
            if (args != null) {
                paramClasses = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    paramClasses[i] = args[i].getClass();
                }
            }
            Method method = clazz.getDeclaredMethod(methodName,
                    paramClasses);
            method.setAccessible(true);
            return method.invoke(receiver, args);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Derives parameter types the same way as the overload above, but getMethod searches public
     * methods, including inherited ones, so non-public methods are not found.
     */
    public static Object invokeMethod(Object receiver,
            String methodName, Object[] args) {

        if (null == receiver || TextUtils.isEmpty(methodName)) {
            return null;
        }

        Class<?> clazz = receiver.getClass();
        try {
            Class[] paramClasses = null;
            if (args != null) {
                paramClasses = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    paramClasses[i] = args[i].getClass();
                }
            }
            Method method = clazz.getMethod(methodName,
                    paramClasses);
            method.setAccessible(true);
            return method.invoke(receiver, args);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 注意，这里是找public的方法调用，不是declared。
     * 
     * @param className 类名
     * @param methodName 方法名，这里是找public的方法调用，不是declared。
     * @param args 参数
     * @param paramClasses 参数的类型
     */
    public static Object invokeStaticMethod(String className,
            String methodName, Object[] args, Class<?>... paramClasses) {

        // Only className and methodName are checked. Invoking with a null receiver works only for
        // a static target; for an instance method the resulting NullPointerException is caught and
        // null is returned.
        if (null == className || TextUtils.isEmpty(methodName)) {
            return null;
        }

        try {
            Class<?> clazz = Class.forName(className);
            Method method = clazz.getMethod(methodName, paramClasses);
            method.setAccessible(true);
            return method.invoke(null, args);
        }
        catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
    
    /**
     * 注意，这里是找public的方法调用，不是declared。
     *
     * @param className 类名
     * @param methodName 方法名，这里是找public的方法调用，不是declared。
     * @param args 参数
     * @param paramClasses 参数的类型
     *
     * @throws Exception 利用反射调用接口产生的异常。
     */
    public static Object invokeStaticMethodWithException(String loader, String className,
            String methodName, Object[] args, Class<?>... paramClasses) throws Exception {

        // Resolves the class through CompatHelper.forName with the given loader and performs no
        // null checks. Every lookup or invocation exception reaches the caller, and failures
        // inside the target arrive wrapped in InvocationTargetException.
        Class<?> clazz = CompatHelper.forName(loader, className);
        Method method = clazz.getMethod(methodName, paramClasses);
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
