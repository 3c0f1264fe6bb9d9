package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.entity.result.ResultRequestAdaPay;

public class PaymentAdaWebDialog extends BaseThirdPayDialog<ResultRequestAdaPay> {

    public PaymentAdaWebDialog(Activity activity) {
        super(activity);
    }

    private void openInBrowser(Context context, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work from a non-Activity Context as well.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            // When no installed app handles the URI, startActivity throws and the catch reports
            // -1; onDismiss still runs afterwards.
            context.startActivity(intent);
        }  catch (Exception e) {
            e.printStackTrace();
            notifyResultDelayed(-1);
        }
        onDismiss();
    }

    private boolean openWebPage(Context context, String url) {
        try {
            if (isAlipayScheme(url)) {
                // A URL that already uses the scheme is never loaded in the WebView; its launch is
                // queued through post instead of run inline.
                post(new Runnable() {
                    @Override
                    public void run() {
                        openInBrowser(context, url);
                    }
                });
            } else {
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        if (isAlipayScheme(url)) {
                            openInBrowser(context, url);
                            // Returning true stops the WebView from trying to load the scheme URL
                            // itself.
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                });
                webView.loadUrl(url);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isAlipayScheme(String url) {
        // A null or empty URL counts as not matching.
        return !TextUtils.isEmpty(url) && url.startsWith("alipays://");
    }

    @Override
    public String getPayChannel() {
        return "ada_web";
    }

    @Override
    public boolean startPay() {
        return openWebPage(activity, payRequest.orderUrl);
    }
}
