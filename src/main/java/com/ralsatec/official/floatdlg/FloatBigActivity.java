/*
 * Shows a web page in its own activity with close, refresh, back and forward buttons. onCreate
 * sets the layout, initViews finds the buttons and the WebView and configures it, and loadContent
 * then restores the page from the intent's extras or loads its "url" extra. That order matters
 * because loadContent uses the webView field that initViews assigns.
 */
package com.ralsatec.official.floatdlg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.ScreenBaseActivity;
import com.ralsatec.official.util.ResourceIdResolver;

public class FloatBigActivity extends ScreenBaseActivity implements View.OnClickListener {

    private WebView webView;

    private ImageView closeButton;

    private ImageView refreshButton;

    private ImageView goBackButton;

    private ImageView goForwardButton;

    private void loadContent() {
        Bundle bundle = getIntent().getExtras();
        // The intent always carries extras (the url and the small window's state); the url loads when no state
        // could be restored from them.
        if (bundle == null || webView.restoreState(bundle) == null) {
            // With no restorable state and an empty or missing url, nothing is loaded and the
            // WebView stays blank.
            String url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * UI层初始化
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(ResourceIdResolver.resolveId(this, R.id.float_view_close));
        refreshButton = (ImageView) findViewById(ResourceIdResolver.resolveId(this, R.id.float_view_refresh));
        goBackButton = (ImageView) findViewById(ResourceIdResolver.resolveId(this, R.id.float_view_go_back));
        goForwardButton = (ImageView) findViewById(ResourceIdResolver.resolveId(this, R.id.float_view_go_forward));

        // All four buttons share this activity as their listener, and onClick tells them apart by
        // identity.
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        goBackButton.setOnClickListener(this);
        goForwardButton.setOnClickListener(this);

        webView = (WebView) findViewById(ResourceIdResolver.resolveId(this, R.id.float_view_webView));

        // 配置WebView属性
        configureWebView(webView);

        // 设置WebView的跳转
        webView.setWebViewClient(new WebViewClient() {
            // Setting any WebViewClient keeps link navigation inside this WebView; the override
            // only delegates to the default, which loads the link in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // The checks are independent ifs, but at most one matches because each compares against a
        // different button.
        if (v == closeButton) {
            finish();
        }
        if (v == refreshButton) {
            webView.reload();
        }
        if (v == goBackButton) {
            webView.goBack();
        }
        if (v == goForwardButton) {
            webView.goForward();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置UI
        setContentView(ResourceIdResolver.resolveId(this, R.layout.zzsdk_float_window_big_container));
        // 初始化UI
        initViews();
        // 加载Web内容
        loadContent();
    }

    /**
     * 设置WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebView(WebView view) {
        // A wide viewport with overview mode makes pages fit the screen width, and built-in pinch
        // zoom stays on while the on-screen zoom buttons are hidden.
        WebSettings webSettings = view.getSettings();
        // 允许文件访问
        webSettings.setAllowFileAccess(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);
        // 允许内容访问
        webSettings.setAllowContentAccess(true);
        // 适应宽度
        webSettings.setUseWideViewPort(true);
        // 是否支持缩放，默认支持双指缩放
        webSettings.setSupportZoom(true);
        // 放大缩小
        webSettings.setBuiltInZoomControls(true);
        // 隐藏缩放控件
        webSettings.setDisplayZoomControls(false);
        // 使用WideViewport  我们设置这个可以支持viewport
        webSettings.setUseWideViewPort(true);
        // 使用overviewMode
        webSettings.setLoadWithOverviewMode(true);
        // Used to decode pages that do not declare their own charset.
        webSettings.setDefaultTextEncodingName("utf-8");
        //允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript is enabled and may open windows without a user gesture.
        webSettings.setJavaScriptEnabled(true);
        // Compatibility mode lets an https page load some http content, such as images, while
        // still blocking other mixed content.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

}
