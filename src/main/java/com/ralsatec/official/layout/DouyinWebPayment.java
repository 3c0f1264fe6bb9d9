/*
 * Starts a web-based payment by loading the order's pay URL in an invisible WebView attached to
 * the payment container, then hands checkout to an external app once the page redirects to a
 * recognized cashier URL scheme. pay() passes the inherited context and payResult.payUrl to
 * openInBrowser, which builds the WebView, installs a WebViewClient and begins loading. When a
 * redirect matches, the client fires an ACTION_VIEW intent, calls finishPayment, and detaches and
 * destroys the WebView. The payment outcome therefore arrives later through the redirect callback,
 * not through pay()'s return value.
 */
package com.ralsatec.official.layout;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ralsatec.official.entity.result.PayUrlResult;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;

public class DouyinWebPayment extends BasePayment<PayUrlResult> {

    protected DouyinWebPayment() {
        super(null, null);
    }

    @Override
    public String getPayChannel() {
        return "douyin_web";
    }

    @Override
    public boolean pay() {
        // payResult must be non-null when pay() runs, because payUrl is read before
        // openInBrowser's try block and a null result would throw out of pay() instead of
        // returning false.
        return openInBrowser(context, payResult.payUrl);
    }

    /**
     * Returns true as soon as loading has started, not when payment completes, and false only if
     * creating, configuring or attaching the WebView throws.
     */
    private boolean openInBrowser(final Context context, String url) {
        try {
            Logger.d("...dy.openBroswer.....");
            final FrameLayout container = getContainer();
            final WebView webView = new WebView(context);
            // The page is never shown, but it is still added to the container so it can load and
            // run its scripts that perform the redirect.
            webView.setVisibility(View.INVISIBLE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);

            webView.setWebViewClient(new WebViewClient() {
                // Newer WebView versions call this overload, so it converts the request URI to a
                // string and reuses the string-based check below.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    return shouldOverrideUrlLoading(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView containerView, String url) {
                    Logger.d("UrlLoading:" + url);
                    // Only these cashier prefixes leave the WebView; any other URL falls through
                    // to the default handling and keeps loading inside it.
                    if (url.startsWith("ttcjpay://dypay/cashier") || url.startsWith("dypay1128://dypay/cashier") ||
                            url.startsWith("ttcjpay://dypay/awemelite") || url.startsWith("dypay2329://dypay/cashier") ||
                            url.startsWith("dypay8663://dypay/cashier")) {
                        Logger.d("start activity");
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK lets startActivity work even when the context is not an
                            // Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            // finishPayment runs on both the success and failure paths; a failed
                            // launch also reports error code -1 after it.
                            finishPayment();
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            finishPayment();
                            onError(-1);
                        }
                        // Teardown runs whether or not the launch succeeded: the view is removed
                        // from the container before destroy so the container never holds a
                        // destroyed WebView.
                        try {
                            container.removeView(webView);
                            webView.removeAllViews();
                            webView.destroy();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returning true stops the WebView from trying to load the app scheme
                        // itself.
                        return true;
                    }

                    return super.shouldOverrideUrlLoading(containerView, url);
                }
            });
            container.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            webView.loadUrl(url);

            return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }
}
