/*
 * Loads payRequest.newUrl in the dialog's webView and sends any navigation starting with "mqqapi:"
 * to an external app through an ACTION_VIEW intent, then calls onDismiss. If no activity accepts
 * the intent, the error is printed and notifyResultDelayed(-1) is called. Every navigation URL and
 * every JavaScript prompt is logged under the "ralsatec" tag; prompts then get the default
 * WebChromeClient behaviour. startPay returns false only if setup or loading throws.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.entity.result.PayNewUrlResult;

public class PaymentQQWebPayDialog extends BaseThirdPayDialog<PayNewUrlResult> {

    public PaymentQQWebPayDialog(Activity activity) {
        super(activity);
    }

    private boolean openQqPage(final Context context, final String payUrl) {
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("ralsatec", "q shouldOverrideUrlLoading:" + url);
                    // The prefix has no slashes, so any mqqapi: URI matches whatever follows the
                    // colon.
                    if (url.startsWith("mqqapi:")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyResultDelayed(-1);
                        }
                        onDismiss();
                        // Returning true stops the WebView from loading the scheme URL itself.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                    Log.d("ralsatec", "q onJsPrompt,u:" + url + ",m:" + message + ",d:" + defaultValue + ",r:" + result);
                    // Deferring to super keeps the default prompt handling; the override adds only
                    // the log line.
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }
            });
            webView.loadUrl(payUrl);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getPayChannel() {
        return "qq";
    }

    @Override
    public boolean startPay() {
        return openQqPage(activity, payRequest.newUrl);
    }
}
