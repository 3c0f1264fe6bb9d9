/*
 * Called when a page starts loading, with its favicon; the result is ignored.
 */
package com.ralsatec.official.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

@FunctionalInterface
public interface PageStartedListener {
    boolean pageStarted(BridgeWebView bridge, WebView webView, String url, Bitmap favicon);
}
