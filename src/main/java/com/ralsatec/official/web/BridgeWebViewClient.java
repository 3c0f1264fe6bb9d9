/*
 * Routes WebView callbacks to the handler maps held by its BridgeWebView, reading them at each
 * event so handlers added after setup still apply. Each map is walked in key order. Page start,
 * finish and error listeners all run and their boolean results are ignored. Request interceptors
 * and URL override handlers stop at the first one that answers. Request-object overloads reduce to
 * the URL-string forms, so handlers only ever see URLs. Load errors are also logged and reported
 * as "c_p_web_err" tracking events.
 */
package com.ralsatec.official.web;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.RequiresApi;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.util.Logger;

import java.util.Map;

public class BridgeWebViewClient extends WebViewClient {

    /**
     * Shared, not copied: the client reads the bridge's protected maps directly.
     */
    final private BridgeWebView bridge;

    public BridgeWebViewClient(BridgeWebView bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // There is no catch, so a listener that throws here stops the remaining ones.
        Map<String, PageFinishedListener> handlers = bridge.pageFinishHandlers;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                PageFinishedListener handler = handlers.get(key);
                handler.pageFinished(bridge, webView, url);
            }
        }
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        Map<String, PageStartedListener> handlers = bridge.pageStartHandlers;
        if (!handlers.isEmpty()) {
            for (String key : handlers.keySet()) {
                PageStartedListener handler = handlers.get(key);
                handler.pageStarted(bridge, webView, url, favicon);
            }
        }
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The error is logged and tracked before the listeners run, so it is recorded even when no
        // listener is registered.
        Logger.d("onReceivedHttpError2 code=" + errorCode + " url=" + failingUrl);
        TrackEvent.trackParams("c_p_web_err",
                "method","onReceivedError",
                "errorCode","" + errorCode,
                "description",description,
                "failingUrl",failingUrl);
        super.onReceivedError(view, errorCode, description, failingUrl);
        Map<String, ReceivedErrorListener> handlers = bridge.errorHandlers;
        if (handlers.isEmpty()) {
            return;
        }
        for (String key : handlers.keySet()) {
            ReceivedErrorListener handler = handlers.get(key);
            handler.receivedError(bridge, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view,
                                    WebResourceRequest request, WebResourceResponse errorResponse) {
        Logger.d("onReceivedHttpError");
        // A null request or response is reported with placeholder text instead of being
        // dereferenced. Unlike onReceivedError, no error listeners run for HTTP errors.
        TrackEvent.trackParams("c_p_web_err",
                "method","onReceivedHttpError",
                "errorCode",errorResponse != null? ("" + errorResponse.getStatusCode()) : "errorResponse is null",
                "description",errorResponse != null? errorResponse.getReasonPhrase() : "errorResponse is null",
                "failingUrl",request != null? request.getUrl() : "request is null");
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        // Android calls this off the UI thread, so interceptors run there too. Only the URL is
        // forwarded; the method and headers are dropped.
        String url = request.getUrl().toString();
        return shouldInterceptRequest(view, url);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Forwarded as a string so both API levels share one handler chain.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Logger.d("request url=" + url);

        Map<String, RequestInterceptor> handlers = bridge.interceptHandlers;
        // With no interceptors, the WebView loads the resource normally.
        if (handlers == null || handlers.isEmpty()) {
            return super.shouldInterceptRequest(view, url);
        }
        WebResourceResponse resp;
        for (String key : handlers.keySet()) {
            RequestInterceptor handler = handlers.get(key);
            // Null entries are skipped rather than ending the chain.
            if (handler == null) {
                continue;
            }
            resp = handler.interceptRequest(bridge, view, url);
            // The first non-null response wins. For example, a request ending in hsdk.js is
            // answered with the generated script, unless an interceptor with a smaller key answers
            // first.
            if (resp != null) {
                Logger.d("\tintercept request url=" + url);
                return resp;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {

        Map<String, UrlOverrideHandler> handlers = bridge.checkHandlers;
        if (!handlers.isEmpty()) {

            for (String key : handlers.keySet()) {
                UrlOverrideHandler handler = handlers.get(key);
                // True cancels the WebView's own navigation to url and skips the remaining
                // handlers.
                if (handler.shouldOverride(bridge, webView, url)) {
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(webView, url);
    }

}
