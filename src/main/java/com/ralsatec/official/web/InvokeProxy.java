/*
 * Exposes one synchronous Java callback to page JavaScript. genJS produces the entry placed in the
 * served namespace object, and the page calls task() through the interface object registered under
 * the prefixed name. The JSON string that task returns is evaluated inside an array literal,
 * yielding an already-resolved Promise.
 */
package com.ralsatec.official.web;

import android.webkit.JavascriptInterface;

import com.ralsatec.official.util.Logger;

import java.text.MessageFormat;

public class InvokeProxy {
    final private BridgeWebView bridge;
    final private SyncInvoker invoker;
    final private String methodName;
    final private String[] paramNames;

    public InvokeProxy(BridgeWebView bridge, String methodName, SyncInvoker invoker, String... argNames) {
        this.bridge = bridge;
        this.methodName = methodName;
        this.invoker = invoker;
        this.paramNames = argNames;
    }

    /**
     * Null or no arg names gives one param object. A first name of "" gives a call passing an
     * empty string. Otherwise, names {"a","b"} give (a,b) => ... JSON.stringify({a,b}).
     */
    public String genJS(String preName) {
        if (paramNames == null || paramNames.length == 0) {
            return MessageFormat.format(JsBridgeConfig.syncParamTemplate, methodName, preName);
        } else if (paramNames[0].length() == 0) {
            return MessageFormat.format(JsBridgeConfig.syncNoArgTemplate, methodName, preName);
        } else {
            StringBuilder buffer = new StringBuilder();
            for (String argName : paramNames) {
                if (buffer.length() > 0) {
                    buffer.append(',');
                }
                buffer.append(argName);
            }
            return MessageFormat.format(JsBridgeConfig.syncArgsTemplate, methodName, preName, buffer.toString());
        }
    }


    @JavascriptInterface
    public String task(String params) {
        Logger.d("\t\ttask[" + methodName + "]: params=" + params);
        // The invoker receives the registered method name as its second argument.
        Object ret = invoker.invokeSync(bridge, methodName, params);
        return JsonSerializer.toJson(ret);
    }
}
