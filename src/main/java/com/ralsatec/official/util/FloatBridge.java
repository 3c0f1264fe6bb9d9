/*
 * Answers calls made from a BridgeWebView page, each given as a JSON string. handleFloatCall reads
 * method_name and params and acts on the view's host: it records a tracking point, opens a float
 * window or closes the host. fetchFloatData reads url and params and returns either help-center
 * data from the host or the response of a request built on the login API path. Both return
 * "Invalid" when the data does not parse. Only HelpCenterActivity and VoucherFragment hosts are
 * acted on.
 */
package com.ralsatec.official.util;

import android.text.TextUtils;

import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.floatdlg.HelpCenterActivity;
import com.ralsatec.official.floatdlg.fragment.VoucherFragment;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsonSerializer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FloatBridge {
    public static String[] methodArgKeys = new String[]{"method_name", "params"};
    public static String[] urlArgKeys = new String[]{"url", "params"};


    /**
     * Returns "Invalid" for data that does not parse and "ok" in every other case. That includes
     * an exception, which is logged, and a method_name that matches no case.
     */
    public static Object handleFloatCall(BridgeWebView bridgeWebView, String str2, String data) {
        try {
            Logger.d("invokeFloatMethod");
            JSONObject jsonObject = JsonSerializer.parse(data);
            if (jsonObject == null) {
                return "Invalid";
            }
            Logger.d("invokeFloatMethod json: " + data);
            String methodName = jsonObject.optString("method_name");
            JSONObject paramsObj = jsonObject.optJSONObject("params");
            // optString gives "" for a missing method_name, so the switch never sees null; an
            // unknown name or cancelSuccess simply does nothing.
            switch (methodName) {
                case "buriedPoint":
                    TrackEvent.webPoint(bridgeWebView.getContext(), paramsObj);
                    break;
                case "open_float_browser":
                    if (paramsObj != null) {
                        String webId = paramsObj.optString("webId");
                        // The window opens only when webId is non-empty and the host is a
                        // HelpCenterActivity; any other host is ignored without a log.
                        if (!TextUtils.isEmpty(webId) && bridgeWebView.getHost() instanceof HelpCenterActivity) {
                            HelpCenterActivity helpCenterActivity = (HelpCenterActivity) bridgeWebView.getHost();
                            helpCenterActivity.openFloatWindow(webId);
                        }
                    } else {
                        Logger.d("open_float_browser paramsObj is null");
                    }
                    break;
                case "close":
                    // VoucherFragment is checked first, and a host of neither type makes close a
                    // no-op.
                    if (bridgeWebView.getHost() instanceof VoucherFragment) {
                        VoucherFragment voucherFragment = (VoucherFragment) bridgeWebView.getHost();
                        voucherFragment.finishActivity();
                    } else if (bridgeWebView.getHost() instanceof HelpCenterActivity) {
                        HelpCenterActivity helpCenterActivity = (HelpCenterActivity) bridgeWebView.getHost();
                        helpCenterActivity.finish();
                    }
                    break;
                case "cancelSuccess":
                    break;
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return "ok";
    }

    /**
     * Returns "Invalid" for data that does not parse, null if any step throws, and otherwise the
     * string chosen below.
     */
    public static Object fetchFloatData(BridgeWebView bridgeWebView, String handlerName, String data) {
        try {
            JSONObject jsonObject = JsonSerializer.parse(data);
            if (jsonObject == null) {
                return "Invalid";
            }
            String url = jsonObject.optString("url");

            JSONObject paramsObj = jsonObject.optJSONObject("params");
            HashMap<String, String> hashMap = new HashMap();
            if (paramsObj != null) {
                Iterator keys = paramsObj.keys();
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    // Each param value is turned into text with optString, so numbers or nested
                    // objects reach the request as strings.
                    hashMap.put(key, paramsObj.optString(key));

                }
            }
            String returnValue;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("float...get:");
            stringBuilder.append(url);
            Logger.d(stringBuilder.toString());
            // A url ending in getHelpCenterData is answered locally, with "" when the host is not
            // a HelpCenterActivity. Any other url is appended to the login path. A missing url
            // reads as "", so the request then goes to the bare login path.
            if (url.endsWith("getHelpCenterData")) {
                if (bridgeWebView.getHost() instanceof HelpCenterActivity) {
                    HelpCenterActivity helpCenterActivity = (HelpCenterActivity) bridgeWebView.getHost();
                    returnValue = helpCenterActivity.getHelpCenterTag();
                    Logger.d("getHelpCenterData..data:" + returnValue);
                } else {
                    returnValue = "";
                }
            } else {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(Constants.ApiPathGroup.LOGIN.getFullPath());
                stringBuilder2.append(url);
                returnValue = ConnectionUtil.getInstance(bridgeWebView.getContext()).request(stringBuilder2.toString(), hashMap, 1);
            }
            return returnValue;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
