/*
 * Shows a result page in a transparent WebView wrapped in nested vertical layouts. The constructor
 * stores pageType, builds the layout and then sets the DialogManager instance's style to 10.
 * buildLayout picks the URL from pageType: for 1 and 2 it takes the first or second page URL from
 * Utils.getResultConf(), using the WhenEnabled variant when FlagHolder.getEnabled() is true; for 3
 * it uses the url field; for any other value it loads an empty string. After each page finishes,
 * injected JavaScript clears the body background, and links keep loading inside the same view.
 */
package com.ralsatec.official.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ralsatec.official.dialog.DialogManager;
import com.ralsatec.official.util.DensityUtil;
import com.ralsatec.official.util.FlagHolder;
import com.ralsatec.official.util.Utils;

@SuppressLint("ViewConstructor")
public class ResultWebView extends LinearLayout {

    private int pageType;
    private String url;

    public ResultWebView(Context context, int pageType) {
        super(context);
        // pageType has to be set before buildLayout, because buildLayout reads it to choose the
        // URL.
        this.pageType = pageType;
        buildLayout(context);
        DialogManager instance = DialogManager.getInstance(context);
        instance.style = 10;
    }

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void buildLayout(Context context) {
        LinearLayout zzsdkRootLayout = new LinearLayout(context);
        zzsdkRootLayout.setOrientation(LinearLayout.VERTICAL);
        addView(zzsdkRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout zzsdkresultInnerLayout = new LinearLayout(context);
        zzsdkresultInnerLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The inner layout gets 5dp margins on the left and right, 15dp at the bottom and none at
        // the top.
        layoutParams.setMargins(DensityUtil.dpToPixels(context, 5), 0, DensityUtil.dpToPixels(context, 5), DensityUtil.dpToPixels(context, 15));
        zzsdkresultInnerLayout.setLayoutParams(layoutParams);
        zzsdkRootLayout.addView(zzsdkresultInnerLayout, layoutParams);

        String resultUrl = "";
        if (pageType == 1) {
            resultUrl = FlagHolder.getEnabled() ? Utils.getResultConf().getFirstPageUrlWhenEnabled() : Utils.getResultConf().getFirstPageUrl();
        } else if (pageType == 2) {
            resultUrl = FlagHolder.getEnabled() ? Utils.getResultConf().getSecondPageUrlWhenEnabled() : Utils.getResultConf().getSecondPageUrl();
        } else if (pageType == 3) {
            resultUrl = url;
        }

        final WebView website = new WebView(context);
        website.setBackgroundColor(Color.TRANSPARENT);
        website.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        WebSettings webSettings = website.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Renders page text at 150% of its normal size.
        webSettings.setTextZoom(150);
        website.setHorizontalScrollBarEnabled(false);
        website.setWebChromeClient(new WebChromeClient());
        website.loadUrl(resultUrl);
        website.setWebViewClient(new WebViewClient() {

            // Runs after every page load, including pages reached through links, so the body
            // background is cleared on each of them.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Make the page body background transparent
                website.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps link navigation inside this
                // WebView rather than passing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
        zzsdkresultInnerLayout.addView(website, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }
}
