/*
 * Runs a WeChat H5 payment inside the dialog's WebView. startPay loads the URL from the server
 * result into the inherited webView. A custom client watches each navigation for the WeChat pay
 * scheme. When that scheme appears, the client hands the URI to the system to open the WeChat app
 * and closes the dialog.
 */
package com.ralsatec.official.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.entity.result.NewUrlResult;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ExceptionLogger;

/**
 * 微信H5支付
 */
public class PaymentWCWebPayDialog extends BaseThirdPayDialog<NewUrlResult> {
    public PaymentWCWebPayDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getPayChannel() {
        return "wechat_web";
    }

    @Override
    public boolean startPay() {
        // Returns true once loading has started, or false if setting up the WebView threw.
        return loadWeChatPayPage(context, payRequest.newUrl);
    }

    private boolean loadWeChatPayPage(final Context context, String payUrl) {
        try {
            Logger.d("....openBroswer.....");
            // The client is installed before loadUrl so that a redirect from the very first page
            // load is also intercepted.
            webView.setWebViewClient(new WebViewClient() {

                /*
                 * 重写这个方法，当点击一个链接的时候，会调用这个方法，我们可以拿到 url，判断url的开头
                 * 是不是我们想要的跳转第三方 app 的 url 标志 ， * 是的话，我们就拦截，使用 Intent 跳转到第三方的
                 * app 中
                 * 如果不需要拦截，就调用 super.shouldOverrideUrlLoading(view, url)
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.d("UrlLoading:" + url);
                    // Only URLs with this prefix are taken over. Every other navigation goes to
                    // the default handling, where the WebView loads it itself.
                    if (url.startsWith("weixin://wap/pay?")) {
                        Logger.d("start activity");

                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            // NEW_TASK is required when the context used to start the activity is
                            // not an Activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        } catch (Exception e) {
                            // If no app can open the URI or the start fails, the error is logged
                            // and a result of -1 is reported through notifyResultDelayed. The
                            // dialog is still dismissed below.
                            ExceptionLogger.logException(e);
                            notifyResultDelayed(-1);
                        }

                        onDismiss();
                        return true;
                    } else {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

            });

            webView.loadUrl(payUrl);

            return true;
        } catch (Exception e) {
            // A failure here returns false, so the caller learns the payment page never started.
            ExceptionLogger.logException(e);
            return false;
        }
    }
}
