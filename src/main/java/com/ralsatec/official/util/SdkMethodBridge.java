/*
 * Dispatches JSON calls from a page in a BridgeWebView to native actions. invokeSdkMethod reads
 * "method_name" and "params" and needs the view's host to be a PageLayout. It returns "Invalid"
 * for unparseable JSON or a null host, "ok" for each recognised name, and "Failed" for unknown
 * names or any exception. A host that is not a PageLayout fails the cast and also yields "Failed".
 * requestUrl flattens "params" into a string map and either returns the layout's cached response
 * or sends a request. UI work is posted through Utils.runOnMainThread, so "ok" comes back before
 * that work has run.
 */
package com.ralsatec.official.util;

import com.ralsatec.official.RalsaTecManager;
import com.ralsatec.official.analyze.TrackEvent;
import com.ralsatec.official.data.PayChannel;
import com.ralsatec.official.dialog.DialogLauncher;
import com.ralsatec.official.entity.result.SubPayResult;
import com.ralsatec.official.error.ErrorCode2;
import com.ralsatec.official.layout.PageLayout;
import com.ralsatec.official.web.BridgeWebView;
import com.ralsatec.official.web.JsonSerializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SdkMethodBridge {

    /**
     * Hold the top-level keys that invokeSdkMethod and requestUrl read from their JSON argument.
     */
    public static String[] methodNameKeys = new String[]{"method_name", "params"};
    public static String[] urlParamKeys = new String[]{"url", "params"};

    public static Object invokeSdkMethod(BridgeWebView webView, String sdkVersion, String sdkParamString) {
        try {
            Logger.d("invokeSdkMethodNew");
            JSONObject jsonJson = JsonSerializer.parseObject(sdkParamString);
            if (jsonJson == null) {
                return "Invalid";
            }

            PageLayout mLayout = (PageLayout) webView.getHost();
            if (mLayout == null) {
                return "Invalid";
            }

            Logger.d("invokeSdkMethod json: " + sdkParamString);

            // optString gives "" rather than null for a missing name, so the switch cannot throw
            // and falls through to "Failed".
            String finalMethodName = jsonJson.optString("method_name");
            JSONObject finalParams = jsonJson.optJSONObject("params");

            switch (finalMethodName) {
                case "pay_detail":
                    if (finalParams != null) {
                        // A missing pay_type becomes 0, which then has to match an adapter item's
                        // payType to have any effect.
                        int finalPayType = finalParams.optInt("pay_type", 0);
                        TrackEvent.T("c_p_choice_type", "pay_type", TrackEvent.getPayType(finalPayType));
                        TrackEvent.T("c_p_click_pay", "pay_type", TrackEvent.getPayType(finalPayType));

                        // With no fallback, org.json's optDouble yields NaN when pay_amount is
                        // absent, and that NaN is passed on unchanged.
                        double finalAmount = finalParams.optDouble("pay_amount");
                        String finalPayNid = finalParams.optString("pay_nid");
                        JSONObject finalVoucher;

                        try {
                            finalVoucher = finalParams.optJSONObject("voucher");
                        } catch (Throwable e) {
                            e.printStackTrace();
                            finalVoucher = null;
                        }

                        selectPayType(mLayout, finalPayType, finalAmount, finalPayNid, finalVoucher);
                    } else {
                        TrackEvent.TS("c_p_click_pay", "err", "reason", "no params");
                    }
                    // The reply is "ok" even without params; that case is only recorded as a
                    // tracking error.
                    return "ok";

                case "buriedPoint":
                    TrackEvent.webPoint(webView.getContext(), finalParams);
                    return "ok";

                case "sdk_logout":
                    DialogLauncher.closeAll(mLayout.getActivity());
                    RalsaTecManager.getInstance(mLayout.getActivity()).logout();
                    return "ok";

                case "open_browser":
                    // finalParams may be null here, in which case openBrowserFromParams does
                    // nothing.
                    Utils.runOnMainThread(() -> openBrowserFromParams(finalParams, mLayout));
                    return "ok";

                case "share_to_third":
                    // Sharing needs both params and a sub-pay result on the layout; if either is
                    // missing, nothing is shared but "ok" is still returned.
                    if (finalParams != null){
                        SubPayResult subPayParams = mLayout.getSubPayResult();
                        if (subPayParams != null) {
                            String tinyUrl = ToastUtils.toShortUrl(subPayParams.subPayUrl);
                            Utils.shareToThirdPlatform(mLayout.getActivity(), finalParams.optString("share_type"), subPayParams.shareMsg, tinyUrl);
                        }
                    }
                    return "ok";

                case "current_page_exit":
                    Utils.runOnMainThread(() -> finishLayout(mLayout));
                    return "ok";
            }
            return "Failed";
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return "Failed";
        }
    }

    private static void finishLayout(PageLayout mLayout) {
        mLayout.close(true);
    }

    public static Object requestUrl(BridgeWebView webView, String sdkVersion, String sdkParamString) {
        try {
            JSONObject jsonJson = JsonSerializer.parseObject(sdkParamString);
            if (jsonJson == null) {
                return "Invalid";
            }

            String url = jsonJson.optString("url");
            JSONObject jsonParams = jsonJson.optJSONObject("params");
            Map<String, String> params = new HashMap<>();
            if (jsonParams != null) {
                // optString turns each value into text, so {"n":1,"f":true} becomes n="1" and
                // f="true".
                for (Iterator<String> iter = jsonParams.keys(); iter.hasNext();) {
                    String key = iter.next();
                    String value = jsonParams.optString(key);
                    params.put(key, value);
                }
            }

            // This path is answered by the hosting layout instead of a network request
            if (url.endsWith("gpl.do")) {
                // This returns "" when the host is not a PageLayout.
                return (webView.getHost() instanceof PageLayout) ? ((PageLayout) webView.getHost()).getCachedResponse() : "";
            }

            // The url is appended directly to the login group's full path, so it must supply its
            // own leading separator if one is needed.
            return ConnectionUtil.getInstance(webView.getContext()).request(Constants.ApiPathGroup.LOGIN.getFullPath() + url,
                    params, 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // null is returned only when an exception was thrown above.
        return null;
    }

    private static void selectPayType(final PageLayout layout, final int finalPayType,
                                      final double finalAmount2, final String finalPayNid, final JSONObject mVoucher) {
        if (layout != null) {
            // The adapter scan and all layout setters run inside this posted Runnable, after
            // invokeSdkMethod has already returned.
            Utils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The loop picks the first adapter item whose payType matches, with -1 meaning
                    // none. For payTypes [2,5,7] and finalPayType 5 it breaks with index 1.
                    int index = -1;
                    for (int i = 0; i < layout.getPayTypeAdapter().getCount(); i++) {
                        PayChannel type = (PayChannel) layout.getPayTypeAdapter().getItem(i);
                        if (type.payType == finalPayType) {
                            index = i;
                            break;
                        }
                    }

                    // The voucher, pay nid, selection and amount change only on a match. Otherwise
                    // the layout keeps its previous state and a tip is shown.
                    if (index != -1) {
                        layout.setVoucher(mVoucher);
                        layout.setPayNid(finalPayNid);
                        layout.setSelectedIndex(index);
                        layout.setPayAmount(finalAmount2);
                    } else {
                        TrackEvent.TS("c_p_click_pay", "err", "reason", "no pay type");
                        Utils.showToast(ErrorCode2.PAY_INVALID_METHOD.logAndGetTip());
                    }
                }
            });
        } else {
            // This branch is unreachable from invokeSdkMethod, which has already rejected a null
            // layout.
            TrackEvent.TS("c_p_click_pay", "err", "reason", "no layout");
            Logger.e("mLayout is null");
        }
    }

    private static void openBrowserFromParams(JSONObject paramJson, PageLayout mLayout) {
        if (paramJson != null) {
            // A missing "url" key gives "", and that value is still handed to Utils.openBroswer.
            String url = paramJson.optString("url");
            Utils.openBroswer(mLayout.getActivity(), url);
        }
    }
}
