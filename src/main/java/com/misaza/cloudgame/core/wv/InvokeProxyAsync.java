/*
 * Exposes one Java task to JavaScript as a promise. genJS emits a function that registers a wait
 * id with j000_async and passes it to task, which returns RET_OK at once. The wrapped
 * IInvokeSDKAsync runs on the thread pool. Its packed result is sent back on the main thread by
 * evaluating j000_async.ret with the same id.
 */
package com.misaza.cloudgame.core.wv;

import android.webkit.JavascriptInterface;

import com.eldetec.game.proguard.device.ThreadPoolManager;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.Utils;

import java.text.MessageFormat;

public class InvokeProxyAsync {
    private final String name;
    private final String[] params;
    private final Events.IInvokeSDKAsync fn;
    private final WebViewHandler handler;

    public InvokeProxyAsync(WebViewHandler handler, String name, Events.IInvokeSDKAsync fn, String ... args) {
        this.handler = handler;
        this.name = name;
        this.fn = fn;
        this.params = args;
    }

    public String genJS(String objName) {
        // Picks the argument shape the same way as InvokeProxy.genJS, using the async templates.
        if (this.params == null || this.params.length == 0) {
            return MessageFormat.format(Consts.js1_fmtAsync, this.name, objName);
        }
        if (this.params[0].length() == 0) {
            return MessageFormat.format(Consts.js1_fmtAsync0, this.name, objName);
        }

        StringBuilder sb = new StringBuilder();
        for (String p : this.params) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }

        return MessageFormat.format(Consts.js1_fmtAsyncEx, this.name, objName, sb.toString());
    }

    @JavascriptInterface
    public Object task(String taskId, String params) {
        Logger.d("\t\ttask[" + this.name + "]: taskId=" + taskId + " params=" + params);
        ThreadPoolManager.getInstance().execute(() -> {
            Object ret = this.fn.task(handler, this.name, params);

            // evaluateJavascript is called on the main thread, as WebView requires. If the handler
            // or its view is gone, the result is only logged, and the page's promise rejects with
            // timeOut after ten seconds.
            Utils.runOnMainThread(() -> {
                Logger.d("\t\ttask[" + this.name + "]: ret=" + ret);

                String retJson = JsData.packRet2Js(ret);
                String retStr = MessageFormat.format(Consts.js1_asyncRet, taskId, retJson);
                Logger.d("\t\ttask[" + this.name + "]: return " + retStr);

                if (null != handler && null != handler.V()) {
                    handler.V().evaluateJavascript(retStr, null);
                } else {
                    Logger.e("handler is null ,or handler.V() is null");
                }
            });
        });

        return JsData.RET_OK;
    }

}
