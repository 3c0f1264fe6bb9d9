/*
 * Returns true to stop the WebView loading a URL and to skip later handlers.
 */
package com.ralsatec.official.web;

import android.webkit.WebView;

@FunctionalInterface
public interface UrlOverrideHandler {
    boolean shouldOverride(BridgeWebView bridge, WebView webView, String url);
}
