/*
 * Loads payRequest.payUrl in the dialog's webView and catches navigations to any of five listed
 * cashier scheme prefixes. Each match goes to an external app through an ACTION_VIEW intent,
 * followed by onDismiss. A failed launch is logged through ExceptionLogger and reported with
 * notifyResultDelayed(-1). Every other URL goes to the default WebViewClient handling, so ordinary
 * pages keep loading inside the dialog. startPay returns false only if setup or loadUrl throws.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.entity.result.PayUrlResult;
import com.ralsatec.official.util.ExceptionLogger;
import com.ralsatec.official.util.Logger;

public class PaymentDyWebPayDialog extends BaseThirdPayDialog<PayUrlResult> {

    public PaymentDyWebPayDialog(Activity activity) {
        super(activity);
    }

    private boolean openDouyinPage(final Context context, final String payUrl) {
        try {
            Logger.d("...dy.openBroswer.....");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // The WebResourceRequest overload forwards to the String overload, so both
                    // callback paths share one prefix check.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("UrlLoading:" + url);
                    if (url.startsWith("ttcjpay://dypay/cashier")
                            || url.startsWith("dypay1128://dypay/cashier")
                            || url.startsWith("ttcjpay://dypay/awemelite")
                            || url.startsWith("dypay2329://dypay/cashier")
                            || url.startsWith("dypay8663://dypay/cashier")
                    ) {
                        Logger.d("start activity");
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // NEW_TASK lets startActivity run from a non-Activity Context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            ExceptionLogger.logException(e);
                            notifyResultDelayed(-1);
                        }
                        onDismiss();
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.loadUrl(payUrl);
            return true;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    @Override
    public String getPayChannel() {
        return "douyin_web";
    }

    @Override
    public boolean startPay() {
        return openDouyinPage(activity, payRequest.payUrl);
    }
}
