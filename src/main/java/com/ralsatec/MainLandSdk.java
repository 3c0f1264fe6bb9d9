/*
 * Resolves the URL to open for a web entry. getBrowserUrl asks HttpApi for the entry's web info
 * and parses the JSON reply into a BrowserConfig. makeBrowserUrl then runs on TaskRunner,
 * optionally appends encrypted parameters, and reports the URL. Only the HttpApi failure is posted
 * to the UI thread; parse errors and makeBrowserUrl's results reach the callback on the thread
 * that produced them.
 */
package com.ralsatec;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.ralsatec.browser.BrowserConfig;
import com.ralsatec.browser.BrowserParams;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.TaskRunner;

import org.json.JSONObject;

public class MainLandSdk {

    public static void getBrowserUrl(Activity activity, String entry, final IBrowserCallback callback) {

        HttpApi.getInstance().getWebInfo(activity, entry, new IGetWebInfo() {
            @Override
            public void onFailed(int status, final String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailed("error", msg);
                    }
                });
            }

            @Override
            public void onSuccess(String data) {
                try {
                    // A JSON or parse error lands in the catch and is reported with the
                    // exception's message.
                    BrowserConfig config = BrowserConfig.parse(new JSONObject(data));
                    makeBrowserUrl(activity, config, callback);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    callback.onFailed("error", throwable.getMessage());
                }
            }
        });
    }


    private static void makeBrowserUrl(final Activity activity, final BrowserConfig config, final IBrowserCallback browserCallback) {
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                String encryptData = null;
                // Status 1 turns on building the parameter string; any other status leaves
                // encryptData null, so no data parameter is added.
                boolean encrypt = config.getStatus() == 1;
                if (encrypt) {
                    encryptData = BrowserParams.buildFullParams(activity);
                }
                String realUrl = config.getUrl();
                if (TextUtils.isEmpty(realUrl)) {
                    browserCallback.onFailed("error", "url is null");
                    return;
                }

                String scheme = Uri.parse(realUrl).getScheme();
                if ("http".equals(scheme) || "https".equals(scheme)) {
                    String data = Uri.parse(realUrl).getQueryParameter("data");
                    if (!TextUtils.isEmpty(encryptData) && TextUtils.isEmpty(data)) {
                        Uri.Builder builder = Uri.parse(realUrl).buildUpon();
                        builder.appendQueryParameter("data", encryptData);
                        realUrl = builder.build().toString();
                    }
                    browserCallback.onSuccess(realUrl);
                    return;
                }
                // Any other scheme, or none, is returned unchanged, without the encrypted
                // parameters.
                browserCallback.onSuccess(config.getUrl());
            }
        });
    }
}
