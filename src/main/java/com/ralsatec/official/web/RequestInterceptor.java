/*
 * Returns a response to serve for a URL, or null to pass it to the next interceptor.
 */
package com.ralsatec.official.web;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

@FunctionalInterface
public interface RequestInterceptor {
    WebResourceResponse interceptRequest(BridgeWebView bridge, WebView webView, String url);
}
