/*
 * A single callback, run when the splash screen stops.
 */
package com.ralsatec.listener;

public interface ISplashStopListener {
    void onStrop();
}
