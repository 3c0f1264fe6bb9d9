/*
 * Shows a web page from the "protocol_url" parameter in a full-screen dialog, titled by
 * "protocol_title". createContentView builds a WebView with a spinning icon centred over it, and
 * initViews configures and loads the page while the WebView stays invisible. The WebView is
 * revealed 300 ms after a page finishes or when a 3-second timer fires, whichever comes first, and
 * the icon is hidden once progress passes 70. setParams must run before initViews, which reads the
 * title and URL, and initViews must run before onClose, which cancels the timer that initViews
 * creates.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.util.ResourceLookup;
import com.ralsatec.official.util.TimeoutHelper;

import java.util.Map;

public class ProtocolWebDialog extends BaseFullscreenDialog {
    private String url;
    private WebView webView;
    private String protocolTitle;
    private ImageView loadingIcon;
    private TimeoutHelper timer;

    public ProtocolWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onClose() {
        // Cancelling first stops the pending 3-second timeout callback from running after the
        // dialog closes.
        timer.cancel();
        this.onBackPressed();
    }

    @Override
    public String toString() {
        return "";
    }

    @Override
    public int getLayoutId() { return 0;}

    @Override
    public View createContentView() {
        // The whole content is built in code, and getLayoutId supplies 0. The WebView is added
        // first so that the icon, added second, draws above it in the FrameLayout.
        FrameLayout content = new FrameLayout(activity);
        webView = new WebView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // The WebView fills the frame apart from 10-pixel margins on the left, right and bottom,
        // since setMargins takes pixels.
        params.setMargins(10,0,10,10);
        webView.setLayoutParams(params);
        content.addView(webView);

        loadingIcon = new ImageView(activity);
        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        loadingIcon.setImageResource(ResourceLookup.getDrawableId(activity, "zzsdk_ic_web_loading"));
        loadingIcon.setLayoutParams(iconParams);
        content.addView(loadingIcon);
        return content;
    }


    public void startLoadingAnimation() {
        // Makes one full turn about the icon's centre every 2000 ms at constant speed, repeating
        // without end because -1 is Animation.INFINITE.
        RotateAnimation animation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);

        // 设置线性插值器
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animation.setInterpolator(linearInterpolator);

        if (loadingIcon != null) {
            loadingIcon.startAnimation(animation);
        }
    }

    /**
     * Also sets the icon to GONE, and startLoadingAnimation never restores visibility, so once
     * hidden the icon stays hidden for this dialog; repeated calls are harmless.
     */
    private void stopLoadingAnimation() {
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        timer = new TimeoutHelper();
        setTitle(protocolTitle);
        setTitleTextSize(17);
        // A colour of 0 is fully transparent, so the dialog background shows through until the
        // page paints; layer type 1 is View.LAYER_TYPE_SOFTWARE.
        webView.setBackgroundColor(0);
        webView.setLayerType(1, null);
        WebSettings webSettings = webView.getSettings();
        // Enables JavaScript, DOM storage and script-opened windows; wide viewport plus overview
        // mode fits the page to the view width, and all zoom is off.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every load from the network rather than from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setLongClickable(true);

        //禁制webview长按
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true marks each long press as handled, so the WebView's own long-press
                // behaviour, such as text selection, doesn't start.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);

            }
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // This fires many times during a load, so the hide repeats after progress passes
                // 70; that is harmless because stopLoadingAnimation just clears the animation and
                // hides the icon.
                if (newProgress > 70) {
                    hideLoadingIcon(ProtocolWebDialog.this);
                }
            }

        });
        Logger.d("ProtocolWebDialog...:" + url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("onPageFinished: " + url);
                Logger.d("mUrl: " + ProtocolWebDialog.this.getUrl(ProtocolWebDialog.this));
                // the protocol page gets a transparent background, any other page a white one
                try {
                    // The finished URL is compared exactly with the original, so a redirect
                    // target, or the same page with another query string, gets the white
                    // background. The catch also covers a null url, which would throw at equals.
                    if (url.equals(ProtocolWebDialog.this.getUrl(ProtocolWebDialog.this))) {
                        ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
                        ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).setBackgroundColor(0);
                    } else {
                        ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,1)'};getSub();");
                        ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).setBackgroundColor(Color.WHITE);
                    }
                } catch (Throwable t) {

                }
                // Runs for every finished page, including later navigations. Cancelling the timer
                // here means the 3-second fallback won't fire afterwards.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProtocolWebDialog.this.getTimer(ProtocolWebDialog.this).cancel();
                        ProtocolWebDialog.this.hideLoadingIcon(ProtocolWebDialog.this);
                        ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).setVisibility(View.VISIBLE);
                    }
                }, 300);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    final Uri uri = Uri.parse(url);
                    final String scheme = uri.getScheme();
                    // Any scheme other than lower-case http or https, for example "mailto:", is
                    // handed to Utils.openBroswer, and returning true keeps the WebView from
                    // navigating. A relative URL has a null scheme and takes the same path.
                    if (!"http".equals(scheme) && !"https".equals(scheme)) {
                        Utils.openBroswer(activity, url);
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                } catch (Throwable t) {
                    // If parsing throws, the WebView's default handling decides.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        // INVISIBLE rather than GONE, so the WebView keeps its layout size while loading behind
        // the icon.
        webView.setVisibility(View.INVISIBLE);
        // Fallback: if no page has finished within 3000 ms, the page is revealed anyway and the
        // icon is removed.
        timer.schedule(3000, new TimeoutHelper.TimeoutCallback() {
            @Override
            public void onTimeout() {
                ProtocolWebDialog.this.hideLoadingIcon(ProtocolWebDialog.this);
                ProtocolWebDialog.this.getWebView(ProtocolWebDialog.this).setVisibility(View.VISIBLE);

            }
        });
        startLoadingAnimation();
    }

    /**
     * These static accessors take the dialog as an argument; the anonymous callbacks above reach
     * the fields through them.
     */
    public static String getUrl(ProtocolWebDialog protocolWebDialog) {
        return protocolWebDialog.url;
    }

    public static WebView getWebView(ProtocolWebDialog protocolWebDialog) {
        return protocolWebDialog.webView;
    }

    public static void hideLoadingIcon(ProtocolWebDialog protocolWebDialog){
        protocolWebDialog.stopLoadingAnimation();
    }

    public static TimeoutHelper getTimer(ProtocolWebDialog protocolWebDialog){
        return protocolWebDialog.timer;
    }
    @Override
    public void setParams(Map<String, Object> params) {
        super.setParams(params);
        // Both values are cast to String, so a parameter of another type throws ClassCastException
        // here.
        protocolTitle = (String) getParam("protocol_title");
        url = (String) getParam("protocol_url");
    }
}
