/*
 * Called for load errors from onReceivedError, not HTTP errors; the result is ignored.
 */
package com.ralsatec.official.web;

@FunctionalInterface
public interface ReceivedErrorListener {
    boolean receivedError(BridgeWebView bridge, int errorCode, String description, String failingUrl);
}
