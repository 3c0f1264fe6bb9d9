/*
 * Java callback whose result InvokeProxy returns to JavaScript immediately as JSON.
 */
package com.ralsatec.official.web;

@FunctionalInterface
public interface SyncInvoker {
    Object invokeSync(BridgeWebView bridge, String taskId, String strData);
}
