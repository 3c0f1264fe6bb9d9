/*
 * Provides reflective field access and method invocation that print failures and return null
 * instead of throwing. Field helpers walk from the object's runtime class up through its
 * superclasses, while method helpers look up either public methods, inherited ones included, or
 * methods declared on the runtime class only. Parameter types are either given by the caller or
 * taken from each argument's runtime class, and lookup needs an exact type match, so the caller
 * picks the overload that fits the target signature.
 */
package com.ralsatec.official.analyze;

import android.text.TextUtils;

import com.ralsatec.official.compat.CompatHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @ Description ：反射工具类
 */

public class ReflectionUtil {

    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) return null;
        if (TextUtils.isEmpty(fieldName)) return null;

        // Walks from the runtime class up to, but not including, Object; the first class declaring
        // the name wins, so a subclass field shadows a parent field of the same name.
        for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(obj);
            } catch (Exception e) {
                //如果当前类中没找到则继续在父类中寻找
                continue;
            }
        }
        // Null here also covers a missing field, which cannot be told apart from a field holding
        // null.
        return null;
    }

    public static void setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null) return;
        if (TextUtils.isEmpty(fieldName)) return;

        // Same upward search as getFieldValue; the loop ends at the first successful set, and a
        // missing field is ignored silently.
        for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                Field field = clazz.getDeclaredField(fieldName);
                //对私有字段的访问取消权限检查
                field.setAccessible(true);
                //给变量赋值
                field.set(obj, value);
                return;
            } catch (Exception e) {
                //如果当前类中没找到则继续在父类中寻找
                continue;
            }
        }
    }

    /**
     * 反射执行类的静态方法
     *
     * @param coreClassName  类的名称
     * @param methodName     类中的执行方法
     * @param methodArgs     执行方法传递的参数
     * @param methodArgsType 传递参数的类型
     */
    public static Object invokeStaticMethod(String coreClassName, String methodName, Object[] methodArgs, Class<?>... methodArgsType) {
        if (coreClassName == null) return null;
        if (TextUtils.isEmpty(methodName)) return null;
        Object result;
        try {
            // getMethod finds only public methods, inherited ones included.
            Class<?> clazz = Class.forName(coreClassName);
            Method method = clazz.getMethod(methodName, methodArgsType);
            method.setAccessible(true);
            result = method.invoke(null, methodArgs);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        // Null is returned on any failure and also for void methods, so callers cannot tell the
        // two apart.
        return result;
    }

    /**
     * 执行方法
     */
    public static Object invokeMethod(Object obj, String methodName, Object[] args) {
        if (obj == null) return null;

        if (TextUtils.isEmpty(methodName)) return null;

        Object result = null;
        Class<?> clazz = obj.getClass();
        try {
            Class<?>[] argTypes;
            // Types come from each argument's runtime class, so a boxed Integer does not match an
            // int parameter and a subclass does not match its parent type.
            if (args != null) {
                argTypes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    argTypes[i] = args[i].getClass();
                }
            } else {
                // Null args make the lookup search for a method with no parameters.
                argTypes = null;
            }
            Method method = clazz.getMethod(methodName, argTypes);
            method.setAccessible(true);
            //执行指定的方法
            result = method.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 执行类中声明的方法（含私有方法）
     */
    public static Object invokeDeclaredMethod(Object obj, String methodName, Object[] args) {
        if (obj == null) return null;

        if (TextUtils.isEmpty(methodName)) return null;

        Object result = null;
        Class<?> clazz = obj.getClass();
        try {
            Class<?>[] argTypes;
            if (args != null) {
                argTypes = new Class[args.length];
                for (int i = 0; i < args.length; i++) {
                    argTypes[i] = args[i].getClass();
                }
            } else {
                argTypes = null;
            }
            // getDeclaredMethod sees private methods but only those declared on the runtime class
            // itself, not inherited ones.
            Method declaredMethod = clazz.getDeclaredMethod(methodName, argTypes);
            // setAccessible lifts the access check so private methods can be invoked.
            declaredMethod.setAccessible(true);
            //执行指定的方法
            result = declaredMethod.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 按参数类型执行类中声明的方法（含私有方法）
     */
    public static Object invokeDeclaredMethod(Object obj, String methodName, Object[] args, Class<?>[] argTypes1) {
        if (obj == null) return null;

        if (TextUtils.isEmpty(methodName)) return null;

        Object result = null;
        Class<?> clazz = obj.getClass();
        try {
            // The caller's types are used as given, which lets a subclass argument reach a method
            // declared with the parent type.
            Method declaredMethod = clazz.getDeclaredMethod(methodName, argTypes1);
            declaredMethod.setAccessible(true);
            //执行指定的方法
            result = declaredMethod.invoke(obj, args);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static Object invokeStaticMethod(String className1, String className2, String methodName, Object[] args, Class<?>... argTypes) {
        // Both candidate class names must be non-null.
        if (className1 == null || className2 == null) return null;

        if (TextUtils.isEmpty(methodName)) return null;

        Object result;
        try {
            // The class is resolved by CompatHelper.forName from the two candidate names; after
            // that the call works like the single-name overload.
            Class<?> clazz = CompatHelper.forName(className1, className2);
            Method method = clazz.getMethod(methodName, argTypes);
            method.setAccessible(true);
            result = method.invoke(null, args);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
