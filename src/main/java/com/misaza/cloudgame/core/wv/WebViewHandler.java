/*
 * Connects a WebView to native calls and to request filtering. Each addInvoke or addInvokeAsync
 * registers a proxy as a JavaScript interface named INVOKE_PREFIX plus the call name, and stores
 * the script the proxy generates. genJsInvoke and genJsInvokeAsync join those scripts into the
 * bridge object's members. initNormalSettings enables JavaScript and DOM storage, wraps the view's
 * existing client in HandlerClient and registers the bridge request filter, so it has to run
 * before the page loads for filtering to apply. All maps keep insertion order, so filters run, and
 * scripts are joined, in the order they were added.
 */
package com.misaza.cloudgame.core.wv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Joins a page's WebView to native calls: the page loads "{@link Consts#jsBridgeName}.js", which
 * {@link Consts#Filter_Hsdk} generates from the calls added here; each call is a JavaScript interface named
 * prefix + name. Request filters and error filters run in the WebViewClient set by {@link #initNormalSettings()},
 * which hands everything else on to the client the view had before.
 */
public class WebViewHandler {
    /**
     * The interface name and the generated script both use this prefix, so changing it here
     * changes both together and keeps them matching.
     */
    private static final String INVOKE_PREFIX = "__j000_invoke_func_";

    private final Activity activity;
    private final Object owner;
    private final WebView webView;
    /** Appended as the bridge object's "data" member, so it must be a JavaScript value. */
    public String initData = "{}";

    /**
     * Keyed by name, so putting an existing key again replaces its filter but keeps its original
     * place in the iteration order.
     */
    private final Map<String, Events.IFilterRequest> requestFilters = new LinkedHashMap<>();
    private final Map<String, Events.IOnReceivedError> errorFilters = new LinkedHashMap<>();
    /**
     * A name sits in at most one of these two maps. addInvoke removes it from the async map and
     * addInvokeAsync removes it from the sync map, so the latest registration decides which list
     * its script appears in.
     */
    private final Map<String, String> invokeScripts = new LinkedHashMap<>();
    private final Map<String, String> invokeAsyncScripts = new LinkedHashMap<>();

    public WebViewHandler(Activity activity, Object owner, WebView webView) {
        this.activity = activity;
        this.owner = owner;
        this.webView = webView;
    }

    /** The object that owns the page (the dialog or activity). */
    public Object O() {
        return owner;
    }

    public WebView V() {
        return webView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public WebViewHandler initNormalSettings() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // getWebViewClient exists only from API 26. Below that the earlier client cannot be read,
        // so HandlerClient falls back to WebViewClient's defaults.
        WebViewClient previous = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? webView.getWebViewClient() : null;
        webView.setWebViewClient(new HandlerClient(previous));
        webView.setWebChromeClient(new WebChromeClient1(this));
        // Registered under the bridge name, so a repeated call replaces this filter rather than
        // adding it twice.
        requestFilters.put(Consts.jsBridgeName, Consts.Filter_Hsdk);
        return this;
    }

    public WebViewHandler addFilterOnReceivedError(String key, Events.IOnReceivedError filter) {
        errorFilters.put(key, filter);
        return this;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public WebViewHandler addInvoke(String name, Events.IInvokeSDK fn, String... argNames) {
        invokeAsyncScripts.remove(name);
        InvokeProxy proxy = new InvokeProxy(this, name, fn, argNames);
        invokeScripts.put(name, proxy.genJS(INVOKE_PREFIX));
        // Injected objects become visible to the page only on its next load, so calls added after
        // loading need a reload.
        webView.addJavascriptInterface(proxy, INVOKE_PREFIX + name);
        return this;
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public WebViewHandler addInvokeAsync(String name, Events.IInvokeSDKAsync fn, String... argNames) {
        invokeScripts.remove(name);
        InvokeProxyAsync proxy = new InvokeProxyAsync(this, name, fn, argNames);
        invokeAsyncScripts.put(name, proxy.genJS(INVOKE_PREFIX));
        Logger.d("addInvokeAsync " + INVOKE_PREFIX + name);
        webView.addJavascriptInterface(proxy, INVOKE_PREFIX + name);
        return this;
    }

    /** The members of the bridge object for the synchronous calls, comma-separated. */
    public String genJsInvoke() {
        return join(invokeScripts);
    }

    /** The members of the bridge object for the asynchronous calls, comma-separated. */
    public String genJsInvokeAsync() {
        return join(invokeAsyncScripts);
    }

    /**
     * Joins the values in insertion order with ",\n" between them and nothing after the last one.
     * For example, scripts "a" and "b" give "a,\nb", and an empty map gives "".
     */
    private static String join(Map<String, String> scripts) {
        StringBuilder sb = new StringBuilder();
        for (String script : scripts.values()) {
            if (sb.length() > 0) {
                sb.append(",\n");
            }
            sb.append(script);
        }
        return sb.toString();
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * The first filter that returns a non-null response wins and later filters are not asked; null
     * means no filter intercepted the request.
     */
    private WebResourceResponse filterRequest(WebView view, String url) {
        for (Events.IFilterRequest filter : requestFilters.values()) {
            WebResourceResponse response = filter.shouldIntercept(this, view, url);
            if (response != null) {
                Logger.d("\tintercept request url=" + url);
                return response;
            }
        }
        return null;
    }

    private class HandlerClient extends WebViewClient {
        private final WebViewClient previous;

        HandlerClient(WebViewClient previous) {
            this.previous = previous;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Filters get the first try. Only when all of them return null does the request go to
            // the previous client, or to the default when there is none.
            WebResourceResponse response = filterRequest(view, request.getUrl().toString());
            if (response != null) {
                return response;
            }
            return previous != null ? previous.shouldInterceptRequest(view, request) : super.shouldInterceptRequest(view, request);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            WebResourceResponse response = filterRequest(view, url);
            if (response != null) {
                return response;
            }
            return previous != null ? previous.shouldInterceptRequest(view, url) : super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // URL overriding and page start and finish are passed through unchanged; HandlerClient
            // adds nothing of its own to them.
            return previous != null ? previous.shouldOverrideUrlLoading(view, url) : super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return previous != null ? previous.shouldOverrideUrlLoading(view, request) : super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (previous != null) {
                previous.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (previous != null) {
                previous.onPageFinished(view, url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Error filters run in insertion order, and the first to return true consumes the
            // error, so the previous client is not told of it.
            Logger.d("onReceivedError code=" + errorCode + " url=" + failingUrl);
            for (Events.IOnReceivedError filter : errorFilters.values()) {
                if (filter.onReceivedError(WebViewHandler.this, errorCode, description, failingUrl)) {
                    return;
                }
            }
            if (previous != null) {
                previous.onReceivedError(view, errorCode, description, failingUrl);
            }
        }
    }
}
