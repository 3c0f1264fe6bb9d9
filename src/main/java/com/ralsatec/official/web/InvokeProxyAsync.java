/*
 * Exposes one Java callback to page JavaScript as a Promise that settles later. The generated JS
 * entry registers a wait id with j000_async and passes it to task(). task() returns at once while
 * a pool thread runs the invoker. The result is serialized and delivered on the main thread by
 * evaluating j000_async.ret with that id, which resolves the matching Promise unless its 10-second
 * timeout already rejected it.
 */
package com.ralsatec.official.web;

import android.webkit.JavascriptInterface;

import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.ThreadPoolManager;
import com.ralsatec.official.util.Utils;

import java.text.MessageFormat;

public class InvokeProxyAsync {
    final private BridgeWebView bridge;
    final private AsyncInvoker invoker;
    final private String methodName;
    final private String[] paramNames;

    public InvokeProxyAsync(BridgeWebView bridge, String methodName, AsyncInvoker invoker, String... paramNames) {
        this.bridge = bridge;
        this.methodName = methodName;
        this.invoker = invoker;
        this.paramNames = paramNames;
    }

    /**
     * Uses the same three forms as the sync proxy, each wrapped in asyncCall with the wait id as
     * task's first argument.
     */
    public String genJS(String preFix) {
        if (paramNames == null || paramNames.length == 0) {
            return MessageFormat.format(JsBridgeConfig.asyncParamTemplate, methodName, preFix);
        } else if (paramNames[0].length() == 0) {
            return MessageFormat.format(JsBridgeConfig.asyncNoArgTemplate, methodName, preFix);
        } else {
            StringBuilder buffer = new StringBuilder();
            for (String argName : paramNames) {
                if (buffer.length() > 0) {
                    buffer.append(',');
                }
                buffer.append(argName);
            }
            return MessageFormat.format(JsBridgeConfig.asyncArgsTemplate, methodName, preFix, buffer.toString());
        }
    }

    @JavascriptInterface
    public Object task(String taskId, String params) {
        Logger.d("\t\ttask[" + methodName + "]: taskId=" + taskId + " params=" + params);
        // Returning at once lets the page's JS continue; asyncCall ignores the "ok".
        ThreadPoolManager.getInstance().execute(() -> {
            invokeAsync(params, taskId);
        });
        return "ok";
    }


    private void sendResult(Object ret, String taskId) {
        Logger.d("\t\ttask[" + methodName + "]: ret=" + ret);
        String r = JsonSerializer.toJson(ret);
        // taskId goes through Gson so it becomes a quoted JS string, e.g. $1_52.3 becomes
        // "$1_52.3"; the result JSON is inserted as a literal.
        String str = MessageFormat.format(JsBridgeConfig.returnTemplate, JsBridgeConfig.getGson().toJson(taskId), r);
        Logger.d("\t\ttask[" + methodName + "]: return " + str);
        // After destroy(), the WebView is null, so late results are logged and dropped.
        if (bridge != null && bridge.getWebView() != null) {
            bridge.getWebView().evaluateJavascript(str, null);
        } else {
            Logger.e("handler is null ,or handler.V() is null");
        }
    }

    private void invokeAsync(String strData, String taskId) {
        // The invoker gets the registered method name, not the JS wait id; the wait id is kept
        // only for the reply.
        Object ret = invoker.invokeAsync(bridge, methodName, strData);
        // evaluateJavascript must be called on the UI thread, hence the hop back from the pool
        // thread.
        Utils.runOnMainThread(() -> sendResult(ret, taskId));
    }

}
