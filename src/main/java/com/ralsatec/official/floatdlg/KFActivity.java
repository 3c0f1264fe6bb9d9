/*
 * Opens a configured "club" page in a WebView and lets that page pick images from the system
 * content picker. The address is the ResultConfig club URL plus role details read from stored
 * JSON. onCreate wires the layout, the WebView settings and two clients: a WebViewClient keeps
 * http/https links on the club host inside the view and passes every other link to
 * Utils.openBroswer, and a WebChromeClient drives the progress bar and stores file-chooser
 * callbacks. The picker answers through onActivityResult, which passes the chosen URIs to the
 * pending callback and clears it. onResume rebuilds and reloads the page when
 * Constants.isLogEnabled is set, and needReload then makes the next onPageFinished drop the old
 * history.
 */
package com.ralsatec.official.floatdlg;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ralsatec.official.R;
import com.ralsatec.official.activity.ScreenBaseActivity;
import com.ralsatec.official.entity.result.ResultConfig;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.ResourceIdResolver;
import com.ralsatec.official.util.ToastUtils;
import com.ralsatec.official.util.Utils;
import com.ralsatec.official.util.WebInterface;

import org.json.JSONObject;

public class KFActivity extends ScreenBaseActivity implements View.OnClickListener {

  private LinearLayout closeButton;
  private WebView webView;
  private ProgressBar progressBar;
  private LinearLayout backButton;

  /**
   * 页面加载完成后的页面URL
   */
  private String currentUrl;

  /**
   * Set by onResume before a reload and consumed once by onPageFinished, so history from before
   * the reload is cleared.
   */
  private boolean needReload = false;

  /**
   * The single-URI callback comes from the openFileChooser variants and the array callback from
   * onShowFileChooser; each is answered once and then set to null.
   */
  private ValueCallback<Uri> uploadMessage;
  private ValueCallback<Uri[]> uploadMessageArray;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

    // A result for any request code other than the picker's 10000 answers the pending callback
    // with null, so the page is not left waiting.
    if (requestCode != 10000) {
      if (uploadMessage != null) {
        uploadMessage.onReceiveValue(null);
        uploadMessage = null;
      } else if (uploadMessageArray != null) {
        uploadMessageArray.onReceiveValue(null);
        uploadMessageArray = null;
      }
      return;
    }

    if (uploadMessage == null && uploadMessageArray == null) {
      return;
    }

    Uri uri = null;
    // A cancelled pick or a missing intent leaves uri null, and null is what the callback then
    // receives.
    if (data != null && resultCode == RESULT_OK) {
      uri = data.getData();
    }

    // The array callback is checked first; handleFileResult answers it and clears it.
    if (uploadMessageArray != null) {
      handleFileResult(requestCode, resultCode, data);
      return;
    }

    if (uploadMessage != null) {
      uploadMessage.onReceiveValue(uri);
      uploadMessage = null;
      return;
    }

  }

  @Override
  public void onBackPressed() {
    if (webView.canGoBack()) {
      webView.goBack();
    } else {
      closeWithResult();
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ResourceIdResolver.resolveId(this, R.id.activity_kf_close)) {
      closeWithResult();
    } else if (v.getId() == ResourceIdResolver.resolveId(this, R.id.activity_kf_back)) {
      if (webView.canGoBack()) {
        webView.goBack();
      } else {
        closeWithResult();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    int layout_id = ResourceIdResolver.resolveId(this, R.layout.zzsdk_floatview_activity_kf);
    setContentView(layout_id);

    // Everything below runs inside one try block, so any exception, such as malformed role JSON,
    // ends setup at that point and no page is loaded.
    try {
      webView = (WebView) findViewById(ResourceIdResolver.resolveId(this, R.id.activity_kf_web_view));

      closeButton = (LinearLayout) findViewById(ResourceIdResolver.resolveId(this, R.id.activity_kf_close));

      closeButton.setOnClickListener(this);

      backButton = (LinearLayout) findViewById(ResourceIdResolver.resolveId(this, R.id.activity_kf_back));

      backButton.setOnClickListener(this);

      progressBar = (ProgressBar) findViewById(ResourceIdResolver.resolveId(this, R.id.activity_kf_progress_bar));

      WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
      webSettings.setJavaScriptEnabled(true);
      // The WebInterface object is exposed to page scripts under the name "local_obj".
      webView.addJavascriptInterface(new WebInterface(this), "local_obj");
      webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);

      webSettings.setAllowFileAccess(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setAllowContentAccess(true);
      // Mixed HTTP content is never loaded on HTTPS pages, and LOAD_NO_CACHE makes each load go to
      // the network.
      webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
      webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

      webView.setWebViewClient(new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
          if (needReload) {
            needReload = false;
            webView.clearHistory();
          }
          currentUrl = url;
          if (webView.canGoBack()) {
            backButton.setVisibility(View.VISIBLE);
          } else {
            backButton.setVisibility(View.GONE);
          }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
          // Any SSL error cancels the load rather than proceeding.
          handler.cancel();
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          progressBar.setVisibility(View.GONE);
          progressBar.setProgress(0);
          try {
            String scheme = Uri.parse(url).getScheme();
            if ((TextUtils.equals("http", scheme) || TextUtils.equals("https", scheme)) && isClubHost(url)) {
              return super.shouldOverrideUrlLoading(view, url);
            } else {
              Utils.openBroswer(KFActivity.this, url);
              return true;
            }
          } catch (Throwable e) {
            return super.shouldOverrideUrlLoading(view, url);
          }
        }
      });

      webView.setWebChromeClient(new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
          // At 100 the bar is hidden; smaller values only update its progress.
          if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
          } else {
            progressBar.setProgress(newProgress);
          }
          super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
          uploadMessageArray = filePathCallback;
          openImagePicker();
          return true;
        }


        // These openFileChooser overloads are not part of the public WebChromeClient API, so they
        // carry no @Override; each stores a single-URI callback and opens the picker.
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
          uploadMessage = uploadMsg;
          openImagePicker();
        }

        public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
          uploadMessage = uploadMsg;
          openImagePicker();
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
          uploadMessage = uploadMsg;
          openImagePicker();
        }

      });

      // Nothing is loaded unless the config exists and has a non-empty club URL.
      ResultConfig initData = Utils.getResultConf();
      if (initData != null) {
        if (!TextUtils.isEmpty(initData.getClubInfo().clubUrl)) {
          Logger.d("club base url:" + initData.getClubInfo().clubUrl);
          Uri.Builder uriBuilder = Uri.parse(initData.getClubInfo().clubUrl).buildUpon();

          String roleInfo = SharedPrefsUtil.getRoleInfo(this);

          String roleId = "";
          String serverId = "";
          String roleName = "";
          String serverName = "";
          String gameId = "";
          String uid = "";
          String productId = "";
          String loginName = "";
          String phone = "";

          // Keys missing from the stored role JSON, or an empty role string, leave the fields as
          // empty strings.
          if (!TextUtils.isEmpty(roleInfo)) {
            JSONObject json = new JSONObject(roleInfo);
            roleId = json.optString("roleId", "");
            serverId = json.optString("serverId", "");
            roleName = json.optString("roleName", "");
            serverName = json.optString("serverName", "");
            gameId = json.optString("gameId", "");
            uid = json.optString("uid", "");
            productId = json.optString("productId", "");
            loginName = json.optString("loginName", "");
            phone = json.optString("phone", "");
          }

          // Key/value pairs alternate in the array, in this fixed order, for
          // ToastUtils.toDataString.
          String data = ToastUtils.toDataString(new Object[]{
                  "roleId", roleId,
                  "serverId", serverId,
                  "roleName", roleName,
                  "serverName", serverName,
                  "phone", phone,
                  "gameId", gameId,
                  "uid", uid,
                  "productId", productId,
                  "loginName", loginName,
          });

          // roleName is sent both as its own query parameter and inside data. Both values are
          // URL-encoded and appended after any query the club URL already has.
          uriBuilder.appendQueryParameter("roleName", roleName);
          uriBuilder.appendQueryParameter("data", data);

          String url = uriBuilder.build().toString();
          Logger.d("club final url:" + url);

          webView.loadUrl(url);

        }
      }
    } catch (Exception e) {

    }
  }

  @Override
  public void onResume() {
    super.onResume();
    try {
      if (Constants.isLogEnabled) {
        Constants.isLogEnabled = false;
        needReload = true;
        if (webView != null) {

          // Builds the same URL as onCreate, from the current config and stored role info, so
          // values saved since the first load are included.
          ResultConfig initData = Utils.getResultConf();
          if (initData != null) {
            if (!TextUtils.isEmpty(initData.getClubInfo().clubUrl)) {
              Logger.d("onResume club base url:" + initData.getClubInfo().clubUrl);
              Uri.Builder uriBuilder = Uri.parse(initData.getClubInfo().clubUrl).buildUpon();

              String roleInfo = SharedPrefsUtil.getRoleInfo(this);

              String roleId = "";
              String serverId = "";
              String roleName = "";
              String serverName = "";
              String gameId = "";
              String uid = "";
              String productId = "";
              String loginName = "";
              String phone = "";

              if (!TextUtils.isEmpty(roleInfo)) {
                JSONObject json = new JSONObject(roleInfo);
                roleId = json.optString("roleId", "");
                serverId = json.optString("serverId", "");
                roleName = json.optString("roleName", "");
                serverName = json.optString("serverName", "");
                gameId = json.optString("gameId", "");
                uid = json.optString("uid", "");
                productId = json.optString("productId", "");
                loginName = json.optString("loginName", "");
                phone = json.optString("phone", "");
              }

              String data = ToastUtils.toDataString(new Object[]{
                      "roleId", roleId,
                      "serverId", serverId,
                      "roleName", roleName,
                      "serverName", serverName,
                      "phone", phone,
                      "gameId", gameId,
                      "uid", uid,
                      "productId", productId,
                      "loginName", loginName,
              });

              uriBuilder.appendQueryParameter("roleName", roleName);
              uriBuilder.appendQueryParameter("data", data);

              String url = uriBuilder.build().toString();
              Logger.d("club final url:" + url);

              webView.loadUrl(url);

            }
          }
        }
      }
    } catch (Exception e) {

    }
  }

  /**
   * Opens a chooser for openable image content with request code 10000, the code onActivityResult
   * treats as a picker result.
   */
  private void openImagePicker() {
    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
    intent.addCategory(Intent.CATEGORY_OPENABLE);
    intent.setType("image/*");
    startActivityForResult(Intent.createChooser(intent, "选择图片"), 10000);
  }

  /**
   * Returns false when there is no config or club URL, so every link then opens outside. A URL
   * without a host never matches, because equalsIgnoreCase(null) is false.
   */
  private boolean isClubHost(String url) {
    ResultConfig initData = Utils.getResultConf();
    if (initData == null || initData.getClubInfo() == null || TextUtils.isEmpty(initData.getClubInfo().clubUrl)) {
      return false;
    }
    String clubHost = Uri.parse(initData.getClubInfo().clubUrl).getHost();
    return clubHost != null && clubHost.equalsIgnoreCase(Uri.parse(url).getHost());
  }

  /**
   * Closing always reports RESULT_OK with an empty intent, from both the back and close paths.
   */
  private void closeWithResult() {
    Intent intent = new Intent();
    this.setResult(RESULT_OK, intent);
    this.finish();
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleFileResult(int requestCode, int resultCode, Intent intent) {
    if (requestCode == 10000 && uploadMessageArray != null) {
      Uri[] results = null;
      if (resultCode == RESULT_OK && intent != null) {
        //选择本地文件
        String dataString = intent.getDataString();
        ClipData clipData = intent.getClipData();
        if (clipData != null) {
          results = new Uri[clipData.getItemCount()];
          for (int i = 0; i < clipData.getItemCount(); i++) {
            ClipData.Item item = clipData.getItemAt(i);
            results[i] = item.getUri();
          }
        }
        if (dataString != null) {
          results = new Uri[]{Uri.parse(dataString)};
        }
      }
      uploadMessageArray.onReceiveValue(results);
      uploadMessageArray = null;
    }
  }
}
