/*
 * Shows a full-screen dialog that loads a web page into a WebView under a title bar with a back
 * button. The title and URL come from extras, so setExtras must run before initViews. initViews
 * then starts the loading animation, configures the WebView and starts the load. The WebView stays
 * invisible until a runnable shows it and hides the loading animation: one runs 300 ms after each
 * page finish, and another runs 3 s after setup as a fallback. Links whose scheme is not http or
 * https are passed to the browser helper instead of loading in place.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.eldetec.game.proguard.callback.OnViewClickListener;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.Map;

/**
 * Dialog入口应用协议展示窗口,展示一个H5地址
 */
public class AppProtocolWebDialog extends BaseFullscreenDialog {

    /**
     * Filled by setExtras from the "protocol_title" and "protocol_url" extras and read by
     * initViews and the WebViewClient callbacks.
     */
    public String protocolTitle;
    public String protocolUrl;

    public TextView titleView;
    public WebView webView;

    public AppProtocolWebDialog(Activity activity) {
        super(activity);
    }

    /**
     * hideLoading can run several times for one load: on each progress update above 70, after each
     * page finish and from the 3 s fallback.
     */
    public void showLoading() {
        LoadingManager.getInstance().showLoadingAnimAsync();
    }

    public final void hideLoading() {
        LoadingManager.getInstance().dismissLoadingAnimAsync();
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        // Cast directly to String, so a value of another type under either key throws
        // ClassCastException here.
        this.protocolTitle = (String)getExtra("protocol_title");
        this.protocolUrl = (String)getExtra("protocol_url");
        LogUtil.debug("AppProtocolWebDialog#url:" + this.protocolUrl + ";title:" + this.protocolTitle);
    }

    @Override
    public void initViews() {
        this.webView = this.findViewById(R.id.web);
        this.findViewById(R.id.iv_ap_back).setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                AppProtocolWebDialog.this.handleClose();
            }
        });
        this.titleView = this.findViewById(R.id.tv_title);
        // Relies on protocolTitle already being set by setExtras.
        this.titleView.setText(this.protocolTitle);

        // The animation is shown before the load starts; progress above 70, page finish or the 3 s
        // fallback hides it.
        this.showLoading();
        this.setupWebView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_app_protocol;
    }

    public final void setupWebView() {
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        this.webView.setLayerType(1, null);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // JavaScript must be on for the javascript: URLs injected in onPageFinished to run.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, each time the dialog opens the page is fetched from the network
        // rather than taken from the cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setLongClickable(true);
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not start.
                return true;
            }
        });
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100, so the animation goes away at 71 or more, usually
                // before the page has finished; this branch can fire for several progress values
                // in one load.
                if (newProgress > 70) {
                    hideLoading();
                }
            }
        });
        Logger.d("ProtocolWebDialog..." + ":" + this.protocolUrl);
        this.webView.loadUrl(this.protocolUrl);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished: " + url);
                Logger.d("mUrl: " + protocolUrl);
                try {
                    // An exact string match: only the finished URL equal to protocolUrl gets a
                    // transparent body and view. Any other URL, such as a redirect target or a
                    // followed link, gets a white body and a white view.
                    if (url.equals(protocolUrl)) {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        final String hackBg = "javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,1)'};getSub();";
                        webView.loadUrl(hackBg);
                        webView.setBackgroundColor(Color.WHITE);
                    }
                } catch (Throwable ignored) {}
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Runs 300 ms after every page finish, including pages that do not match
                        // protocolUrl.
                        hideLoading();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 300);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // false lets the WebView load the URL itself.
                boolean rc = false;
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    if (!"http".equals(scheme) && !"https".equals(scheme)) {
                        Utils.openBroswer(ownerActivity, url);
                        rc = true;
                    } else {
                        rc = super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (Throwable ignored) {
                    // If parsing or the hand-off throws, the default decision is used instead.
                    rc = super.shouldOverrideUrlLoading(view, url);
                }

                return rc;
            }
        });

        // INVISIBLE keeps the WebView laid out and loading while hidden.
        this.webView.setVisibility(View.INVISIBLE);

        (new Handler(Looper.getMainLooper())).postDelayed(() -> {
            // Fires 3 s after setup whether or not any page finished, so the animation stops and
            // the WebView is shown even if the load stalls.
            this.hideLoading();
            this.webView.setVisibility(View.VISIBLE);
        }, 3000);

    }
}
