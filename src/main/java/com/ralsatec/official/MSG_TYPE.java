/*
 * Integer codes 0 to 2 that name the kind of SDK message.
 */
package com.ralsatec.official;

final public class MSG_TYPE {
    public static final int LOGIN = 0;
    public static final int PAYMENT = 1;
    public static final int ORDER = 2;

    private MSG_TYPE() {
    }
}
