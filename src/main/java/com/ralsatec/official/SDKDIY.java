/*
 * Process-wide static switches for payment behaviour, shared by every caller: an auto-start flag
 * that starts false, and a sequence value that starts at -1. setPaySequence_CallCharge sets that
 * value to 5 when passed true and back to -1 when passed false.
 */
package com.ralsatec.official;

public class SDKDIY {
    private static boolean payAutoStart = false;
    private static int paySequenceTop = -1;
    public static boolean getPayAutoStart() {
        return payAutoStart;
    }
    public static int getPaySequenceTop() {
        return paySequenceTop;
    }
    public static void setPayAutoStart(boolean payAutoStart) {
        SDKDIY.payAutoStart = payAutoStart;
    }
    public static void setPaySequence_CallCharge(boolean paySequenceFirst) {
        if (paySequenceFirst) {
            paySequenceTop = 5;
        } else {
            paySequenceTop = -1;
        }
    }
}
