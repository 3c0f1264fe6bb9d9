/*
 * Exposes methods that JavaScript in a BrowserWebView can call, linking the page to Browser,
 * BrowserParams, a download manager, a media saver and a share SDK. Interface methods run off the
 * UI thread, so work on the web view is posted to the UI thread through TaskRunner or
 * Activity.runOnUiThread. Results go back to the page as a jsCallback call with a token or empty
 * first argument, an action name and a status. Saving chains an image download into MediaSaver,
 * and each step reports failure through that same callback.
 */
package com.ralsatec.browser;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.ralsatec.ShareSdk;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.http.download.DownloadInfo;
import com.ralsatec.http.download.DownloadListener;
import com.ralsatec.http.download.DownloadManager;
import com.ralsatec.interfaces.OnResultListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IShareListener;
import com.ralsatec.utils.CryptoUtils;
import com.ralsatec.utils.MediaSaver;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.TaskRunner;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hybrid 浏览器 JS 桥接类
 * <p>
 * 该类通过 @JavascriptInterface 注解将 Java 方法暴露给 JavaScript 调用。
 * 主要功能包括：
 * 1. 获取设备和用户参数
 * 2. 关闭/后退浏览器
 * 3. 保存图片到相册
 * 4. 分享功能
 */
public class BrowserJsBridge {

    /**
     * The web view this bridge is attached to; every callback is run in it.
     */
    private BrowserWebView webView;

    public BrowserJsBridge(BrowserWebView webView) {
        this.webView = webView;
    }

    /**
     * JS 调用：关闭浏览器
     */
    @JavascriptInterface
    public void close() {
        Browser.closeAll();
    }

    /**
     * JS 调用：获取设备指定参数
     *
     * @param params 需要获取的参数键名数组
     * @return 参数字符串
     */
    @JavascriptInterface
    public String get_d(String[] params) {
        // Returns an empty string when no activity is current.
        Activity activity = Browser.getCurrentActivity();
        if (activity != null) {
            return BrowserParams.buildDeviceParams(activity, params);
        }
        return "";
    }

    /**
     * JS 调用：获取完整参数
     *
     * @return 完整参数字符串
     */
    @JavascriptInterface
    public String get_e() {
        Activity activity = Browser.getCurrentActivity();
        if (activity != null) {
            return BrowserParams.buildFullParams(activity);
        }
        return "";
    }

    /**
     * JS 调用：获取用户角色指定参数
     *
     * @param params 需要获取的参数键名数组
     * @return 参数字符串
     */
    @JavascriptInterface
    public String get_u(String[] params) {
        // Needs no activity, unlike get_d and get_e.
        return BrowserParams.buildUserRoleParams(params);
    }

    /**
     * JS 调用：后退
     */
    @JavascriptInterface
    public void goBack() {
        // Posted to the UI thread because WebView methods must run there, while JavaScript
        // interface calls arrive on another thread.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.goBack();
                }
            }
        });
    }

    /**
     * JS 调用：保存图片到相册
     *
     * @param url 图片 URL 地址
     */
    @JavascriptInterface
    public void save(String url) {
        Log.d("frameLib", "save..:" + url);
        // Activity may be null; downloadImage then does nothing, so the page gets no callback.
        final Activity activity = Browser.getCurrentActivity();
        try {
            downloadImage(activity, url, new OnResultListener() {

                @Override
                public void onError(String err) {
                    // Arguments are spliced into a JavaScript argument list: an empty token, the
                    // action saveFailed and the error text.
                    callJavascript("jsCallback", "'', 'saveFailed','" + err + "'");
                }

                @Override
                public void onSuccess(String result) {
                    // The file path's MD5 plus the current milliseconds gives each save its own
                    // key, even for the same file.
                    String md5 = CryptoUtils.md5(result);
                    String key = md5 + System.currentTimeMillis();
                    MediaSaver.saveImage(activity, result, "webPic", key, new IResultListener() {

                        @Override
                        public void onRet(String result) {
                            // Only the exact string "success" counts; any other result is passed
                            // to the page as the failure reason.
                            if (result.equals("success")) {
                                callJavascript("jsCallback", "'','saveSuccess','0'");
                            } else {
                                callJavascript("jsCallback", "'','saveFailed','" + result + "'");
                            }
                        }
                    });
                }
            });
        } catch (Throwable e) {
            callJavascript("jsCallback", "'','saveFailed','" + e.getMessage() + "'");
            e.printStackTrace();
        }
    }

    /**
     * JS 调用：分享
     *
     * @param token 分享回调标识
     * @param param 分享参数 JSON 字符串
     */
    @JavascriptInterface
    public void share(String token, String param) {
        // p_type and type are required, and a missing one throws JSONException, which is logged so
        // the page gets no callback; the other fields fall back to empty strings.
        try {
            final Activity activity = Browser.getCurrentActivity();
            if (activity != null) {
                JSONObject jsonParam = new JSONObject(param);
                final int platformType = jsonParam.getInt("p_type");
                final ShareInfo shareInfo = new ShareInfo();
                shareInfo.setType(jsonParam.getInt("type"));
                shareInfo.setTitle(jsonParam.optString("title"));
                shareInfo.setText(jsonParam.optString("text"));
                shareInfo.setImagePath(jsonParam.optString("imageUrl"));
                shareInfo.setUrl(jsonParam.optString("url"));

                // 在主线程中执行分享操作
                activity.runOnUiThread(() -> doShare(activity, platformType, shareInfo, token));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static BrowserWebView getWebView(BrowserJsBridge jsBridge) {
        return jsBridge.webView;
    }

    /**
     * 执行分享操作
     */
    private void doShare(Activity activity, int platformType, ShareInfo shareInfo, final String token) {
        // The token goes into the callback unquoted through %s, so the page must pass it as a
        // JavaScript literal such as a number.
        ShareSdk.getInstance().share(activity, platformType, shareInfo, new IShareListener() {
            @Override
            public void onShareCancel(int p_type) {
                loadUrl2(BrowserJsBridge.this, String.format("javascript:jsCallback(%s, 'share', 'cancel')", token));
            }

            @Override
            public void onShareFailed(int p_type, String errorMessage) {
                loadUrl2(BrowserJsBridge.this, String.format("javascript:jsCallback(%s, 'share', 'fail')", token));
            }

            @Override
            public void onShareSucceed(int p_type) {
                loadUrl2(BrowserJsBridge.this, String.format("javascript:jsCallback(%s, 'share', 'success')", token));
            }
        });
    }

    /**
     * 下载图片
     */
    private void downloadImage(final Activity activity, final String uri, final OnResultListener listener) {
        // Does nothing when activity is null, and neither listener method is called.
        if (activity != null) {
            try {
                // The listener is shared with every download, so it ignores events for other URLs
                // and unregisters itself on the first success or failure for this one.
                final DownloadListener downloadListener = new DownloadListener() {

                    @Override
                    public void onStart(DownloadInfo task) {
                    }

                    @Override
                    public void onDownloading(DownloadInfo task) {
                    }

                    @Override
                    public void onDownloadFailed(DownloadInfo task) {
                        if (task.getUrl().equals(uri)) {
                            DownloadManager.getInstance().unRegisterDownloadListener(this);
                            Log.d("frameLib", "save...onDownloadFailed");
                            if (task.isNoMemorySpace()) {
                                listener.onError(ResourceUtils.getString(activity, "hu_text_update_no_memory"));
                            } else {
                                listener.onError(ResourceUtils.getString(activity, "hu_text_update_retry"));
                            }
                        }
                    }

                    @Override
                    public void onDownloadCancel(DownloadInfo task) {
                    }

                    @Override
                    public void onDownloadSuccess(DownloadInfo task) {
                        if (task.getUrl().equals(uri)) {
                            DownloadManager.getInstance().unRegisterDownloadListener(this);
                            Log.d("frameLib", "save...onDownloadSuccess");
                            File file = task.getFile();
                            if (file != null && file.exists()) {
                                listener.onSuccess(file.getAbsolutePath());
                            } else {
                                listener.onError("image is not exists");
                            }
                        }
                    }
                };
                DownloadManager.getInstance().registerDownloadListener(downloadListener);
                // The downloaded file is given a .jpg suffix whatever the image type.
                DownloadManager.getInstance().startTask(activity, uri, "", ".jpg");
            } catch (Throwable e) {
                listener.onError(ResourceUtils.getString(activity, "hu_text_update_retry"));
                e.printStackTrace();
            }
        }
    }

    /**
     * 调用 JavaScript 方法
     */
    public void callJavascript(final String func, final String param) {
        // Does nothing when no activity is current; the page function is run through
        // evaluateJavascript and its return value is discarded.
        Activity activity = Browser.getCurrentActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript("javascript:" + func + "(" + param + ")", null);
                }
            });
        }
    }

    /**
     * 加载 URL
     */
    public static void loadUrl2(BrowserJsBridge jsBridge, String url) {
        // Static entry used by the share listener to reach this bridge's private loader.
        jsBridge.loadUrl3(url);
    }

    /**
     * 加载 URL 内部实现
     */
    private void loadUrl3(final String url) {
        // Loading is posted to the UI thread and skipped if the web view is null.
        TaskRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.loadUrl(url);
                }
            }
        });
    }

}
