/*
 * Configures a WebView for the hosted pages with JavaScript, DOM storage, file and content access
 * and a user agent ending in /husdk, and turns back navigation at the start of history into
 * closing the browser. addBridge chooses the Java object that page scripts see: a JsBridge under
 * local_obj for the bloc page, otherwise a BrowserJsBridge under HeroJs. destroy clears history
 * and detaches the view from its parent before the WebView releases itself.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class BrowserWebView extends WebView {

    public BrowserWebView(Context context) {
        super(context);
        configureSettings(context);
    }

    private void configureSettings(Context context) {
        WebSettings webSettings = this.getSettings();
        // 可以访问文件
        webSettings.setAllowFileAccess(true);
        // 支持DOM Storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // 缩放
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        // 遇到太宽的内容让其自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        // 充满屏幕
        webSettings.setLoadWithOverviewMode(true);
        // 设置默认编码
        webSettings.setDefaultTextEncodingName("utf-8");
        // 允许js自动打开窗口，启用js
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        // UA
        String UA = webSettings.getUserAgentString();
        // Keeps the default agent string and appends the suffix, rather than replacing it.
        webSettings.setUserAgentString(UA + "/husdk");
        // Lets secure pages load some insecure subresources, as the WebView decides under
        // compatibility mode.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    @Override
    public void destroy() {
        this.clearHistory();
        if (this.getParent() != null && this.getParent() instanceof ViewGroup) {
            ((ViewGroup)this.getParent()).removeView(this);
        }
        super.destroy();
    }

    @Override
    public void goBack() {
        // With no earlier page, back calls Browser.closeAll instead of doing nothing.
        if (this.canGoBack()) {
            super.goBack();
        } else {
            Browser.closeAll();
        }
    }

    @Override
    public void goForward() {
        if (this.canGoForward()) {
            super.goForward();
        }
    }

    public void addBridge(final String pageName) {
        Object _wrapper;
        String _bridgeName;
        // Only the exact name bloc selects JsBridge; null, empty and any other name get
        // BrowserJsBridge.
        if (!TextUtils.isEmpty(pageName) && pageName.equals("bloc")) {
            _wrapper = new JsBridge(); // Bloc
            _bridgeName = "local_obj";
        } else {
            _wrapper = new BrowserJsBridge(this); // 默认
            _bridgeName = "HeroJs";
        }
        this.addJavascriptInterface(_wrapper, _bridgeName);
    }
}
