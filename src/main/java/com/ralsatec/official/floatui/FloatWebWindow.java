/*
 * Shows a web page in a small panel added through the activity's window manager, sized by
 * orientation. loadUrlOnUiThread removes any earlier panel, and show inflates and wires a new one.
 * BrowserUrlLoader then turns the given address into a final URL, which is loaded unless the
 * answer is "error". The panel's buttons close it, step through history, or hand the page's saved
 * state and current URL to FloatBigActivity. One shared instance is kept, pointed at whichever
 * activity obtain received last.
 */
package com.ralsatec.official.floatui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralsatec.official.R;
import com.ralsatec.official.floatdlg.FloatBigActivity;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.util.BrowserUrlLoader;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ResourceLookup;

public class FloatWebWindow implements View.OnClickListener {

    /**
     * Shared instance; obtain swaps in the newest activity, so the next show builds its window and
     * views against that activity.
     */
    private static FloatWebWindow instance;
    private View floatView;
    private ImageView closeButton;
    private ImageView bigButton;
    private Activity activity;
    private WebView webView;
    /**
     * Non-null only while the panel is attached; removeFloatView resets it, so a second removal
     * does nothing.
     */
    private WindowManager windowManager = null;
    private ImageView backButton;
    private ImageView forwardButton;
    private WindowManager.LayoutParams layoutParams = null;

    private ImageView loadingView;
    /**
     * The last URL BrowserUrlLoader resolved, handed to FloatBigActivity; null until a load
     * succeeds.
     */
    private String currentUrl;

    private FloatWebWindow(Activity activity) {
        this.activity = activity;
    }

    /**
     * The Activity passed most recently is used for later calls.
     */
    public static FloatWebWindow obtain(Activity activity) {
        if (instance == null) {
            instance = new FloatWebWindow(activity);
        } else {
            instance.activity = activity;
        }
        return instance;
    }

    private void configureWebView(WebView webView) {
        // 获取WebView的设置对象
        WebSettings settings = webView.getSettings();

        // 允许WebView访问文件资源
        settings.setAllowFileAccess(true);

        // 启用DOM存储，允许网页使用本地存储（如LocalStorage）
        settings.setDomStorageEnabled(true);

        // 允许WebView访问内容提供者中的内容
        settings.setAllowContentAccess(true);

        settings.setUseWideViewPort(true);

        // 启用WebView的缩放功能
        settings.setSupportZoom(true);

        // 启用内置的缩放控制按钮
        settings.setBuiltInZoomControls(true);

        // 禁用缩放控制按钮的显示
        settings.setDisplayZoomControls(false);

        // 启用宽视图端口，使网页适应WebView的宽度
        settings.setUseWideViewPort(true);

        // 启用概览模式，使网页在加载时自动缩放以适应WebView的宽度
        settings.setLoadWithOverviewMode(true);

        // 设置默认的文本编码为UTF-8
        settings.setDefaultTextEncodingName("utf-8");

        // 允许JavaScript自动打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 隐藏WebView的垂直滚动条
        webView.setVerticalScrollBarEnabled(false);

        // 隐藏WebView的水平滚动条
        webView.setHorizontalScrollBarEnabled(false);

        // 启用JavaScript支持
        settings.setJavaScriptEnabled(true);

        // 设置混合内容模式，HTTPS页面中不加载HTTP内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }


    /**
     * Static wrapper over removeFloatView; a null manager throws NullPointerException.
     */
    public static void dismiss(FloatWebWindow manager) {
        manager.removeFloatView();
    }

    /**
     * Needs both a window manager and a view; any failure from removeView is printed and ignored.
     */
    private void removeFloatView() {
        try {
            if (windowManager != null && floatView != null) {
                windowManager.removeView(floatView);
                windowManager = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run on the UI thread and before loadUrl4, because it creates the webView and
     * loadingView that the loader and progress callback use. Each call inflates a fresh view, so
     * earlier history is not carried over.
     */
    public void show() {
        windowManager = activity.getWindowManager();
        final DisplayMetrics dm = this.activity.getResources().getDisplayMetrics();
        int wWidth = dm.widthPixels;
        int wHeight = dm.heightPixels;
        // Landscape: 254dp wide and the full height less 25dp, placed at the end edge, vertically
        // centered, and shifted 50dp in from that edge by x.
        if (isLandscape()) {
            int width = dpToPx(254f, dm);
            int height = wHeight - dpToPx(25f, dm);
            layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
            layoutParams.x = dpToPx(50f, dm);

        } else {

            // Portrait: 254dp wide, but at least 30dp narrower than the screen. Height is 1.5
            // times the width unless that exceeds the screen less 50dp, in which case it becomes
            // two thirds of the screen. E.g. density 2 on a 480x800 screen: 508 exceeds 420, so
            // width is 420 and height 630, under the 700 limit.
            int width = dpToPx(254f, dm);
            if (width > wWidth - dpToPx(30f, dm)) {
                width = wWidth - dpToPx(30f, dm);
            }
            int height = (int) (width * 1.5);

            if (height > wHeight - dpToPx(50f, dm)) {
                height = (int) (wHeight / 1.5);
            }

            layoutParams = new WindowManager.LayoutParams(width, height, WindowManager.LayoutParams.FIRST_SUB_WINDOW, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSPARENT);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
            // Bottom-centered and raised 50dp from the bottom edge.
            layoutParams.y = dpToPx(50f, dm);
        }

        // Replaces the flags passed to the constructor; FLAG_NOT_TOUCH_MODAL is kept so touches
        // outside the panel still reach the activity.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Layout and view ids pass through ResourceIdResolver with the activity before lookup.
        floatView = LayoutInflater.from(this.activity).inflate(ResourceIdResolver.resolveId(this.activity, R.layout.zzsdk_float_window_container), null, false);
        closeButton = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.float_view_close));
        bigButton = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.float_view_big));
        backButton = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.float_view_go_back));
        forwardButton = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.float_view_go_forward));
        loadingView = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.loading_view));

        closeButton.setOnClickListener(this);
        bigButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);

        webView = floatView.findViewById(ResourceIdResolver.resolveId(this.activity, R.id.float_view_webView));
        configureWebView(webView);

        // The spinner stays until page progress passes 70, when the chrome client hides it.
        showLoading(this.activity);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Called repeatedly as the page loads; every call above 70 just repeats the same
                // hidden state.
                if (progress > 70) {
                    Logger.d("onProgressChanged.." + progress);
                    hideLoading();
                }
            }
        });

        // Attaches the panel through the window manager fetched at the start of this method.
        windowManager.addView(floatView, layoutParams);
    }

    public int dpToPx(float dpValue, DisplayMetrics metrics) {
        return (int) (dpValue * metrics.density);
    }

    public void showLoading(Activity context) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setImageResource(ResourceLookup.getDrawableId(context, "zzsdk_ic_web_loading"));

        // Spins from 360 to 0 degrees about the image center every 2000ms at constant speed with
        // no end, until hideLoading clears it.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(1);
        rotateAnimation.setInterpolator(new LinearInterpolator());

        loadingView.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Dismissing first keeps only one panel attached when called again; the URL is then resolved
     * and loaded into the newly created WebView.
     */
    public void loadUrlOnUiThread(String url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FloatWebWindow.dismiss(FloatWebWindow.this);
                FloatWebWindow.this.show();
                FloatWebWindow.loadUrl4(FloatWebWindow.this, url);
            }
        });
    }


    public static void loadUrl4(FloatWebWindow manager, String url) {
        manager.fetchAndLoad(url);
    }

    private void fetchAndLoad(String url) {
        // Only a result other than the literal "error" is stored as currentUrl and loaded; on
        // "error" the panel keeps showing its spinner.
        BrowserUrlLoader.loadBrowserUrl(this.activity, url, new IResultListener() {

            @Override
            public void onRet(String result) {
                if (!result.equals("error")) {
                    setUrl(FloatWebWindow.this, result);
                    getWebView(FloatWebWindow.this).loadUrl(result);
                }
            }
        });
    }


    /**
     * 获取WebView
     */
    public static WebView getWebView(FloatWebWindow manager) {
        return manager.webView;
    }


    @Override
    public void onClick(View v) {
        // Each button is matched by identity against the views created by the latest show.
        if (v == closeButton) {
            removeFloatView();
        } else if (v == bigButton) {
            WebView webView = getWebView(FloatWebWindow.this);

            // The WebView's history state goes into the intent extras beside the url key so the
            // larger activity can restore it; the panel is removed after the launch.
            Bundle bundle = new Bundle();
            webView.saveState(bundle);

            Intent intent = new Intent(this.activity, FloatBigActivity.class);
            intent.putExtra("url", this.currentUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);

            removeFloatView();
        } else if (v == backButton) {
            getWebView(FloatWebWindow.this).goBack();
        } else if (v == forwardButton) {
            getWebView(FloatWebWindow.this).goForward();
        }
    }


    /**
     * Read at show time, so a rotation while the panel is open does not resize it.
     */
    public boolean isLandscape() {
        int orientation = this.activity.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the same URL so the call can be used inline.
     */
    public static String setUrl(FloatWebWindow manager, String url) {
        manager.currentUrl = url;
        return url;
    }
}
