/*
 * Called after each page load finishes; the returned boolean is ignored.
 */
package com.ralsatec.official.web;

import android.webkit.WebView;

@FunctionalInterface
public interface PageFinishedListener {
    boolean pageFinished(BridgeWebView bridge, WebView webView, String url);
}
