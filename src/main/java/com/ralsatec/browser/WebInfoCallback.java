/*
 * Receives the web-info lookup result for a WebInfoTask and hides its loading indicator. On
 * success it opens BrowserActivity with the fetched info as the JSON config and sends a delayed
 * success notice; on failure it reports the error and closes the browser.
 */
package com.ralsatec.browser;

import android.util.Log;

import com.ralsatec.listener.IGetWebInfo;
import com.ralsatec.utils.LoadingHelper;

class WebInfoCallback implements IGetWebInfo {
    final WebInfoTask task;

    public WebInfoCallback(WebInfoTask task) {
        this.task = task;
    }

    @Override
    public void onFailed(int code, final String errorMsg) {
        Log.d("framelib.Browser", "web info...failed, code: " + code + ", msg: " + errorMsg);
        LoadingHelper.dismissLoading();
        Browser.openBrowserWithJson(task.activity, task.webId, errorMsg, task.callback, task.newCallback);
    }

    @Override
    public void onSuccess(final String info) {
        Log.d("framelib.Browser", "web info...success: " + info);
        LoadingHelper.dismissLoading();
        // The fetched info string serves as the page config JSON.
        Browser.openBrowserActivity(task.activity, task.webId, info);
        Browser.openBrowserWithCallbacks(task.activity, task.webId, task.callback, task.newCallback);
    }
}
