/*
 * Receives one tracking event, given as a string.
 */
package com.ralsatec.listener;

public interface IDataEventListener {
    void trackEvent(String event);
}
