/*
 * Holds the JavaScript templates and the interceptor that serve the page-side half of the bridge.
 * When the page requests a URL ending in the namespace name plus ".js", the default interceptor
 * answers with a generated script. That script is the j000_async helper, which matches async
 * replies to pending Promises by id, followed by a namespace object whose entries are the invoke
 * scripts built from the templates here. The shared Gson instance quotes async task ids for
 * replies.
 */
package com.ralsatec.official.web;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralsatec.official.data.RoleInfo3;
import com.ralsatec.official.util.Logger;

import java.io.ByteArrayInputStream;

public class JsBridgeConfig {
    /**
     * Serves as the interceptor key, the script URL suffix and the JS constant name. setup() reads
     * it once for the key, while the URL match and the constant use its current value.
     */
    public static String namespace = "hsdk";


    /**
     * MessageFormat placeholders: {0} is the method name, {1} the interface prefix and {2} the
     * comma-joined arg names. '{' and '}' emit literal braces, and '''' emits a pair of quotes,
     * i.e. an empty JS string. The 10 is asyncCall's timeout in seconds.
     */
    static String asyncParamTemplate = "{0}: (param) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify(param)]))";
    static String asyncNoArgTemplate = "{0}: () => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId,'''']))";
    static String asyncArgsTemplate = "{0}: ({2}) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify('{'{2}'}')]))";
    /**
     * The Java call returns a JSON string; evaluating "[" + json + "][0]" turns it into a value,
     * e.g. "true" becomes true.
     */
    static String syncParamTemplate = "{0}: (param) => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task.apply({1}{0}, [JSON.stringify(param)]) + \"][0]\")))";
    static String syncNoArgTemplate = "{0}: () => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task('''') + \"][0]\")))";
    static String syncArgsTemplate = "{0}: ({2}) => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task.apply({1}{0}, [JSON.stringify('{'{2}'}')]) + \"][0]\")))";

    /**
     * Filled with the Gson-quoted task id and the result JSON by InvokeProxyAsync.sendResult.
     */
    static String returnTemplate = "javascript:j000_async.ret({0}, {1})";

    /**
     * Created on first use by getGson.
     */
    private static Gson gson;

    private static WebResourceResponse buildScriptResponse(BridgeWebView bridge, WebView webView, String url) {
        // Suffix match only: a URL such as hsdk.js?v=1 falls through and gets null, leaving it to
        // the next interceptor or the network.
        if (url.endsWith(namespace + ".js")) {
            StringBuilder sb = new StringBuilder();
            // _genId makes ids like $1_<performance.now()>. asyncCall stores a resolver under the
            // id, arms a timeout of timeOut seconds that deletes the resolver and rejects with
            // 'timeOut', then runs task(id). ret removes and calls the resolver, and returns false
            // when the id is unknown or already timed out.
            sb.append("const j000_async = {\n" +
                    "  _serialNo: 0,\n" +
                    "  _Prefix: '$',\n" +
                    "  _genId: function () {\n" +
                    "    this._serialNo++;\n" +
                    "    const tag = window.performance.now().toString();\n" +
                    "    return this._Prefix + this._serialNo + '_' + tag;\n" +
                    "  },\n" +
                    "  _waitPool: new Map(),\n" +
                    "\n" +
                    "  ret: function (cbId, ...result) { // 返回结果\n" +
                    "    console.log('try return result for task=', cbId, ' value=', result);\n" +
                    "    const cb = this._waitPool.get(cbId);\n" +
                    "    if (cb) {\n" +
                    "      this._waitPool.delete(cbId);\n" +
                    "      cb.apply(cb, result);\n" +
                    "      return true\n" +
                    "    }\n" +
                    "    return false\n" +
                    "  },\n" +
                    "  asyncCall: function (timeOut, task) {\n" +
                    "    return new Promise((resolve, reject) => {\n" +
                    "      const waitId = this._genId();\n" +
                    "      console.log('try call for task=', waitId);\n" +
                    "      this._waitPool.set(waitId, info => {\n" +
                    "        window.clearTimeout(timeOutId);\n" +
                    "        resolve(info);\n" +
                    "      })\n" +
                    "      const timeOutId = window.setTimeout(() => {\n" +
                    "        this._waitPool.delete(waitId);\n" +
                    "        reject('timeOut');\n" +
                    "      }, timeOut*1000);\n" +
                    "      task(waitId);\n" +
                    "    })\n" +
                    "  }\n" +
                    "}");
            sb.append(";\n");
            sb.append("const " + namespace + "={\n");
            sb.append("  data:");
            // Appended unquoted, so a Java null appears as the JS literal null.
            sb.append(bridge.namespace);
            String scripts = bridge.getCustomScripts();
            // Each separator is added only when its part is non-empty, so empty maps add no stray
            // comma.
            if (scripts.length() > 0) {
                sb.append(",\n");
                sb.append(scripts);
            }
            scripts = bridge.getInvokeScripts();
            if (scripts.length() > 0) {
                sb.append(",\n");
                sb.append(scripts);
            }

            sb.append("\n}");
            scripts = sb.toString();
            Logger.d(scripts);
            // The response declares UTF-8, and getBytes() uses the platform default charset, which
            // on Android is UTF-8.
            return new WebResourceResponse(
                    "application/x-javascript",
                    "UTF-8",
                    new ByteArrayInputStream(scripts.getBytes()));
        }
        return null;
    }

    /**
     * Registered by BridgeWebView.setup() under the namespace key; returns null for every other
     * URL.
     */
    public static RequestInterceptor defaultInterceptor = (bridge, webView, url) -> {
        return buildScriptResponse(bridge, webView, url);
    };

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static Object testAsync(BridgeWebView bridge, String taskId, String strData) {
        Logger.d("invoke " + "testAsync: params=" + strData);
        try {
            Thread.sleep(4000L);
            RoleInfo3 role = new RoleInfo3();
            role.setRoleName("无名角色<span style=\"color:red\">还有html</span>");
            role.setServerId("server1");
            role.setServerName("101区");
            role.setExtra("原参数:" + strData);
            return role;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        }
    }

    private static Object delayAsync(BridgeWebView bridge, String taskId, String strData) {
        try {
            Thread.sleep(8000L);
            return "ok";
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "failed";
    }

    static {
        AsyncInvoker testAsyncInvoker = JsBridgeConfig::testAsync;
        AsyncInvoker delayAsyncInvoker = JsBridgeConfig::delayAsync;
    }

}
