/*
 * Exposes one synchronous Java task to JavaScript. genJS emits the function that calls this proxy,
 * and task runs the wrapped IInvokeSDK and packs its result for that function to eval.
 */
package com.misaza.cloudgame.core.wv;

import android.webkit.JavascriptInterface;

import com.ralsatec.official.util.Logger;

import java.text.MessageFormat;

public class InvokeProxy {
    private final String name;
    private final String[] params;
    private final Events.IInvokeSDK fn;
    private final WebViewHandler handler;

    public InvokeProxy(WebViewHandler handler, String name, Events.IInvokeSDK fn, String ...args) {
        this.handler = handler;
        this.name = name;
        this.fn = fn;
        this.params = args;
    }

    public String genJS(String objName) {
        // With no names, the function takes one argument and stringifies it; an empty first name
        // gives a no-argument function that sends an empty string. Otherwise names such as id and
        // name produce (id,name), which sends JSON.stringify({id,name}).
        if (this.params == null || this.params.length == 0) {
            return MessageFormat.format(Consts.js1_fmtSync, this.name, objName);
        }
        if (this.params[0].length() == 0) {
            return MessageFormat.format(Consts.js1_fmtSync0, this.name, objName);
        }

        StringBuilder sb = new StringBuilder();
        for (String p : this.params) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(p);
        }

        return MessageFormat.format(Consts.js1_fmtSyncEx, this.name, objName, sb.toString());
    }

    @JavascriptInterface
    public String task(String params) {
        Logger.d("\t\ttask[" + this.name + "]: params=" + params);
        Object ret = this.fn.task(handler, this.name, params);

        return JsData.packRet2Js(ret);
    }
}
