/*
 * Shows a web page in a dialog, taking its title and URL from the web_view_title and web_view_url
 * params. setParams has to run before initViews, because initViews uses both values to set the
 * title and load the page.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.R;

import java.util.Map;

public class WebViewDialog extends BaseViewDialog {

    private WebView webView;
    private String pageTitle;
    private String pageUrl;

    public WebViewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        pageTitle = (String) getParam("web_view_title");
        pageUrl = (String) getParam("web_view_url");
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_web_view;
    }

    @Override
    public void initViews() {
        setTitle(pageTitle);
        webView = (WebView) findViewById(R.id.protocol_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // LOAD_NO_CACHE makes each load come from the network rather than the cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);
    }

    @Override
    public String toString() {
        return "WVD";
    }
}
