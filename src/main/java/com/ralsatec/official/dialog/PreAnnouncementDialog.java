package com.ralsatec.official.dialog;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.R;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.NoticeResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.lib.widget.fancybuttons.FancyButton;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Utils;

public class PreAnnouncementDialog extends BaseViewDialog {

    private FancyButton iKnowButton;
    private WebView webView;

    public PreAnnouncementDialog(Activity activity) {
        super(activity);
    }

    @Override
    public void onDialogClose() {
        // Closing the dialog here ends the whole app instead of returning to it.
        exitApp();
    }

    @Override
    public void onBackPressed() {
        // 禁止通过返回键关闭，不触发任何事件
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (getViewId(v) == R.id.pre_announcement_i_know) {
            // 点击 “我知道了” 按钮
            exitApp();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_dialog_pre_announcement;
    }

    @Override
    public String toString() {
        return "PAD3";
    }

    @Override
    public void initViews() {
        // 绑定“我知道了”按钮点击事件
        iKnowButton = (FancyButton) findViewById(R.id.pre_announcement_i_know);
        iKnowButton.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.pre_announcement_web_view);
        // 初始化webView
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置js可以直接打开窗口，如window.open()，默认为false
        webSettings.setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        webSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        webSettings.setDomStorageEnabled(true);//DOM Storage
        // With no cache, each opening loads the announcement page fresh from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置WebViewClient
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs after every page load and sets the page body background to transparent so
                // the dialog's own background shows through.
                webView.loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 拦截页面内的所有跳转
                return true;
            }
        });

        // 获取公告数据
        HttpApi.getInstance().getAnnouncementData(activity, new IBaseResultListener() {
            @Override
            public void onResult(final BaseResult result) {
                // The WebView and the title are view objects, so the result is handled on the main
                // thread rather than in the callback's thread.
                Utils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        final NoticeResult data = (NoticeResult) result;

                        // Only the first entry of the "preNotice" list is used; its orderId
                        // becomes the title and its payWay the page URL. A missing list, an empty
                        // list or a null first entry leaves the title unset and the WebView blank.
                        if (data.notices.get("preNotice") != null &&
                                data.notices.get("preNotice").size() > 0 &&
                                data.notices.get("preNotice").get(0) != null) {
                            setTitle(data.notices.get("preNotice").get(0).orderId);
                            // 加载公告内容的url
                            webView.loadUrl(data.notices.get("preNotice").get(0).payWay);
                        }
                    }
                });
            }
        });


    }

    /**
     * 退出当前App
     */
    private void exitApp() {
        try {
            DialogLauncher.dismissAll(activity);
            // 退出应用
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (activity instanceof Activity) {
                        activity.finish();
                        System.exit(0);
                    }
                }
            }, 300);
        } catch (Exception e) {
        }
    }
}
