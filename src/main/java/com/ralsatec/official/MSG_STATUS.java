/*
 * Integer result codes 0 to 4 for SDK callbacks; the class cannot be instantiated.
 */
package com.ralsatec.official;

final public class MSG_STATUS {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int CANCEL = 2;
    public static final int EXIT_SDK = 3;// exit sdk directly
    public static final int SWITCH_ACCOUNT = 4;
    private MSG_STATUS() {
    }
}
