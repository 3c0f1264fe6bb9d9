/*
 * Builds the hsdk.js bridge script served to the WebView. Holds the MessageFormat templates that
 * InvokeProxy and InvokeProxyAsync fill to expose Java tasks as promise-returning functions.
 * Filter_Hsdk assembles the async helper, the handler's init data and the generated functions into
 * one object, and async results come back through js1_asyncRet. Also provides a lazily created
 * shared Gson.
 */
package com.misaza.cloudgame.core.wv;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.ralsatec.official.util.Logger;

import java.io.ByteArrayInputStream;

public class Consts {
    /**
     * Sleeps eight seconds, then answers ok, or failed if interrupted; this falls inside the
     * ten-second wait of the generated async calls.
     */
    public static Events.IInvokeSDKAsync Async_test1 = (h, t, p) -> {
        try {
            Thread.sleep(8000);
            return "ok";
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return "failed";
    };

    /**
     * Promise helper placed before the bridge object. asyncCall stores a resolver under a fresh id
     * such as $1_ followed by performance.now(), arms a timeout of timeOut seconds and passes the
     * id to the task. ret finds the id, removes it and resolves with the result. After a timeout
     * the id is gone, so a late ret returns false and its result is dropped.
     */
    static final String js0_async =
            "const j000_async = {\n" +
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
                    "}";

    public static String jsBridgeName = "hsdk";

    static String js0_async_call = "j000_async.call";
    static String js0_async_return = "j000_async.ret";

    /**
     * In these templates a doubled quote yields one quote and '{' or '}' yields a literal brace.
     * So '''' becomes an empty JS string, and the Ex forms wrap the argument names in an object.
     * Sync forms eval the returned text inside brackets and take element 0, turning JSON into a JS
     * value.
     */
    static String js1_fmtSync0 = "{0}: () => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task('''') + \"][0]\")))";
    static String js1_fmtSync = "{0}: (param) => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task.apply({1}{0}, [JSON.stringify(param)]) + \"][0]\")))";
    static String js1_fmtSyncEx = "{0}: ({2}) => new Promise((resolve, reject) => resolve(eval(\"[\" + {1}{0}.task.apply({1}{0}, [JSON.stringify('{'{2}'}')]) + \"][0]\")))";

    /**
     * Async forms give asyncCall a 10 second timeout and pass the task id to Java as the first
     * argument.
     */
    static String js1_fmtAsync0 = "{0}: () => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId,'''']))";
    static String js1_fmtAsync = "{0}: (param) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify(param)]))";
    static String js1_fmtAsyncEx = "{0}: ({2}) => j000_async.asyncCall(10, taskId => {1}{0}.task.apply({1}{0}, [taskId, JSON.stringify('{'{2}'}')]))";


    /**
     * Filled with the quoted task id and the packed result, for example
     * javascript:j000_async.ret('$1_5.2', {"a":1}).
     */
    static String js1_asyncRet = "javascript:j000_async.ret(''{0}'', {1})";


    public static Events.IFilterRequest Filter_Hsdk = (h, v, url) -> {
        // Any URL ending in hsdk.js is answered with the generated script; returning null for
        // every other URL lets the WebView load it normally.
        if (url.endsWith(jsBridgeName + ".js")) {
            StringBuilder sb = new StringBuilder();

            sb.append(js0_async);
            sb.append(";\n");
            sb.append( "const " + jsBridgeName+ "={\n");
            sb.append("  data:");
            sb.append(h.initData);
            String jsfn1 = h.genJsInvoke();
            // Each function block is appended only when non-empty, so no stray comma follows data.
            if (jsfn1.length() > 0) {
                sb.append(",\n");
                sb.append(jsfn1);
            }
            String jsfn2 = h.genJsInvokeAsync();
            if (jsfn2.length() > 0) {
                sb.append(",\n");
                sb.append(jsfn2);
            }
            sb.append("\n");
            sb.append("}");

            String jsx = sb.toString();
            Logger.d(jsx);
            WebResourceResponse rsp = new WebResourceResponse("application/x-javascript", "UTF-8", new ByteArrayInputStream(jsx.getBytes()));
            return rsp;
        }

        return null;
    };

    private static Gson gson;

    /**
     * Synchronized lazy creation hands every caller the same Gson instance.
     */
    public static synchronized Gson G() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }
}
