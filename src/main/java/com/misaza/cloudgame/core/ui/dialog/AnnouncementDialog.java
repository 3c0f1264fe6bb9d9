/*
 * Shows a web announcement in a fullscreen dialog, loading the "url" extra with a product id and a
 * timestamp appended. initViews keeps the WebView invisible while a loading animation runs. It
 * then reveals the page by one of three paths: 300 ms after onPageFinished, through the static
 * AccountWebInterface load callback, or by the 8-second timeout that closes the dialog with a
 * toast. The load callback is static shared state, so dismiss clears it. Non-http links leave the
 * WebView for the browser, and the back key closes the dialog.
 */
package com.misaza.cloudgame.core.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.misaza.cloudgame.core.R;
import com.misaza.cloudgame.core.ui.base.BaseFullscreenDialog;
import com.misaza.cloudgame.core.wv.AccountWebInterface;
import com.misaza.cloudgame.core.wv.Consts;
import com.misaza.cloudgame.core.wv.WebViewHandler;
import com.eldetec.game.proguard.device.LogUtil;
import com.eldetec.game.proguard.ui.LoadingManager;
import com.torsato.TorsaTo;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.util.Map;

public class AnnouncementDialog extends BaseFullscreenDialog {
    public WebView webView;
    /**
     * Holds the extra as given until initViews appends query parameters; after that it is the
     * exact URL loaded, which onPageFinished compares against.
     */
    public String url;

    public AnnouncementDialog(Activity activity) {
        super(activity);
    }


    @Override
    public void onShow() {
        super.onShow();
        // Shows the loading animation. Every reveal path hides it again.
        showLoading();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback registered in initViews refers to this dialog's WebView; clearing it keeps
        // a later pageLoaded from acting on a dismissed dialog.
        if (AccountWebInterface.getCallback() != null) {
            AccountWebInterface.setCallback(null);
        }
    }

    @Override
    public void setExtras(Map<String, Object> extras) {
        super.setExtras(extras);
        url = (String) getExtra("url");
    }

    /**
     * Runs 8000 ms after initViews and is never cancelled; if a reveal path has already shown the
     * WebView, it does nothing.
     */
    private void onLoadTimeout() {
        if (webView.getVisibility() != View.VISIBLE) {
            hideLoading();
            handleClose();
            LoadingManager.getInstance().showToastShort(ownerActivity, "加载超时，请稍后再试");
            //显示webView，否则永远无法显示，用户无法关闭
            webView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registered as the error filter; it logs, then replaces the failed page by loading an empty
     * URL, and returns false.
     */
    private boolean onReceivedError(WebViewHandler webViewHandler, int i, String s, String s1) {
        Logger.d("addFilterOnReceivedError");
        webView.loadUrl("");
        return false;
    }

    @Override
    public void initViews() {
        // Appends with & when the URL already has a query and otherwise starts one with ?, so a
        // path with no query becomes path?productId=<id>&time=<ms>. The timestamp makes each
        // opening request a distinct URL.
        if (url.contains("?")) {
            url += ("&productId=" + TorsaTo.getInstance().getCustomParams("channel_product_id") + "&time=" + System.currentTimeMillis());
        } else {
            url += ("?productId=" + TorsaTo.getInstance().getCustomParams("channel_product_id") + "&time=" + System.currentTimeMillis());
        }
        LogUtil.debug("mUrl:" + url);
        AnnouncementDialog dialog = this;
        webView = findViewById(R.id.web);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.debug("onPageFinished: " + url);
                LogUtil.debug("mUrl: " + AnnouncementDialog.this.url);
                try {
                    // Matches only the initial announcement URL with its appended parameters; any
                    // page navigated to afterwards gets an opaque white body and background.
                    if (url.equals(AnnouncementDialog.this.url)) {
                        //初始页面使用透明背景
                        webView.loadUrl("javascript:" +
                                "function getSub(){" +
                                "document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'" +
                                "};" +
                                "getSub();");
                        webView.setBackgroundColor(Color.TRANSPARENT);
                    } else {
                        webView.loadUrl("javascript:" +
                                "function getSub(){" +
                                "document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,1)'" +
                                "};" +
                                "getSub();");
                        webView.setBackgroundColor(Color.WHITE);
                    }
                } catch (Throwable throwable) {

                }
                // Reveals the WebView and hides the loading animation 300 ms after any page
                // finishes, including later navigations.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        webView.setVisibility(View.VISIBLE);
                    }
                }, 300);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    //url跳转
                    if ("http".equals(scheme) || "https".equals(scheme)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    } else {
                        Utils.openBroswer(ownerActivity, url);
                        return true;
                    }
                } catch (Throwable throwable) {
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // Kept invisible until a reveal path runs, so no half-loaded page shows behind the loading
        // animation.
        webView.setVisibility(View.INVISIBLE);
        new Handler(Looper.getMainLooper()).postDelayed(this::onLoadTimeout, 8000);
        // Set on the shared static before the handler is built.
        Consts.jsBridgeName = "heroJsBridge";
        WebViewHandler handler = new WebViewHandler(this.ownerActivity, this, this.webView);
        AccountWebInterface.setCallback(new AccountWebInterface.ILoadSuccess() {
            @Override
            public void pageLoaded() {
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.setVisibility(View.VISIBLE);
                        hideLoading();
                    }
                });
            }
        });
        // Settings and bridge methods are registered before loadUrl below, so the page can use
        // them from its first load.
        handler.initNormalSettings().addFilterOnReceivedError("", dialog::onReceivedError).addInvokeAsync("invokeSdkNet", AccountWebInterface::invokeSdkNetNew, AccountWebInterface.invokeSdkNet_params).addInvokeAsync("invokeSdkMethod", AccountWebInterface::invokeAccountDelete, AccountWebInterface.invokeSdkMethod_params);
        handler.loadUrl(this.url);
    }

    public final void hideLoading() {
        LoadingManager.getInstance().dismissLoadingAnimAsync();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        LogUtil.debug("AnnouncementDialog onKeyDown");
        // Back closes the dialog and consumes the key; other keys keep the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_hero_cloud_announcement;
    }

    public void showLoading() {
        LoadingManager.getInstance().showLoadingAnimAsync();
    }
}
