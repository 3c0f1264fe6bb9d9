/*
 * Runs on the UI thread to start a web-info lookup for one web id. It records the entry, stores
 * both callbacks in SdkContext so BrowserActivity can use them later, and shows a loading
 * indicator. It then passes itself to WebInfoCallback, which reads its fields when the request
 * finishes.
 */
package com.ralsatec.browser;

import android.app.Activity;

import com.ralsatec.analyze.DataAnalyzeUtils;
import com.ralsatec.http.HttpApi;
import com.ralsatec.listener.IBrowserCallback;
import com.ralsatec.listener.IBrowserNewCallback;
import com.ralsatec.utils.LoadingHelper;
import com.ralsatec.utils.SdkContext;

class WebInfoTask implements Runnable {

    final Activity activity;
    final String webId;
    final IBrowserCallback callback;
    final IBrowserNewCallback newCallback;

    public WebInfoTask(Activity activity, String webId, IBrowserCallback callback, IBrowserNewCallback newCallback) {
        this.activity = activity;
        this.webId = webId;
        this.callback = callback;
        this.newCallback = newCallback;
    }

    @Override
    public void run() {
        DataAnalyzeUtils.browserClickEnter(activity, webId);
        SdkContext.getInstance().setBrowserCallback(callback);
        SdkContext.getInstance().setBrowserNewCallback(newCallback);
        LoadingHelper.showLoading(activity);
        HttpApi.getInstance().getWebInfo(activity, webId, new WebInfoCallback(this));
    }

}
