/*
 * Shows a full-screen dialog that hosts web pages in a BrowserContainer and routes their
 * navigation, file picking, sharing and result callbacks. The public static entry points either
 * fetch a page config by web id through WebInfoTask or take a JSON config directly. Either way
 * they store the callbacks in SdkContext and start BrowserActivity, which then calls
 * openBrowserWithJsonSafe to create and show this dialog. On creation the dialog checks the
 * network, parses BrowserConfig and posts page creation to the main thread, where it loads either
 * a role-parameterised URL or the plain config URL. The static currentBrowser and currentActivity
 * track the live dialog and its host; closeAll tears both down, and activity results come back
 * through dispatchActivityResult.
 */
package com.ralsatec.browser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eldetec.game.proguard.compat.CutoutModeHelper;
import com.ralsatec.RalsaTec;
import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.common.ErrorCode;
import com.ralsatec.dialog.ThemedDialog;
import com.ralsatec.error.ErrorUtils;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.SdkContext;

import org.json.JSONObject;

public class Browser extends ThemedDialog implements BrowserListener {

    /**
     * Dialog created by the latest openBrowserWithJsonSafe call. It is cleared by closeAll and
     * when the dialog detaches, and dispatchActivityResult uses it to find who receives file
     * picker results.
     */
    private static Browser currentBrowser;
    /**
     * Host activity of that dialog. File chooser intents and external-scheme intents are started
     * from it, and closeAll finishes it.
     */
    private static Activity currentActivity;

    /**
     * Request code that marks a result as coming from the picker launched by chooseFile;
     * handleActivityResult compares against it.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 10086 + 33;
    /**
     * Posts delayed result notifications and page creation onto the main thread, whatever thread
     * the caller is on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final String LOG_TAG = "framelib.Browser";

    /**
     * Set in onCreate and nulled on detach, so every use checks it for null first.
     */
    private BrowserContainer contentView;
    /**
     * Value appended as the data query parameter to http(s) URLs in handleUrl; it is set only for
     * test configs on non-bloc pages.
     */
    private String extraData;

    private final String jsonStr;
    private final String webId;
    private Activity activity;

    private IBrowserCallback callback;
    private IBrowserNewCallback newCallback;

    /**
     * Pending callback from the single-URI openFileChooser variants, held until
     * handleActivityResult delivers a URI or null.
     */
    private ValueCallback<Uri> fileCallback;
    /**
     * Pending callback from onShowFileChooser, answered with an array of URIs in handleFileResult
     * or with null.
     */
    private ValueCallback<Uri[]> fileCallbacks;

    public Browser(final Activity activity, final String webId, final String json, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        super(activity, ResourceUtils.getStyleId(activity,"HuThemeCustomDialog") );
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
        this.jsonStr = json;
        this.activity = activity;
        // Window features are requested here, before onCreate sets the content view, because
        // requesting a feature after content is set is not allowed.
        setupWindow();
    }

    private boolean isNetworkEnable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline; otherwise the availability of
        // that network decides.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (null != networkInfo)
            return networkInfo.isAvailable();
        return false;
    }

    /**
     * Dismisses the showing dialog, then finishes its host activity, clearing both statics so a
     * later open starts fresh; exceptions are only printed. A dialog that is not showing keeps its
     * reference here.
     */
    public static void closeAll() {
        try {
            if (currentBrowser != null && currentBrowser.isShowing()) {
                currentBrowser.dismiss();
                currentBrowser = null;
            }
            if (currentActivity != null) {
                currentActivity.finish();
                currentActivity = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back is first handed to the container; only when no content view exists does it close the
     * dialog and the activity.
     */
    @Override
    public void onBackPressed() {
        if (contentView != null) {
            contentView.goBack();
        } else {
            Browser.closeAll();
        }
    }

    @Override
    public void onClose() {
        closeAll();
    }

    @Override
    public void onComplete() {
        try {
            String url = "";
            if (contentView != null) {
                url = contentView.getOriginalUrl();
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // share
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("share", "1");
            String shareUrl = builder.build().toString();
            intent.putExtra(Intent.EXTRA_TEXT, com.ralsatec.utils.TaskRunner.getAppName(getContext()) + "\n\n" + shareUrl);
            intent.setType("text/plain");
            getContext().startActivity(Intent.createChooser(intent, "Share"));
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        }
    }

    /**
     * Builds a WebView of the given type inside the container, with clients that feed file picking
     * and link handling back into this dialog. It returns null when the container is gone, which
     * onParamsReady treats as nothing to load.
     */
    private BrowserWebView createPage(final String type) {
        final WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback, FileChooserParams fileChooserParams) {
                fileCallbacks = callback;
                String[] arr = fileChooserParams.getAcceptTypes();
                StringBuilder type = new StringBuilder();
                String finalType;
                if (arr != null) {
                    for (int i = 0; i < arr.length; i++) {
                        type.append(arr[i]);
                        if (i < arr.length - 1) {
                            type.append(";");
                        }
                    }
                    finalType = type.toString();
                } else {
                    finalType = "*/*";
                }
                chooseFileFor(Browser.this, finalType);
                return true;
            }

            // The single-URI chooser variants keep their callback in fileCallback, where
            // handleActivityResult answers it.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                fileCallback = valueCallback;
                chooseFileFor(Browser.this, null);
            }

            public void openFileChooser(ValueCallback valueCallback, String acceptType) {
                fileCallback = valueCallback;
                chooseFileFor(Browser.this, acceptType);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                fileCallback = valueCallback;
                chooseFileFor(Browser.this, acceptType);
            }
        };
        WebViewClient client = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (getContentView(Browser.this) != null) {
                    getContentView(Browser.this).hideLoading();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Links marked typeHero=secondPage open in a new WebView stacked in the container,
                // with the same clients and type, leaving the current page intact; all other links
                // go through handleUrl.
                if (url.contains("typeHero=secondPage")) {
                    BrowserWebView webview = getContentView(Browser.this).addWebView(this, chromeClient, type);
                    webview.loadUrl(url);
                    return true;
                }
                return handleUrlFor(Browser.this, view, url);
            }
        };
        if (contentView != null) {
            return contentView.addWebView(client, chromeClient, type);
        }
        return null;
    }

    /**
     * Starts the system content picker from the host activity with FILE_CHOOSER_REQUEST_CODE, so
     * that BrowserActivity routes its result back to handleActivityResult. Without a host activity
     * nothing starts.
     */
    private void chooseFile(String type) {
        if (getCurrentActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(type)) {
            type = "*/*";
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(type);
        getCurrentActivity().startActivityForResult(Intent.createChooser(i, ""),
                FILE_CHOOSER_REQUEST_CODE);
    }

    /**
     * Loads a bloc page. Role details from SdkContext (empty strings when there is no role,
     * balance always 0), the channel id and a timestamp are built into a query string and merged
     * with the config URL. The finally block opens the result; if building threw, targetUrl still
     * holds the plain config URL, so the page opens without parameters.
     */
    private void loadPage(BrowserWebView webview, BrowserConfig config, boolean isTest) {
        String targetUrl = config.getUrl();
        try {
            String sign = BlocUtils.currentTimestamp();
            String channel = "" + RalsaTec.getInstance().getChannelId();
            RoleInfo roleInfo = SdkContext.getInstance().getRoleInfo();
            String serverId = "";
            String serverName = "";
            String roleId = "";
            String roleName = "";
            String level = "";
            String balance = "0";
            String vipLevel = "";
            if (roleInfo != null) {
                serverId = roleInfo.getServerId();
                serverName = roleInfo.getServerName();
                roleId = roleInfo.getRoleId();
                roleName = roleInfo.getRoleName();
                level = roleInfo.getRoleLevel();
                vipLevel = roleInfo.getVipLevel();
            }
            String qs = BlocUtils.buildRoleParams(channel, serverId, serverName, roleId, roleName, level, vipLevel, balance);
            targetUrl = BlocUtils.buildUrl(activity, targetUrl, qs, sign, isTest);
        } catch (Throwable t) {
            ErrorUtils.printExceptionInfo(t);
        } finally {
            openUrl(webview, targetUrl);
        }
    }

    /**
     * Decides how a URL is opened and returns true when it was handled here. http(s) URLs load
     * into the given view, gaining a data parameter from extraData if they lack one. The usdkultra
     * scheme goes to ExternalBrowser, and any other scheme is offered to the system as a browsable
     * view intent. A null view, or an exception such as a URL without a scheme, returns false so
     * the WebView loads the URL itself.
     */
    private boolean handleUrl(WebView view, String url) {
        if (view == null) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                String data = uri.getQueryParameter("data");
                // An existing non-empty data parameter is kept as is, so extraData never
                // overwrites it.
                if (extraData != null && TextUtils.isEmpty(data)) {
                    Uri.Builder b = Uri.parse(url).buildUpon();
                    b.appendQueryParameter("data", extraData);
                    url = b.build().toString();
                    Log.d(LOG_TAG, "loadUrl...finalUrl: " + url);
                }
                view.loadUrl(url);
                return true;
            } else if (scheme.equals("usdkultra")) {
                ExternalBrowser.openExternalBrowser(currentActivity, uri);
                return true;
            }
        } catch (Throwable t) {
            return false;
        }
        // any other scheme is handed to the system
        try {
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            currentActivity.startActivity(intent);
        } catch (Throwable ignore) {
        }
        // Returns true even when no app could take the intent, so the WebView never tries to load
        // a non-web scheme.
        return true;
    }

    public static void openBrowserByJson(Activity activity, String jsonStr, IBrowserCallback callback) {
        Log.d(LOG_TAG, "openBrowserByJson...json: " + jsonStr);
        openBrowserAnalyzed(activity, jsonStr, callback, null);
    }

    public static void openBrowser(Activity activity, String webId, IBrowserCallback callback) {
        Log.d(LOG_TAG, "openBrowser...webId: " + webId);
        openBrowserAsync(activity, webId, callback, null);
    }

    public static void openBrowserNew(Activity activity, String webId, IBrowserNewCallback callback) {
        Log.d(LOG_TAG, "openBrowser..new...webId: " + webId);
        openBrowserAsync(activity, webId, null, callback);
    }

    /**
     * Runs the web-info lookup on the UI thread; the fetched JSON later opens BrowserActivity
     * through WebInfoCallback.
     */
    private static void openBrowserAsync(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new WebInfoTask(activity, webId, callback, newCallback));
    }

    public static void openBrowserByJsonNew(Activity activity, String jsonStr, IBrowserNewCallback callback) {
        Log.d(LOG_TAG, "openBrowserByJson...json: " + jsonStr);
        openBrowserAnalyzed(activity, jsonStr, null, callback);
    }

    /**
     * JSON path: skips the lookup and records the entry with an empty id. It stores the callbacks
     * in SdkContext for BrowserActivity to pick up, then starts the activity with an empty web id.
     */
    private static void openBrowserAnalyzed(final Activity activity, final String jsonStr, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DataAnalyzeUtils.browserClickEnter(activity, "");
                SdkContext.getInstance().setBrowserCallback(callback);
                SdkContext.getInstance().setBrowserNewCallback(newCallback);
                openBrowserActivity(activity, "", jsonStr);
            }
        });
    }

    public static void openBrowserActivity(final Activity activity, final String webId, final String jsonStr) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BrowserActivity.start(activity, webId, jsonStr);
            }
        });
    }

    /**
     * Called from BrowserActivity.onCreate. Replaces any showing dialog with a new one for this
     * activity and shows it, which runs onCreate and the page load.
     */
    public static void openBrowserWithJsonSafe(Activity activity, String webId, String jsonStr, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        try {
            if (currentBrowser != null && currentBrowser.isShowing()) {
                currentBrowser.dismiss();
            }
            Browser.currentActivity = activity;
            Browser.currentBrowser = new Browser(activity, webId, jsonStr, callback, newCallback);
            currentBrowser.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void openBrowserWithCallbacks(Activity activity, final String webId, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        notifySuccess(activity, webId, callback, newCallback);
    }

    /**
     * Both success notifiers fire one second later on the main thread, each only if given; nothing
     * is closed.
     */
    private static void notifySuccess(Activity activity, final String webId, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onSuccess(webId);
                }
                if (newCallback != null) {
                    newCallback.onSuccess(webId);
                }
            }
        }, 1000);
    }

    public static void openBrowserWithJson(final Activity activity, final String webId, final String errorMsg, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        notifyFailed(activity, webId, errorMsg, callback, newCallback);
    }

    /**
     * One second later, records a failed open, tells both callbacks if present, and closes the
     * dialog and its host activity.
     */
    private static void notifyFailed(final Activity activity, final String webId, final String errorMsg, final IBrowserCallback callback, final IBrowserNewCallback newCallback) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataAnalyzeUtils.browserOpenResult(activity, webId, "0", errorMsg);
                if (callback != null) {
                    callback.onFailed(webId, errorMsg);
                }
                if (newCallback != null) {
                    newCallback.onFailed(webId, errorMsg);
                }
                Browser.closeAll();
            }
        }, 1000);
    }

    /**
     * Opens the final bloc URL: http(s) in the view, usdkultra externally, and anything else as a
     * new-task view intent whose failure is only printed. A null view does nothing.
     */
    private void openUrl(WebView webview, String targetUrl) {
        if (webview == null) {
            return;
        }
        Uri uri = Uri.parse(targetUrl);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            webview.loadUrl(targetUrl);
        } else if (scheme.equals("usdkultra")) {
            ExternalBrowser.openExternalBrowser(currentActivity, uri);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                currentActivity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets an untitled, fullscreen window with the keyboard hidden and a fully transparent
     * background; touches outside the dialog don't cancel it.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 28 and later, sets a cutout mode and lays content out as if the status bar were
        // hidden; older versions request no title and the fullscreen flag instead.
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            CutoutModeHelper.setCutoutMode(lp, 1);
            getWindow().setAttributes(lp);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The container must exist before loadParamsFor, which shows the loading or error state on
        // it.
        contentView = new BrowserContainer(getContext(), this, webId);
        setContentView(contentView);
        loadParamsFor(webId, jsonStr);
    }

    /**
     * Destroys all WebViews once the window goes away and clears currentBrowser, so
     * dispatchActivityResult stops forwarding to this dialog.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (contentView != null) {
            contentView.destroyWebViews();
            contentView = null;
        }
        currentBrowser = null;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The layout is set after super.show so that it applies to the window just shown, making it
     * fill the screen.
     */
    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Hands a picker result to whichever WebView callback is pending. A different request code
     * answers the single-URI callback, or failing that the multi-URI one, with null and clears it.
     * For the chooser's code, the multi-URI callback goes to handleFileResult. Otherwise the
     * single-URI callback gets the returned data URI on RESULT_OK, or null on cancel.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            if (fileCallback == null) {
                if (fileCallbacks != null) {
                    fileCallbacks.onReceiveValue(null);
                    fileCallbacks = null;
                }
                return;
            }
            fileCallback.onReceiveValue(null);
            fileCallback = null;
            return;
        } else {
            if (fileCallback == null && fileCallbacks == null) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                result = data.getData();
            }
            if (fileCallbacks != null) {
                handleFileResult(requestCode, resultCode, data);
                return;
            }
            if (fileCallback == null) {
                return;
            }
            fileCallback.onReceiveValue(result);
        }
        // Reached only after the single-URI callback was answered, so it cannot fire twice.
        fileCallback = null;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST_CODE) {
            return;
        }
        if (fileCallbacks != null) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK && data != null) {

                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();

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
            fileCallbacks.onReceiveValue(results);
            fileCallbacks = null;
        }
    }

    /**
     * Entry point from BrowserActivity.onActivityResult; results are ignored when no dialog is
     * live.
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (Browser.currentBrowser != null) {
            Browser.currentBrowser.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Offline shows the network error view and reports NET_ERROR. Online shows loading and parses
     * the JSON config, and a parse failure reports its message. Both failures close everything
     * after a second.
     */
    private void loadParamsFor(final String webId, final String jsonStr) {
        if (isNetworkEnable(getContext())) {
            contentView.showLoading();
            try {
                onParamsReady(BrowserConfig.parse(new JSONObject(jsonStr)), webId);
            } catch (Exception e) {
                ErrorUtils.printExceptionInfo(e);
                notifyFailedDelayed(webId, e.getMessage());
            }
        } else {
            contentView.showNetworkError();
            String errorMsg = ErrorCode.NET_ERROR.getCodeAndMessage(getContext());
            notifyFailedDelayed(webId, errorMsg);
        }
    }

    /**
     * Records the open as successful, then creates and fills the page on the main thread.
     */
    private void onParamsReady(final BrowserConfig config, final String webId) {
        // h5 opened
        DataAnalyzeUtils.browserOpenResult(getContext(), webId, "1", "success");
        // create webviews
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Status 1 marks a test config. A web id starting with bloc. picks the bloc page
                // type and the parameterised loadPage path. Any other id, including an empty one,
                // picks normal and the plain handleUrl path.
                boolean isTest = config.getStatus() == 1;
                boolean isBloc = !TextUtils.isEmpty(webId) && webId.startsWith("bloc.");
                BrowserWebView webview = createPageFor(Browser.this, isBloc ? "bloc" : "normal");
                if (webview == null) {
                    return;
                }
                // Only test configs on normal pages get extraData, so only they carry the data
                // parameter.
                if (isTest && !isBloc && Browser.getCurrentActivity() != null) {
                    setExtraData(Browser.this, BrowserParams.buildFullParams(Browser.getCurrentActivity()));
                }
                if (getContentView(Browser.this) != null) {
                    for (BrowserConfig.ToolButton btn : config.getButtons()) {
                        getContentView(Browser.this).addToolbarButton(btn);
                    }
                }
                Log.d(LOG_TAG, "url:" + config.getUrl());
                if (isBloc) {
                    continueLoad(Browser.this, webview, config, isTest);
                } else {
                    handleUrlFor(Browser.this, webview, config.getUrl());
                }
            }
        });
    }

    /**
     * Same as notifyFailed, but uses this dialog's own callbacks and context.
     */
    private void notifyFailedDelayed(final String webId, final String errorMsg) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DataAnalyzeUtils.browserOpenResult(getContext(), webId, "0", errorMsg);
                if (getCallback(Browser.this) != null) {
                    getCallback(Browser.this).onFailed(webId, errorMsg);
                }
                if (getNewCallback(Browser.this) != null) {
                    getNewCallback(Browser.this).onFailed(webId, errorMsg);
                }
                Browser.closeAll();
            }
        }, 1000);
    }

    /**
     * These static accessors let the inner client and runnable classes reach this dialog's private
     * state and methods; each setter returns the value it was given.
     */
    public static BrowserContainer getContentView(Browser browser) {
        return browser.contentView;
    }

    public static IBrowserCallback getCallback(Browser browser) {
        return browser.callback;
    }

    public static IBrowserNewCallback getNewCallback(Browser browser) {
        return browser.newCallback;
    }

    public static String setExtraData(Browser browser, String data) {
        browser.extraData = data;
        return data;
    }

    public static BrowserWebView createPageFor(Browser browser, String type) {
        return browser.createPage(type);
    }

    public static void chooseFileFor(Browser browser, String type) {
        browser.chooseFile(type);
    }

    public static void continueLoad(Browser browser, BrowserWebView webview, BrowserConfig config, boolean isTest) {
        browser.loadPage(webview, config, isTest);
    }

    public static boolean handleUrlFor(Browser browser, WebView view, String url) {
        return browser.handleUrl(view, url);
    }

    public static ValueCallback setFileCallback(Browser browser, ValueCallback callback) {
        browser.fileCallback = callback;
        return callback;
    }

    public static ValueCallback setFileCallbacks(Browser browser, ValueCallback callback) {
        browser.fileCallbacks = callback;
        return callback;
    }
}
