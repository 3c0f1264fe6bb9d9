/*
 * Holds four process-wide mutable flags, all initially false.
 */
package com.ralsatec.utils;

public class GlobalFlags {
    public static Boolean flagOne = false;
    public static Boolean flagTwo = false;
    public static Boolean flagThree = false;
    public static boolean flagFour = false;
}
