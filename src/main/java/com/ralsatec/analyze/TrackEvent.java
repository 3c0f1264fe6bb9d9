/*
 * Holds the string keys used for tracked events and forwards tracking calls to DataAnalyzeUtils
 * after rejecting unusable input. The Usdk_Pay_* keys all begin with the "u_p_" prefix that
 * Usdk_PAY holds.
 */
package com.ralsatec.analyze;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

public class TrackEvent {
    //总入口
    public final static String Api = "api";
    //结构
    public final static String _S = "_";
    //初始化
    public final static String Init = "init";
    //登录
    public final static String Login = "l";
    //支付
    public final static String Pay = "p";
    //Usdk
    public final static String Usdk = "u";
    //通用
    public final static String Common = "c";
    //Usdk支付
    public final static String Usdk_PAY = "u_p_";
    //Usdk下单
    public final static String Usdk_Pay_GetOrder = "u_p_getorder";
    //Usdk接口回调支付信息
    public final static String Usdk_Pay_GetPayMsg = "u_p_getpaymsg";
    //Usdk调用第三方SDK支付
    public final static String Usdk_Pay_CallSdk = "u_p_call_sdk";
    //Usdk最终调用第三方支付
    public final static String Usdk_Pay_CALL = "u_p_call";
    //Usdk返回支付结果给CP
    public final static String Usdk_Pay_Return_ToCP = "u_p_backpaymsg_tocp";
    //Usdk支付打底
    public final static String Usdk_Pay_Strike = "u_p_strike";

    /**
     * Drops the event when context is null or key is null or empty. A null value is allowed and is
     * passed on unchanged.
     */
    public static void track(Context context, String key, JSONObject value) {
        if (null == context || key == null || key.isEmpty()) {
            return;
        }
        DataAnalyzeUtils.track(context,key,value);
    }

    /**
     * Unlike track, a null value here also drops the event, because all three arguments are
     * required.
     */
    public static void trackViewAppClick(Context context, View view, JSONObject value) {
        if (null == context || view == null || value == null) {
            return;
        }
        DataAnalyzeUtils.trackViewAppClick(context,view,value);
    }
}
