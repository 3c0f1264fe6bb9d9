/*
 * Java callback whose result InvokeProxyAsync later delivers to the page's pending Promise.
 */
package com.ralsatec.official.web;

@FunctionalInterface
public interface AsyncInvoker {
    Object invokeAsync(BridgeWebView bridge, String taskId, String strData);
}
