/*
 * Activity that shows an account-deletion web page in a bridged WebView. onCreate takes the page
 * URL from Utils.getResultConf() and finishes at once if it is empty. Otherwise it appends the
 * token, project, product, platform, app name and login path as query parameters and exposes
 * invokeSdkMethod to page script. Once deleteResult is set, finish removes the account from
 * AccountStore and notifies Constants.accountDeleteListener with an empty Bundle. finish always
 * returns RESULT_OK with a delete_result boolean extra.
 */
package com.ralsatec.official.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.ralsatec.official.R;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.AccountStore;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.SdkMethodDispatcher;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.web.AsyncInvoker;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsBridgeConfig;

public class CustomWebAct extends ScreenBaseActivity {

    private String url;
    private WebView webView;
    /**
     * False unless markDeleted or another caller sets it; finish reads it to decide whether to
     * drop the account and what delete_result carries.
     */
    public boolean deleteResult;

    @Override
    public void finish() {
        if (deleteResult) {
            try {
                // 移除数据中心的账号
                String account = TextUtils.isEmpty(LoginManager.getInstance(this).getAccount()) ? LoginManager.getInstance(this).getLoginState().loginState : LoginManager.getInstance(this).getAccount();
                // The key is the LoginManager account, or the login state string when the account
                // is empty. Failures are only printed, so finish still sets the result.
                AccountStore.getInstance(this).removeAccount(account);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (Constants.accountDeleteListener != null) {
                Bundle data = new Bundle();
                Constants.accountDeleteListener.onResult(data);
            }
        }
        // The result code is RESULT_OK even when nothing was deleted, so callers must read
        // delete_result to learn the outcome.
        Intent intent = new Intent();
        intent.putExtra("delete_result", deleteResult);
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Not calling super.onBackPressed routes back navigation through finish, so the delete
        // handling and result run on back too.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注销账号页面展示
        TrackEvent.T("c_close_account");

        // 使用webView打开页面
        setContentView(ResourceIdResolver.resolveId(this, R.layout.zzsdk_custom_web_activity));
        webView = findViewById(ResourceIdResolver.resolveId(this, R.id.activity_web_view));
        if (Utils.getResultConf() != null) {
            url = Utils.getResultConf().getUrl();
        }
        // With no configured URL there is nothing to load; finish then reports delete_result
        // false.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("accessToken", getIntent().getStringExtra("access_token"));
        builder.appendQueryParameter("projectId", Utils.getProjectId(this));
        builder.appendQueryParameter("productId", Utils.getProductId(this));
        builder.appendQueryParameter("platform", "android");
        builder.appendQueryParameter("gameName", Utils.getAppName(this));
        builder.appendQueryParameter("link", Constants.ApiPathGroup.LOGIN.getFullPath());
        url = builder.build().toString();
        // This is a static field, so the namespace also applies to any other code that reads
        // JsBridgeConfig.
        JsBridgeConfig.namespace = "heroJsBridge";

        CustomWebAct activityC = CustomWebAct.this;
        BridgeWebView bridgeWebView = new BridgeWebView(activityC, this, webView);
        // Page script calls invokeSdkMethod asynchronously, and it is dispatched to
        // SdkMethodDispatcher with its keyNames. Load errors go to onReceivedError.
        bridgeWebView.setup()
                .addErrorListener("", (view, errorCode, description, failingUrl) -> CustomWebAct.this.onReceivedError(view, errorCode, description, failingUrl))
                .addInvokeAsync("invokeSdkMethod", (AsyncInvoker) SdkMethodDispatcher::invokeSdkMethod, SdkMethodDispatcher.keyNames);
        bridgeWebView.loadUrl(url);
    }

    public void markDeleted() {
        deleteResult = true;
    }

    private boolean onReceivedError(BridgeWebView view, int errCode, String description, String failingUrl) {
        Logger.d("addFilterOnReceivedError");
        // Replaces the failed page by loading an empty URL; the false return goes back to the
        // bridge's error listener.
        webView.loadUrl("");
        return false;
    }

}
