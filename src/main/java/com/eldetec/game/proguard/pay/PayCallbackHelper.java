/*
 * Static helper whose handlePayResult returns false on every call without reading the listener,
 * status, message or bundle.
 */
package com.eldetec.game.proguard.pay;

import android.os.Bundle;

import com.torsato.listener.IPayListener;

public final class PayCallbackHelper {

    public static boolean handlePayResult(IPayListener listener, String status, String message, Bundle pageTypeData) {
        return false;
    }

}
