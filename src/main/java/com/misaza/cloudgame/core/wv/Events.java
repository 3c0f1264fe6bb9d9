/*
 * Declares the single-method callback types a WebViewHandler uses for URL filtering, request
 * interception, page start, finish and error events, property lookup and Java tasks callable from
 * JavaScript. Each callback receives the handler first. IInvokeSDK and IInvokeSDKAsync share a
 * signature. InvokeProxy runs the first on the bridge thread and returns its result directly,
 * while InvokeProxyAsync runs the second on a thread pool.
 */
package com.misaza.cloudgame.core.wv;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

public class Events {
    @FunctionalInterface
    public interface IFilterUrl {
        boolean shouldLoad(WebViewHandler h, WebView v, String url);
    }

    @FunctionalInterface
    public interface IFilterRequest {
        WebResourceResponse shouldIntercept(WebViewHandler h, WebView v, String url);
    }

    @FunctionalInterface
    public interface IOnPageStarted {
        boolean onPageStarted(WebViewHandler h, WebView v, String url, Bitmap favicon);
    }

    @FunctionalInterface
    public interface IOnPageFinished {
        boolean onPageFinished(WebViewHandler h, WebView v, String url);
    }

    @FunctionalInterface
    public interface IOnReceivedError {
        boolean onReceivedError(WebViewHandler h, int errCode, String description, String failingUrl);
    }

    @FunctionalInterface
    public interface IGetProps {
        Object getProp(WebViewHandler h, String tag);
    }

    @FunctionalInterface
    public interface IInvokeSDK {
        Object task(WebViewHandler h, String path, String params);
    }

    @FunctionalInterface
    public interface IInvokeSDKAsync {
        Object task(WebViewHandler h, String path, String params);
    }
}
