/*
 * Bridges login and authorization for the Douyin channel. It loads the channel class and a plugin
 * class by name, and reads the cached session account to hand back an access token and open ID. It
 * also reports the user's authorization choice, or queries the binding setting, through HttpApi.
 * Results reach callers only through the listener passed in, as DouYinAuthCallbackInfo callbacks
 * or IResultListener strings.
 */
package com.ralsatec.official.reflect;

import android.app.Activity;
import android.text.TextUtils;

import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.ReportConfigResult;
import com.ralsatec.official.httplibrary.HttpApi;
import com.ralsatec.official.listener.DouYinAuthCallbackInfo;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.listener.IResultListener;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.lang.reflect.Method;

public class DouyinUtil {
    /**
     * Auth code read by requestDouYinAuthInfo; it is null until some caller assigns it, and the
     * value in place at call time is what gets sent.
     */
    public static String douYinAuthCode;

    /**
     * 清除抖音授权产生的数据
     */
    @Deprecated
    @SuppressWarnings("JavaReflectionInvocation")
    public static void clearDouYinAuthInfoDelegate() {
        try {
            Class<?> clazz = Class.forName("com.hu.plugin.ad.douyin.auth.MainLandAuthSDK");
            // getMethod finds only public methods, including inherited ones; a missing class or
            // method lands in the Throwable catch and is only logged.
            Method method = clazz.getMethod("clearDouYinAuthInfoDelegate");
            method.setAccessible(true);
            // The class object is passed as the receiver, which Method.invoke ignores for a static
            // method.
            method.invoke(clazz);
        } catch (Throwable e) {
            Logger.d("clearDouYinAuthInfoDelegate...Throwable ," + e.getMessage());
        }
    }


    /**
     * 从缓存的登录信息获取 accessToken，openId
     */
    @Deprecated()
    public static void getDouYinAuthCallbackInfo(final Activity activity, final DouYinAuthCallbackInfo authCallbackInfo) {
        // A null callback ends the call with only a log line, since there is nowhere to report a
        // result.
        if (authCallbackInfo == null) {
            Logger.d("authCallbackInfo listener is not be null, return");
            return;
        }
        AccountInfo accountInfo = SessionManager.getInstance(activity).accountInfo;
        // With no cached account the caller gets onAuthFailed with code -1 rather than an
        // exception.
        if (accountInfo == null) {
            authCallbackInfo.onAuthFailed(-1, "未授权");
            return;
        }
        LoginResult loginResult = new LoginResult();
        loginResult.parseJson(accountInfo.json);

        // The uid from the cached login JSON is handed back as the open ID.
        String dyOpenId = loginResult.getUid();
        String dyOAccessToken = loginResult.getAccessToken();
        Logger.d("dyOpenId:" + dyOpenId);
        // Only whether the token is present is logged, never its value.
        Logger.d("dyOtoken:" + (TextUtils.isEmpty(dyOAccessToken) ? "" : "***"));

        // Both values must be non-empty; an empty token or ID is reported as a failure with code
        // -1, the same as a missing account.
        if (!TextUtils.isEmpty(dyOAccessToken) && !TextUtils.isEmpty(dyOpenId)) {
            authCallbackInfo.onAuthCallback(dyOAccessToken, dyOpenId);
        } else {
            authCallbackInfo.onAuthFailed(-1, "未授权");
        }
    }

    public static Class<? extends BaseThird> getThirdDouyin() {
        Class<? extends BaseThird> clazz = null;
        try {
            Logger.d("getThirdDouyin");
            clazz = (Class<? extends BaseThird>) Class.forName("com.ralsatec.official.third.douyin.ThirdDouyin");
        } catch (ClassNotFoundException e) {
            Logger.d("getThirdDouyin...return null");
            return null;
        } catch (Throwable e) {
            // ignored
        }
        return clazz;
    }


    /**
     * 将授权结果上报给服务器，通过回调返回是否成功
     */
    public static void handleDouYinAuthResultToServer(final Activity activity, Boolean isAgree, String scopes, final IResultListener resultListener) {
        Logger.d("DouyinUtil handleDouYinAuthResultToServer...params isAgree:" + isAgree + "; schema:" + scopes);
        HttpApi.getInstance().handleAuthResultToServer(activity, isAgree, scopes, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult baseResult) {
                Logger.d("DouyinUtil handleDouYinAuthResultToServer...baseResult:" + baseResult.getOriginalResponseData());
                // The server result is collapsed to "success" or "fail"; queryUserBinding uses
                // "failed" for its failure case, so a listener shared between the two must accept
                // both strings.
                resultListener.onRet(baseResult.isSuccess() ? "success" : "fail");
            }
        });
    }

    public static boolean isLoginWithDouYin(Activity activity) {
        AccountInfo accountInfo = SessionManager.getInstance(activity).accountInfo;
        if (accountInfo == null) {
            return false;
        }
        // True only when the stored loginType equals 16; no account gives false above.
        return accountInfo.loginType == 16;
    }


    /**
     * 查询服务器上的抖音上报意愿配置
     */
    @Deprecated
    public static void queryUserBinding(Activity activity, final IResultListener resultListener) {
        String openId = SessionManager.getInstance(activity).getOpenId();
        // An empty open ID falls back to the session uid, so the query sends the uid whenever no
        // open ID is stored.
        if (TextUtils.isEmpty(openId)) {
            openId = SessionManager.getInstance(activity).getUid();
        }
        HttpApi.getInstance().queryUserBinding(activity, openId, new IBaseResultListener() {
            @Override
            public void onResult(BaseResult baseResult) {
                // Only a successful ReportConfigResult can yield "success"; a null result, a
                // failure or any other result type reports "failed".
                if (baseResult != null && baseResult.isSuccess() && baseResult instanceof ReportConfigResult) {
                    ReportConfigResult reportConfigResult = (ReportConfigResult) baseResult;
                    Logger.d("上报意愿:" + reportConfigResult.bindAuth);
                    // When bindAuth is false, the listener gets "failed".
                    if (!reportConfigResult.bindAuth) {
                        resultListener.onRet("failed");
                        return;
                    }
                    resultListener.onRet("success");
                } else {
                    resultListener.onRet("failed");
                }
            }
        });
    }

    /**
     * 调用请求抖音授权，回调获取 accessToken，openId
     *
     * @param authCallbackInfo    授权结果回调
     */
    @Deprecated()
    public static void requestDouYinAuthInfo(Activity activity, DouYinAuthCallbackInfo authCallbackInfo) {
        if (authCallbackInfo == null) {
            Logger.d("authCallbackInfo listener is not be null, return");
            return;
        }
        // The channel tag comes from ThirdChannel.DOUYIN and the code from the static
        // douYinAuthCode field.
        Utils.getDYAccessToken(activity, douYinAuthCode, ThirdChannel.DOUYIN.getTag(), authCallbackInfo);
    }

}
