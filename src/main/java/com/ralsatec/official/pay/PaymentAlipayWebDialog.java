package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.entity.result.ResultRequestAlipayTenpay;

public class PaymentAlipayWebDialog extends BaseThirdPayDialog<ResultRequestAlipayTenpay> {

    public PaymentAlipayWebDialog(Activity activity) {
        super(activity);
    }

    private boolean openAlipayPage(final Context context, final String alipayWeb) {
        try {
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url.startsWith("alipays://")) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // FLAG_ACTIVITY_NEW_TASK lets the intent start from a non-Activity
                            // Context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyResultDelayed(-1);
                        }
                        onDismiss();
                        // True tells the WebView the navigation was handled, so it does not try to
                        // load the scheme URL itself.
                        return true;
                    }
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            webView.loadUrl(alipayWeb);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String getPayChannel() {
        return "alipay_web";
    }

    @Override
    public boolean startPay() {
        return openAlipayPage(activity, payRequest.aliContent);
    }
}
