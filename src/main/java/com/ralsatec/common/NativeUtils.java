package com.ralsatec.common;

/**
 * Supplies the key of the encrypted config asset. The key lived in native code that is not part
 * of this tree, so there is none: an encrypted config asset is not read, a plain one is.
 */
public class NativeUtils {
    public static String gpvk() {
        return "";
    }
}
