/*
 * Builds WeChat open-SDK requests from the channel's app id and an order reply, sends them to the
 * WeChat app, and keeps the caller's listener in a static field until the reply comes back. The
 * reply arrives in another activity, so the pending listeners and APP_ID are static and shared by
 * all instances. init sets APP_ID, login and pay store a listener, and onWxResp takes the listener
 * out and answers it once. init must run before login or registerWXPayHandler, since both read
 * APP_ID.
 */
package com.ralsatec.official.third.wechat;

import android.app.Activity;
import android.content.Intent;

import com.ralsatec.official.SampleWXPayEntryActivity;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.entity.result.ResultRequestAdaWxAppPay;
import com.ralsatec.official.entity.result.ResultRequestWeichat;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.ThirdExtraKey;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.domain.PayResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;
import com.ralsatec.official.util.Logger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * WeChat login, app pay and mini-program pay through the WeChat open SDK. The WeChat app answers through the
 * pay entry activity (SampleWXPayEntryActivity) or the entry activity (ZZWXEntryActivity), which hand the reply
 * to {@link #onWxResp}. Without the WeChat app the login or pay step fails at once.
 */
public class ThirdWeChat extends BaseThird {
    /**
     * Set by init from the channel settings. It stays null when the settings lack the key, and the
     * next init overwrites it for every instance.
     */
    public static String APP_ID;
    /**
     * At most one pay and one login are awaited; a newer request replaces the stored listener, and
     * the replaced one is never answered.
     */
    private static OnPayListener pendingPay;
    private static OnLoginListener pendingLogin;

    public ThirdWeChat(Activity activity) {
        super(activity);
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.WE_CHAT;
    }

    @Override
    public void init(Map<String, Object> params) {
        Object appId = params == null ? null : params.get(ThirdExtraKey.WE_CHAT_APP_ID);
        APP_ID = appId == null ? null : String.valueOf(appId);
    }

    @Override
    public boolean isSessionValid() {
        return false;
    }

    /** Asks the WeChat app for an auth code, which the SDK server trades for the user (see onWxResp). */
    @Override
    public void login(OnLoginListener onLoginListener) {
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, APP_ID);
        if (!api.isWXAppInstalled()) {
            onLoginListener.onLoginFailed(getChannel(), "微信未安装");
            return;
        }
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        // Stored before sending so the reply can find it. When sendReq returns false no reply will
        // come, so the listener is cleared and told of the failure at once.
        pendingLogin = onLoginListener;
        if (!api.sendReq(req)) {
            pendingLogin = null;
            onLoginListener.onLoginFailed(getChannel(), null);
        }
    }

    @Override
    public void share(OnShareListener onShareListener) {
        // Sharing is not offered: every share request fails at once with a null message.
        onShareListener.onShareFailed(getChannel(), null);
    }

    @Override
    public void pay(ResultRequest request, OnPayListener listener) {
        // An app-pay order that carries its own appId uses it; mini-program orders and orders
        // without one fall back to APP_ID. For example, an app-pay order whose appId is null is
        // sent with the configured id.
        String appId = request instanceof ResultRequestWeichat && ((ResultRequestWeichat) request).appId != null
                ? ((ResultRequestWeichat) request).appId : APP_ID;
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity, appId);
        if (!api.isWXAppInstalled()) {
            listener.onPayFailed(getChannel(), "微信未安装");
            return;
        }
        api.registerApp(appId);
        BaseReq req;
        if (request instanceof ResultRequestWeichat) {
            ResultRequestWeichat w = (ResultRequestWeichat) request;
            PayReq pay = new PayReq();
            pay.appId = appId;
            pay.partnerId = w.partnerId;
            pay.prepayId = w.prepayId;
            pay.nonceStr = w.nonceStr;
            // The request field is a string, so the order's timestamp is converted with
            // String.valueOf.
            pay.timeStamp = String.valueOf(w.timeStamp);
            pay.packageValue = w.packageValue;
            pay.sign = w.sign;
            req = pay;
        } else if (request instanceof ResultRequestAdaWxAppPay) {
            ResultRequestAdaWxAppPay m = (ResultRequestAdaWxAppPay) request;
            WXLaunchMiniProgram.Req mini = new WXLaunchMiniProgram.Req();
            mini.userName = m.userName;
            mini.path = m.path;
            mini.miniprogramType = m.miniptogramType;
            req = mini;
        } else {
            listener.onPayFailed(getChannel(), null);
            return;
        }
        pendingPay = listener;
        if (!api.sendReq(req)) {
            pendingPay = null;
            listener.onPayFailed(getChannel(), null);
        }
    }

    /**
     * The WeChat app's reply to a login, pay or mini-program request: 0 done (a login's auth code),
     * -2 cancelled, else failed.
     */
    public static void onWxResp(Activity activity, BaseResp resp) {
        int type = resp.getType();
        if (type == ConstantsAPI.COMMAND_SENDAUTH) {
            OnLoginListener login = pendingLogin;
            // Cleared before answering, so a repeated auth reply finds no listener and is dropped
            // instead of being answered twice.
            pendingLogin = null;
            if (login == null) {
                return;
            }
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                LoginResult result = new LoginResult(ThirdChannel.WE_CHAT);
                // The auth code travels in the result's access-token field.
                result.setAccessToken(((SendAuth.Resp) resp).code);
                login.onLoginSucceed(ThirdChannel.WE_CHAT, result);
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                login.onLoginCancel(ThirdChannel.WE_CHAT);
            } else {
                login.onLoginFailed(ThirdChannel.WE_CHAT, resp.errStr);
            }
            return;
        }
        OnPayListener listener = pendingPay;
        // Replies of any other type, and replies when no pay is awaited, are ignored and leave the
        // pending pay listener untouched.
        if (listener == null || (type != ConstantsAPI.COMMAND_PAY_BY_WX && type != ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM)) {
            return;
        }
        pendingPay = null;
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            PayResult result = new PayResult();
            result.setStatus(0);
            listener.onPaySucceed(ThirdChannel.WE_CHAT, result);
        } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onPayCancel(ThirdChannel.WE_CHAT);
        } else {
            listener.onPayFailed(ThirdChannel.WE_CHAT, resp.errStr);
        }
    }

    public static void clean() {
        pendingPay = null;
        pendingLogin = null;
    }

    public static boolean registerWXPayHandler(SampleWXPayEntryActivity activity, Intent intent) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
        // handleIntent returns whether the intent held a WeChat message. Its onResp is where pay
        // replies enter onWxResp; requests from WeChat are ignored.
        return api.handleIntent(intent, new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
            }

            @Override
            public void onResp(BaseResp baseResp) {
                Logger.d("wx pay resp " + baseResp.errCode);
                onWxResp(activity, baseResp);
            }
        });
    }

    public static void unregisterWXPayHandler(SampleWXPayEntryActivity activity) {
        // Drops both pending listeners, so any reply that arrives afterwards is ignored and the
        // awaited login or pay is never answered.
        clean();
    }
}
