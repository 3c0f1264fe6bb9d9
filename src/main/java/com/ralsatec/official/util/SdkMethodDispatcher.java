/*
 * Handles calls from a web page bridge. The param string is parsed as JSON, and its method_name
 * picks an action on the hosting screen. "ok" is returned whether or not an action ran, and only a
 * param that fails to parse yields "Invalid".
 */
package com.ralsatec.official.util;

import com.ralsatec.official.activity.CustomWebAct;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsonSerializer;

import org.json.JSONObject;

/**
 * This is the dispatcher for sdk method.
 */
public class SdkMethodDispatcher {

    /**
     * Lists the same two keys as the constants below.
     */
    public static String[] keyNames = new String[]{"method_name", "params"};

    private static final String KEY_METHOD_NAME = "method_name";
    private static final String KEY_PARAMS = "params";

    /**
     * @param webView 当前WebView对象
     * @param sign    sign 入参sign
     * @param param   param 入参param
     * @return Object
     */
    public static Object invokeSdkMethod(BridgeWebView webView, String sign, String param) {
        try {
            Logger.d("invokeSdkMethodNew");
            JSONObject json = JsonSerializer.parse(param);
            if (json == null) {
                return "Invalid";
            }

            Logger.d("invokeSdkMethod json: " + param);

            // A missing name gives the empty string, which matches no case, so nothing happens.
            String methodName = json.optString(KEY_METHOD_NAME);

            // This is null when params is absent or not an object; only buriedPoint uses it.
            JSONObject params = json.optJSONObject(KEY_PARAMS);
            switch (methodName) {
                // Both close and cancelSuccess act only when the WebView's host is a CustomWebAct;
                // otherwise they do nothing.
                case "close":
                    // 关闭页面
                    if (webView.getHost() instanceof CustomWebAct) {
                        ((CustomWebAct) webView.getHost()).finish();
                    }
                    break;
                case "cancelSuccess":
                    if (webView.getHost() instanceof CustomWebAct) {
                        ((CustomWebAct) webView.getHost()).markDeleted();
                    }
                    break;
                case "buriedPoint":
                    // 事件跟踪
                    TrackEvent.webPoint(webView.getContext(), params);
                    break;

            }
        } catch (Exception e) {
            // Failures are logged and still answered with "ok".
            ExceptionLogger.logException(e);
        }

        return "ok";
    }


}
