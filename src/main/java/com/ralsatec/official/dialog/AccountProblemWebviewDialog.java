/*
 * Shows a non-cancellable dialog holding a WebView that loads the account-problem page. The page
 * URL is the base URL plus an encoded "data" parameter and a productId parameter. The "data" value
 * is built from the current role info, the device number and the product id. While the page is
 * shown, http or https links on the base host stay in the WebView, and any other link is handed to
 * the system through an ACTION_VIEW intent. If setup throws, the error is logged and the dialog is
 * made cancellable again so the user can still close it.
 */
package com.ralsatec.official.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsatec.official.R;
import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.data.RoleInfo3;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.util.WebInterface;

import java.net.URLEncoder;

public class AccountProblemWebviewDialog extends BaseViewDialog
{
    private WebView webView;
    private StringBuilder urlBuilder;

    public AccountProblemWebviewDialog(Activity activity) {
        // The theme id is resolved at runtime through ResourceIdResolver and then passed to the
        // two-argument constructor.
        this(activity, ResourceIdResolver.resolveId(activity, R.style.ZZThemeCustomDialog));
    }

    @Override
    public int getLayoutId() {
        return R.layout.zzsdk_account_problem_webview;
    }

    @Override
    public String toString() {
        return "APWD";
    }

    @Override
    public void initViews() {
        try {
            // The dialog stays non-cancellable while the page loads; only the catch block below
            // turns cancelling back on.
            setCancelable(false);
            initWindow();
            webView = findViewById(R.id.account_problem_web_view);
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // Page JavaScript can call WebInterface methods under the name "local_obj". This
            // depends on JavaScript being enabled on the line above.
            webView.addJavascriptInterface(new WebInterface(activity), "local_obj");
            webSettings.setUseWideViewPort(true);
            webSettings.setLoadWithOverviewMode(true);
            webView.setHorizontalScrollBarEnabled(false);
            webView.setWebChromeClient(new WebChromeClient());
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String str) {
                    if (isBaseHost(str)) {
                        view.loadUrl(str);
                    } else {
                        openExternally(str);
                    }
                    return true;
                }
            });
            // No "?" or "&" is inserted before "data=", so the base URL itself must end where a
            // query parameter can start.
            urlBuilder = new StringBuilder(ConstantsUtils.ACCOUNT_PROBLEM_BASE_URL);
            Logger.d("account problem page base url:" + urlBuilder.toString());
            // Each role field falls back to an empty string when there is no user info, and
            // rankLevel and level are always empty.
            RoleInfo3 roleInfo = Constants.userInfoHolder;
            String roleId = roleInfo == null ? "" : roleInfo.getRoleId();
            roleInfo = Constants.userInfoHolder;
            String serverId = roleInfo == null ? "" : roleInfo.getServerId();
            roleInfo = Constants.userInfoHolder;
            String roleName = roleInfo == null ? "" : roleInfo.getRoleName();
            roleInfo = Constants.userInfoHolder;
            String serverName = roleInfo == null ? "" : roleInfo.getServerName();
            String rankLevel = "";
            String level = "";
            // The arguments are alternating key/value pairs. productId appears both inside "data"
            // and as its own query parameter.
            String data = ToastUtils.buildParams(new Object[]{"roleId", roleId, "deviceNo", Utils.getDeviceNum(activity), "serverId", serverId, "roleName", roleName,
                    "productId", Utils.getProductId(activity), "serverName", serverName, "rankLevel", rankLevel, "level", level});
            urlBuilder.append("data=").append(URLEncoder.encode(data)).append("&productId=").append(Utils.getProductId(activity));
            Logger.d("account problem page url:" + urlBuilder.toString());
            webView.loadUrl(urlBuilder.toString());
        } catch (Exception e) {
            Logger.d("account problem page load failed:" + e);
            setCancelable(true);
        }
    }

    public AccountProblemWebviewDialog(Activity activity, int theme) {
        super(activity,theme);
    }

    /**
     * The URL counts as the base host only if its host equals the base URL's host, ignoring case,
     * and its scheme is http or https; port and path are not checked. A null URL, or one with no
     * host such as mailto:, gives false.
     */
    private boolean isBaseHost(String url) {
        if (url == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(ConstantsUtils.ACCOUNT_PROBLEM_BASE_URL);
        String scheme = target.getScheme();
        String host = target.getHost();
        return host != null && host.equalsIgnoreCase(base.getHost())
                && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * If no app can handle the intent, or the start fails in some other way, the failure is only
     * logged.
     */
    private void openExternally(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.d("account problem page cannot open url:" + url);
        }
    }
}
