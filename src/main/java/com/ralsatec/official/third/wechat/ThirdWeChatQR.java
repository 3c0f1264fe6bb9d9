/*
 * Drives a WeChat QR-code login: it fetches an app access token, then an SDK ticket, signs a QR
 * auth request with them, and exchanges the code the user approves for a user access token and
 * openid. The token and ticket live in two ExpiresBean objects that are restored from shared
 * preferences in the constructor and written back after each refresh. init must supply the app id
 * and secret before login is called. Every result, from QR image to failure or success, reaches
 * callers only through the static QRAuthListener set with setQRAuthListener.
 */
package com.ralsatec.official.third.wechat;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.third.BaseThird;
import com.ralsatec.official.third.ThirdChannel;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.third.interfaces.OnLoginListener;
import com.ralsatec.official.third.interfaces.OnPayListener;
import com.ralsatec.official.third.interfaces.OnShareListener;
import com.ralsatec.official.third.interfaces.QRAuthListener;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.util.DigestUtils;
import com.ralsatec.official.util.SharedPrefsUtil;
import com.ralsatec.official.util.ThreadPoolManager;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ThirdWeChatQR extends BaseThird {
    private static final String DEFAULT_SCOPE = "snsapi_userinfo";
    private static final String API_ACCESS_TOKEN = "https://api.weixin.qq.com/cgi-bin/token?grant_type=client_credential&appid=%s&secret=%s";
    private static final String OAUTH2_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code";
    private static final String API_SDK_TICKET = "https://api.weixin.qq.com/cgi-bin/ticket/getticket?access_token=%s&type=2";
    /**
     * Preference keys for the cached JSON, which carries an added start_time so expiry still holds
     * after a restart.
     */
    private static final String SP_KEY_WECHAT_TOKEN = "wechat_qr_token";
    private static final String SP_KEY_WECHAT_TICKET = "wechat_qr_ticket";
    /**
     * Static, so one listener serves every instance, and each login callback and failure goes
     * through it.
     */
    private static QRAuthListener sQRAuthListener;
    /**
     * Counts login attempts that have not yet produced a QR code; login uses it to force a fresh
     * token and ticket.
     */
    private final AtomicInteger failedLoginCount = new AtomicInteger(0);

    public String appId;
    public String appSecret;
    public String scope;

    private final ExpiresBean accessTokenBean;
    private final ExpiresBean sdkTicketBean;

    public ThirdWeChatQR(Activity activity) {
        super(activity);
        this.accessTokenBean = new ExpiresBean();
        // An empty stored string leaves the bean's data null, so isDataValid is false and login
        // fetches anew.
        this.accessTokenBean.parseAccessToken(SharedPrefsUtil.getString2(activity, SP_KEY_WECHAT_TOKEN));
        this.sdkTicketBean = new ExpiresBean();
        this.sdkTicketBean.parseSdkTicket(SharedPrefsUtil.getString2(activity, SP_KEY_WECHAT_TICKET));
    }

    /**
     * 获取AccessToken
     */
    private String getAccessToken(Context context, String appId, String appSecret) {
        // Returns the raw response body; login parses it through ExpiresBean.parseAccessToken.
        String accessTokenApi = String.format(API_ACCESS_TOKEN, appId, appSecret);
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance(context);
        return connectionUtil.doGetStrRequest(accessTokenApi, 1);
    }

    /**
     * 获取SDK Ticket
     */
    private String getTicket(Context context, String accessToken) {
        // Needs a valid app access token, so login calls it only after the token step succeeds.
        String ticketApi = String.format(API_SDK_TICKET, accessToken);
        ConnectionUtil connectionUtil = ConnectionUtil.getInstance(context);
        return connectionUtil.doGetStrRequest(ticketApi, 1);
    }

    /**
     * Reports failure as code -1 with the message through the static QR listener; nothing is sent
     * if that listener is null.
     */
    private void notifyLoginFailed(OnLoginListener onLoginListener, String message) {
        if (sQRAuthListener != null) {
            sQRAuthListener.onAuthFinish(-1, message);
        }
    }

    private boolean qrAuth(String appId, String scope, String nonce, String timeStamp,
                           String sdkTicket, OAuthListener oAuthListener) {
        // The fields are joined in alphabetical key order, and the SHA-1 of this string is passed
        // to auth as the signature.
        String content = String.format("appid=%s&noncestr=%s&sdk_ticket=%s&timestamp=%s",
                appId, nonce, sdkTicket, timeStamp);

        IDiffDevOAuth oAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        // Clears listeners and any running auth on the factory's object, so callbacks from an
        // earlier QR session do not reach this one.
        oAuth.removeAllListeners();
        oAuth.stopAuth();
        oAuth.detach();
        return oAuth.auth(appId, scope, nonce, timeStamp, DigestUtils.digest("SHA-1", content), oAuthListener);
    }

    public static void setQRAuthListener(QRAuthListener qrAuthListener) {
        sQRAuthListener = qrAuthListener;
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.WECHAT_QR;
    }

    @Override
    public void init(Map<String, Object> configMap) {
        // A null map keeps the current fields; a missing scope falls back to DEFAULT_SCOPE.
        if (configMap != null) {
            Object appId = configMap.get("WE_CHAT_APP_ID");
            this.appId = appId == null ? null : "" + appId;
            Object appSecret = configMap.get("WE_CHAT_APP_SECRET");
            this.appSecret = appSecret == null ? null : "" + appSecret;
            Object scope = configMap.get("WE_CHAT_SCOPE");
            this.scope = scope == null ? DEFAULT_SCOPE : "" + scope;
        }
        if (TextUtils.isEmpty(this.appId)) {
            Logger.e("未配置[WE_CHAT_APP_ID]");
        }
        if (TextUtils.isEmpty(this.appSecret)) {
            Logger.e("未配置[WE_CHAT_APP_SECRET]");
        }
    }

    @Override
    public boolean isSessionValid() {
        // No session is kept, so this reports invalid in every case.
        return false;
    }

    @Override
    public void login(OnLoginListener onLoginListener) {
        try {
            final Context context = mActivity.getApplicationContext();
            // The token, ticket and QR requests block on network calls, so the whole flow runs on
            // a pool thread.
            ThreadPoolManager.getInstance().execute(() -> {
                try {
                    //如果超过2次用无效的token/ticket来做扫描登录，就重新获取有效的token和ticket
                    if (this.failedLoginCount.getAndIncrement() >= 2) {
                        this.accessTokenBean.reset();
                        this.sdkTicketBean.reset();
                        this.failedLoginCount.set(0);
                    }
                    // Refreshes only when the cached token is missing or past its adjusted expiry,
                    // and persists the start_time-stamped JSON.
                    if (!this.accessTokenBean.isDataValid()) {
                        String accessToken = getAccessToken(context, appId, appSecret);
                        String jsonToken = this.accessTokenBean.parseAccessToken(accessToken);
                        SharedPrefsUtil.putString2(context, SP_KEY_WECHAT_TOKEN, jsonToken);
                    }
                    // Checked again because the refresh can fail or return an error body without
                    // access_token.
                    if (!this.accessTokenBean.isDataValid()) {
                        notifyLoginFailed(onLoginListener, "getToken Error:" + accessTokenBean.toString());
                        return;
                    }
                    String mAccessToken = this.accessTokenBean.getData();
                    // The ticket is fetched with the token just validated, so a token reset above
                    // also forces a new ticket.
                    if (!this.sdkTicketBean.isDataValid()) {
                        String sdkTicket = getTicket(context, mAccessToken);
                        String jsonTicket = this.sdkTicketBean.parseSdkTicket(sdkTicket);
                        SharedPrefsUtil.putString2(context, SP_KEY_WECHAT_TICKET, jsonTicket);
                    }
                    if (!this.sdkTicketBean.isDataValid()) {
                        notifyLoginFailed(onLoginListener, "getTicket Error:" + sdkTicketBean.toString());
                        return;
                    }
                    // A fresh nonce and millisecond timestamp per attempt; both go into the signed
                    // string and the auth call.
                    String noncestr = UUID.randomUUID().toString();
                    String timestamp = "" + System.currentTimeMillis();

                    String ticket = this.sdkTicketBean.getData();
                    qrAuth(appId, scope, noncestr, timestamp, ticket,
                            new OAuthListener() {
                                @Override
                                public void onAuthGotQrcode(final String s, final byte[] bytes) {
                                    // A QR code arrived, so this attempt counts as a success and
                                    // undoes its increment.
                                    ThirdWeChatQR.this.failedLoginCount.decrementAndGet();
                                    if (sQRAuthListener != null) {
                                        sQRAuthListener.onAuthGotQrcode(s, bytes);
                                    }
                                }

                                @Override
                                public void onQrcodeScanned() {
                                    if (sQRAuthListener != null) {
                                        sQRAuthListener.onQrcodeScanned();
                                    }
                                }

                                @Override
                                public void onAuthFinish(OAuthErrCode oAuthErrCode, final String authCode) {
                                    // Every finish code is forwarded first, as its int code; only
                                    // the OK case goes on to the token exchange.
                                    if (sQRAuthListener != null) {
                                        sQRAuthListener.onAuthFinish(oAuthErrCode.getCode(), authCode);
                                    }
                                    if (oAuthErrCode == OAuthErrCode.WechatAuth_Err_OK) {
                                        // The code-for-token request is a blocking network call,
                                        // so it leaves the SDK callback thread.
                                        ThreadPoolManager.getInstance().execute(() -> {
                                            try {
                                                ConnectionUtil connectionUtil = ConnectionUtil.getInstance(context);
                                                String accessTokenApi = String.format(OAUTH2_TOKEN, appId, appSecret, authCode);
                                                String tokenJsonStr = connectionUtil.doGetStrRequest(accessTokenApi, 1);
                                                if (!TextUtils.isEmpty(tokenJsonStr)) {
                                                    JSONObject tokenJsonObject = new JSONObject(tokenJsonStr);
                                                    // A body without errcode counts as 0, meaning
                                                    // success.
                                                    if (tokenJsonObject.optInt("errcode", 0) == 0) {
                                                        String mAccessToken = tokenJsonObject.optString("access_token", null);
                                                        int expiresIn = tokenJsonObject.optInt("expires_in");
                                                        String openid = tokenJsonObject.optString("openid", null);
                                                        // Success needs a non-empty access_token; openid may
                                                        // still be null.
                                                        if (!TextUtils.isEmpty(mAccessToken)) {
                                                            LoginResult loginResult = new LoginResult(getChannel());
                                                            loginResult.setAccessToken(mAccessToken);
                                                            loginResult.setExpiresIn(expiresIn);
                                                            loginResult.setUid(openid);
                                                            if (sQRAuthListener != null) {
                                                                sQRAuthListener.onAuthSuccess(loginResult);
                                                            }
                                                            return;
                                                        }
                                                    }
                                                }
                                                // Reached on an empty body, a non-zero errcode, or a
                                                // missing access_token, with the raw body in the
                                                // message.
                                                notifyLoginFailed(onLoginListener, "Auth Error:" + tokenJsonStr);
                                            } catch (Throwable e) {
                                                e.printStackTrace();
                                                notifyLoginFailed(onLoginListener, "Error:" + e.getMessage());
                                            }
                                        });
                                    }
                                }
                            }
                    );
                } catch (Throwable e) {
                    e.printStackTrace();
                    notifyLoginFailed(onLoginListener, "Error:" + e.getMessage());
                }
            });
        } catch (Throwable e) {
            // Catches failures before the task starts, such as submitting it to the pool.
            notifyLoginFailed(onLoginListener, "Error:" + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void pay(ResultRequest request, OnPayListener onPayListener) {

    }

    @Override
    public void share(OnShareListener onShareListener) {

    }

    /**
     * Holds one cached credential with its lifetime in milliseconds and the time it was fetched.
     */
    public static class ExpiresBean {
        private String data;
        private int expiresIn;
        private long startTime;
        private String jsonStr;

        public String getData() {
            return data;
        }

        public boolean isDataValid() {
            // With expires_in 7200, expiresIn is 7,140,000 ms, so the data counts as valid until
            // 7,140 seconds after startTime.
            return !TextUtils.isEmpty(data) && (System.currentTimeMillis() - startTime < expiresIn);
        }

        public String parseAccessToken(String jsonStr) {
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String accessToken = jsonObject.optString("access_token");
                    int expiresIn = jsonObject.optInt("expires_in");
                    // A stored copy keeps its start_time; a fresh response gets the current time
                    // stamped into the JSON that is returned for saving.
                    long startTime = jsonObject.optLong("start_time", -1L);
                    if (startTime == -1L) {
                        startTime = System.currentTimeMillis();
                        jsonObject.put("start_time", startTime);
                    }
                    setInfo(accessToken, expiresIn, startTime, jsonStr);
                    return jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On empty or unparsable input nothing changes and "" is returned, which login then
            // stores.
            return "";
        }

        public String parseSdkTicket(String jsonStr) {
            try {
                if (!TextUtils.isEmpty(jsonStr)) {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    jsonObject.optInt("errcode");
                    jsonObject.optString("errmsg");
                    String ticket = jsonObject.optString("ticket");
                    int expiresIn = jsonObject.optInt("expires_in");
                    long startTime = jsonObject.optLong("start_time", -1L);
                    if (startTime == -1L) {
                        startTime = System.currentTimeMillis();
                        jsonObject.put("start_time", startTime);
                    }
                    // Only ticket, expires_in and start_time are kept.
                    setInfo(ticket, expiresIn, startTime, jsonStr);
                    return jsonObject.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        /**
         * Leaves data null, so isDataValid returns false until the next parse.
         */
        public void reset() {
            this.data = null;
            this.expiresIn = 0;
            this.startTime = 0;
            this.jsonStr = null;
        }

        public void setInfo(String data, int expiresIn, long startTime, String jsonStr) {
            this.data = data;
            // Subtracts 60 seconds before converting, so a missing expires_in of 0 gives -60,000
            // ms and the data never counts as valid.
            this.expiresIn = (expiresIn - 60/*多减1分钟，防止过期*/) * 1000/*to milliseconds*/;
            this.startTime = startTime;
            this.jsonStr = jsonStr;
        }

        @Override
        public String toString() {
            // Returns the string passed to the parse method, without the added start_time; login
            // puts it in error messages.
            return this.jsonStr;
        }
    }
}
