/*
 * Shows a web page in a dialog, through a BridgeWebView wrapped around the layout's WebView.
 * applyParams stores the "custom_url" parameter, and initViews loads it through the bridge,
 * registers page-finished and error listeners, and exposes two asynchronous calls to page scripts.
 * A finished page hides the loading state and may copy the page title into the dialog title. A
 * load error shows a failure panel whose clickable text reloads the same URL.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.official.R;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SdkMethodBridge;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsBridgeConfig;
import com.ralsatec.official.web.ReceivedErrorListener;

import java.util.Map;

public class CustomWebDialog extends BaseViewDialog {
    private static float DIFF_WEB_DIALOG_WIDTH = 864.0F;
    /**
     * Shared by all instances: once it is positive, getDialogWidth returns it without reading
     * displayMetrics again.
     */
    private static int cachedWidth;

    private BridgeWebView webViewBridge;// 最终创建的BridgeWebView
    private WebView webView;// 必须传入WebView控件
    private String customUrl;

    private LinearLayout loadFailLayout;
    private TextView loadFailText;

    public CustomWebDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getDialogWidth() {
        if (cachedWidth > 0) {
            return cachedWidth;
        }
        // The width only scales down on screens denser than 720 dpi: at 480 dpi the factor 1.5 is
        // clamped to 1. At 960 dpi with a 1440 px short side, the first term is (int)(1440 * 0.75
        // * 0.99) = 1069, and the result is the smaller of that and 864 dp in pixels.
        float factor = 720.0F / (float) displayMetrics.densityDpi;
        if (factor > 1) {
            factor = 1;
        }
        int minSize = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        cachedWidth = Math.min((int) (minSize * factor * 0.99), dpToPx(DIFF_WEB_DIALOG_WIDTH));
        if (cachedWidth > minSize) {
            cachedWidth = minSize;
        }
        return cachedWidth;
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_custom_web;
    }

    @Override
    public String toString() {
        return "CWD";
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.custom_web_view);
        JsBridgeConfig.namespace = "hsdk";
        webViewBridge = new BridgeWebView(getContext(), this, webView);
        webViewBridge
                .setup()

                .addPageFinishListener("", (bridge, webView, currentUrl) -> {
                    return onPageLoaded(bridge, webView,currentUrl);
                })

                .addErrorListener("", new ReceivedErrorListener() {
                    @Override
                    public boolean receivedError(BridgeWebView bridge, int errorCode, String language, String description) {
                        // Shows the failure panel, whose clickable text retries customUrl.
                        loadFailLayout.setVisibility(View.VISIBLE);
                        webView.loadUrl("");
                        return false;
                    }
                })

                .setNamespace(Utils.getBuildInfo(activity))
                //H5 调用SDK网络请求的接口
                .addInvokeAsync("invokeSdkNet", SdkMethodBridge::requestUrl, SdkMethodBridge.urlParamKeys)
                //调用SDK方法
                .addInvokeAsync("invokeSdkMethod", SdkMethodBridge::invokeSdkMethod,  SdkMethodBridge.methodNameKeys);

        webViewBridge.loadUrl(customUrl);
        showUrlLoading("", true);

        loadFailLayout = findViewById(R.id.layout_web_load_fail);
        loadFailText = findViewById(R.id.txt_web_load_fail);
        showLoadFailText();
    }

    private void showLoadFailText() {

        SpannableStringBuilder spannableString = new SpannableStringBuilder();
        spannableString.append(ErrorCode2.PAY_LOAD_FAILED.getMessage());
        //可点击的clickableSpan
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Logger.d("retry load url");
                showUrlLoading("", true);
                if(webView != null) {
                    loadFailLayout.setVisibility(View.GONE);
                    webView.loadUrl(customUrl);
                }
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
            }
        };
        //为可点击部分添加点击动作
        spannableString.setSpan(span, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadFailText.setText(spannableString);

        //为可点击部分添加颜色
        spannableString.setSpan(new ForegroundColorSpan(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_protocol_text_color))), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        loadFailText.setText(spannableString);

        // LinkMovementMethod routes taps on the TextView to the ClickableSpan, and the transparent
        // highlight keeps a tapped link from being shaded.
        loadFailText.setMovementMethod(LinkMovementMethod.getInstance());
        loadFailText.setHighlightColor(activity.getResources().getColor(ResourceIdResolver.resolveId(activity, R.color.zzsdk_transparent)));
    }

    @Override
    public void applyParams(Map<String, Object> params) {
        super.applyParams(params);

        //获取参数
        this.customUrl = (String)params.get("custom_url");
    }

    private boolean onPageLoaded(BridgeWebView bridgeWebView, WebView webView, String currentUrl) {

        hideLoading();
        // 网页自带标题
        if (!TextUtils.isEmpty(webView.getTitle()) && !webView.getTitle().startsWith("http") && !webView.getTitle().equals("about:blank")) {
            this.setTitle(webView.getTitle());
        }

        return false;
    }
}
