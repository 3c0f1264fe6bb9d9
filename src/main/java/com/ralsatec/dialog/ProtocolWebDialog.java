/*
 * Shows a dialog whose body is a WebView loading a protocol page, with the title and address taken
 * from the dialog parameters. loadParams fills those fields and createContentView builds the
 * WebView. setupWebView then configures and loads it, so it depends on both having run first. The
 * size comes from getLayoutWidth and getLayoutHeight, scaled by screen density and short side and
 * cached in static fields, and show then stretches it by orientation. The WebView stays invisible
 * until a page finishes plus a short delay, or until a timeout listener reveals it.
 */
package com.ralsatec.dialog;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.TimeoutTimer;

import java.util.Map;

public class ProtocolWebDialog extends BaseDialog2 {

    /**
     * Reference density: screens denser than this scale the dialog down, while lighter ones are
     * not scaled up.
     */
    private final static float BASE_DPI = 720;
    private String title;
    private String url;
    private WebView webView;
    private TimeoutTimer timer;
    /**
     * These are static, so the first computed size is reused by every later instance, and nothing
     * here resets them.
     */
    private static int cachedLayoutWidth = -1;
    private static int cachedLayoutHeight = -1;

    public ProtocolWebDialog(Activity activity) {
        this(activity, ResourceUtils.getStyleId(activity, "HuThemeCustomDialog"));
    }

    public ProtocolWebDialog(Activity activity, int styleResId) {
        super(activity, styleResId);
    }

    @Override
    public void loadParams(Map<String, Object> dataHashMap) {
        super.loadParams(dataHashMap);
        // setupWebView reads these fields, so loadParams must run before it. A missing key leaves
        // null, and a value that is not a String fails the cast.
        title = (String) this.getParam("protocol_title");
        url = (String) this.getParam("protocol_url");
    }

    @Override
    public int getLayoutHeight() {
        if (cachedLayoutHeight > 0) {
            return cachedLayoutHeight;
        }

        // 计算缩放因子，确保对不同设备的缩放不超过1
        float displayZoomLevel = BASE_DPI / displayMetrics.densityDpi;
        displayZoomLevel = displayZoomLevel > 1f ? 1f : displayZoomLevel;

        // 获取短边作为基准
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // 计算高度（屏幕短边的80%，但不超过280dp）
        int zoomHeight = (int) (shortSide * displayZoomLevel * 0.8);
        int maxHeightPx = dp2px(280); // 最大高度280dp

        // For example, densityDpi 960 gives a factor of 0.75, so a 1440 px short side yields
        // 1440*0.75*0.8 = 864 px, which is kept unless dp2px(280) is smaller.
        cachedLayoutHeight = Math.min(zoomHeight, maxHeightPx);

        // 确保不超过屏幕尺寸
        if (cachedLayoutHeight > shortSide) {
            cachedLayoutHeight = shortSide;
        }

        return cachedLayoutHeight;
    }

    @Override
    public int getLayoutWidth() {
        if (cachedLayoutWidth > 0) {
            return cachedLayoutWidth;
        }

        // 计算缩放因子，确保对不同设备的缩放不超过1
        float displayZoomLevel = BASE_DPI / displayMetrics.densityDpi;
        displayZoomLevel = displayZoomLevel > 1f ? 1f : displayZoomLevel;

        // 获取短边作为基准
        int shortSide = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);

        // 计算宽度（屏幕短边的90%，但不超过360dp）
        int zoomWidth = (int) (shortSide * displayZoomLevel * 0.9);
        int maxWidthPx = dp2px(360); // 最大宽度360dp

        // Works like the height but with 0.9. At densityDpi 480 the factor is capped at 1, so a
        // 1080 px short side gives 972 px before the dp2px(360) limit.
        cachedLayoutWidth = Math.min(zoomWidth, maxWidthPx);

        // 确保不超过屏幕尺寸
        if (cachedLayoutWidth > shortSide) {
            cachedLayoutWidth = shortSide;
        }

        return cachedLayoutWidth;
    }

    @Override
    public void onBackPressed() {
        // Back is routed to DialogStackManager, which dismisses the top dialog and then shows the
        // new top, instead of the default dialog back handling.
        DialogStackManager.dismissTop(activity);
        DialogStackManager.showTop(activity);
    }


    @Override
    public View createContentView() {
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);

        // WebView
        webView = new WebView(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT

        );

        params.setMargins(10, 0, 10, 10);
        webView.setLayoutParams(params);

        container.addView(webView);

        return container;
    }

    @Override
    public int getWindowAnimations() {
        return 0;
    }

    @Override
    public void show() {
        super.show();
        int orientation = activity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Applied after super.show(), this overrides the window size. For example, width 972
            // and height 864 give 1555 by 993 in landscape and 923 by 993 in portrait; other
            // orientations keep the base size.
            getWindow().setLayout((int) (getLayoutWidth() * 1.6), (int) (getLayoutHeight() * 1.15));
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout((int) (getLayoutWidth() * 0.95), (int) (getLayoutHeight() * 1.15));
        } else {
            // 保持原尺寸
        }
    }

    @Override
    public void setupWebView() {
        timer = new TimeoutTimer();
        setTitle(title);
        setTitleSize(17);

        webView.setBackgroundColor(0);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Appends the suffix to the default user agent, so requests from this WebView carry it.
        settings.setUserAgentString(settings.getUserAgentString() + "/husdk");
        webView.setHorizontalScrollBarEnabled(false); //禁用水平滚动条
        webView.setLongClickable(true);
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // never starts.
                return true; //禁止长按
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("framelib", "onPageFinished: " + url);
                Log.d("framelib", "mUrl: " + ProtocolWebDialog.this.url);
                try {
                    // The requested page gets a transparent body and view, while any other page
                    // reached by navigation gets opaque white (-1 is 0xFFFFFFFF). A null url
                    // throws here, and the catch swallows it, skipping both branches.
                    if (url.equals(ProtocolWebDialog.this.url)) {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
                        webView.setBackgroundColor(0);
                    } else {
                        webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,1)'};getSub();");
                        webView.setBackgroundColor(-1);
                    }
                } catch (Throwable ignored) {
                }
                final int ANIM_DELAY = 300;
                // After 300 ms the timeout is cancelled and the view is revealed. This happens on
                // every page finish, including later navigations.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProtocolWebDialog.this.timer.cancel();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, ANIM_DELAY);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same WebView, and returning true tells the system the
                // navigation is handled here.
                view.loadUrl(url);
                return true;
            }
        });

        // The view stays hidden until onPageFinished reveals it. If no page finish has done so,
        // the timeout listener reveals it instead.
        webView.setVisibility(View.INVISIBLE);
        timer.schedule(3000, new TimeoutTimer.TimeoutListener() {
            @Override
            public void onTimeout() {
                webView.setVisibility(View.VISIBLE);
            }
        });
    }

}
