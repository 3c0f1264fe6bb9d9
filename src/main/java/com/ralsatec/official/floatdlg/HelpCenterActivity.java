/*
 * Shows a web page from the intent extra "helpCenterUrl" full screen on a transparent background,
 * with a spinning image over it while the page loads. onCreate builds the whole view tree in code,
 * starts an 8-second TimeoutHelper and connects the WebView through BridgeWebView, which registers
 * an error listener and two async page-callable methods served by FloatBridge. The timer, the
 * progress callback, the error listener and the empty-URL branch all go through
 * timeoutHelper.cancel(). Each acts only when that call returns true, so the timer is stopped
 * before the spinner is hidden or the screen closes.
 */
package com.ralsatec.official.floatdlg;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatec.official.activity.ScreenBaseActivity;
import com.ralsatec.official.floatui.FloatWebWindow;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.FloatBridge;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.NetworkUtils;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.TimeoutHelper;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.web.AsyncInvoker;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsBridgeConfig;

public class HelpCenterActivity extends ScreenBaseActivity {

    /**
     * Stays null until onCreate reads the intent extra; a missing or empty value makes the screen
     * close without loading anything.
     */
    private String helpCenterUrl = null;

    private WebView webView;

    private FrameLayout loadingLayout;

    private ImageView loadingImage;

    /**
     * Makes the overlay visible, looks up the drawable by resource name at run time and spins it
     * for as long as the overlay is shown; hideLoading must be called to stop it.
     */
    public void showLoading() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingImage.setImageResource(ResourceLookup.getDrawableId(this, "zzsdk_ic_web_loading"));
        // Rotating from 360 to 0 degrees turns the image counter-clockwise, about its own centre
        // because both pivots are 0.5 of its size; with the linear interpolator and 2000 ms
        // duration this is one even turn every two seconds, restarting forever.
        Animation rotate = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        LinearInterpolator lin = new LinearInterpolator();
        rotate.setInterpolator(lin);
        this.loadingImage.startAnimation(rotate);
    }

    public void hideLoading() {
        // The rotation repeats infinitely, so it is cleared explicitly rather than left running on
        // the hidden view.
        this.loadingImage.clearAnimation();
        this.loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView below, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On API 28 and later, short-edges cutout mode lets the window draw into the display
        // cutout, and SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN lays content out behind the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
        }

        this.helpCenterUrl = getIntent().getStringExtra("helpCenterUrl");

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(rootParams);

        this.loadingLayout = new FrameLayout(this);
        loadingLayout.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams mLoadingLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mLoadingLayoutParams.gravity = Gravity.CENTER;
        this.loadingLayout.setLayoutParams(mLoadingLayoutParams);
        this.loadingImage = new ImageView(this);

        FrameLayout.LayoutParams mLoadingParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mLoadingParams.gravity = Gravity.CENTER;
        this.loadingImage.setLayoutParams(mLoadingParams);
        this.loadingLayout.addView(this.loadingImage);

        this.webView = new WebView(this);
        this.webView.setBackgroundColor(Color.TRANSPARENT);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.webView.setLayoutParams(mParams);
        // The WebView is added before the loading overlay, so the overlay draws on top of it until
        // hideLoading removes it.
        rootLayout.addView(this.webView);
        rootLayout.addView(this.loadingLayout);

        setContentView(rootLayout);

        showLoading();

        // Without a network connection the screen is asked to close instead of waiting for the
        // page.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            finish();
        }

        // 设置超时限时
        TimeoutHelper timeoutHelper = new TimeoutHelper();
        // After 8000 ms onLoadTimeout runs unless one of the cancel() calls below stops the timer
        // first.
        timeoutHelper.schedule(8000L, this::onLoadTimeout);

        // JsBridgeConfig.namespace is a static field, so this value is shared by the whole process
        // and is set here before the bridge is created.
        JsBridgeConfig.namespace = "hsdk";
        BridgeWebView bridgeWebView = new BridgeWebView(this, this, this.webView);
        // Registers the error listener, a namespace built from Utils.getBuildInfo, and two async
        // methods the page can call: "invokeSdkNet" goes to FloatBridge.fetchFloatData and
        // "invokeSdkMethod" to FloatBridge.handleFloatCall, each with its own list of argument
        // keys.
        bridgeWebView.setup()
                .addErrorListener("", (view, errorCode, description, failingUrl) -> {
                    return this.onReceivedError(timeoutHelper, view, errorCode, description, failingUrl);
                })
                .setNamespace(Utils.getBuildInfo(this))
                .addInvokeAsync("invokeSdkNet", (AsyncInvoker) FloatBridge::fetchFloatData, FloatBridge.urlArgKeys)
                .addInvokeAsync("invokeSdkMethod", (AsyncInvoker) FloatBridge::handleFloatCall, FloatBridge.methodArgKeys);

        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int progress) {
                // Progress above 70 is treated as loaded enough. For example, at 80 the callback
                // logs and, if cancel() returns true, hides the spinner; hideLoading runs only on
                // a call where cancel() returns true.
                if (progress > 70) {
                    Logger.d("onProgressChanged.." + progress);
                    if (timeoutHelper.cancel()) {
                        HelpCenterActivity.this.hideLoading();
                    }
                }
            }
        });

        // TextUtils.isEmpty covers both a missing extra (null) and an empty string.
        if (!TextUtils.isEmpty(this.helpCenterUrl)) {
            bridgeWebView.loadUrl(this.helpCenterUrl);
        } else if (timeoutHelper.cancel()) {
            finish();
        }
    }

    /**
     * Runs when the 8-second timer fires. A page still under 100 percent is stopped and the screen
     * closes; a fully loaded page is left open.
     */
    private void onLoadTimeout() {
        if (this.webView.getProgress() < 100) {
            this.webView.stopLoading();
            this.finish();
        }
    }

    /**
     * Returns the shared static Constants.lastToken, not a value held by this activity.
     */
    public String getHelpCenterTag() {
        return Constants.lastToken;
    }

    /**
     * Closes this screen first, then has the FloatWebWindow obtained for the main activity load
     * webId on the UI thread.
     */
    public void openFloatWindow(String webId) {
        Logger.d("openFloatWindow webId:" + webId);
        finish();
        FloatWebWindow ui = FloatWebWindow.obtain(Utils.getMainActivity());
        ui.loadUrlOnUiThread(webId);
    }

    /**
     * Cancels the timer and closes the screen only when cancel() returns true; it always returns
     * false to BridgeWebView.
     */
    private boolean onReceivedError(TimeoutHelper timeoutHelper, BridgeWebView view, int errorCode, String description, String failingUrl) {
        Logger.d("addFilterOnReceivedError");
        if (timeoutHelper.cancel()) {
            finish();
        }
        return false;
    }
}
