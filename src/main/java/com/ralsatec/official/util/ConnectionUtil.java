/*
 * Everything reaches the server through request(), which merges the fixed ids into a
 * LinkedHashMap, and post(), which parses the body into the result object the caller passes in and
 * returns that same object. Calls get their parameters from params(). Some calls take a token
 * argument, while a few read the static token that setAccessToken stores. The instance is a lazily
 * created singleton. reportEvent and its three aliases are the only calls that do not block, since
 * each starts its own thread.
 */
package com.ralsatec.official.util;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BenefitNoteResult;
import com.ralsatec.official.entity.result.ErrDescResult;
import com.ralsatec.official.entity.result.PhoneInfoResult;
import com.ralsatec.official.entity.result.PhoneTokenResult;
import com.ralsatec.official.entity.result.ThirdNickNameResult;
import com.ralsatec.official.entity.result.TokenResult2;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.Constants.ApiEndpoint;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Blocking calls to the account server: a form POST to an ApiEndpoint whose JSON reply is parsed
 * into the given result. Every request carries the product/project ids and the device number.
 * Must not run on the main thread.
 */
public class ConnectionUtil {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ConnectionUtil instance;
    private final Context context;
    /** Token of the logged-in user, set by SessionManager for calls that take no token. */
    private static String accessToken;

    private ConnectionUtil(Context context) {
        // The application context is kept, so the singleton does not hold on to an activity; the
        // passed context is the fallback when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static ConnectionUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (ConnectionUtil.class) {
                // Only the first caller's context is used; contexts passed to later calls are
                // ignored.
                if (instance == null) instance = new ConnectionUtil(context);
            }
        }
        return instance;
    }

    public static void setAccessToken(String token) {
        accessToken = token;
    }

    /** Builds a parameter map from key/value pairs; null values are left out. */
    public static Map<String, String> params(Object... kv) {
        Map<String, String> map = new LinkedHashMap<>();
        // Pairs are read two at a time, and a key without a value is dropped: params("a", 1, "b")
        // gives {a=1}, and params("a", null, "b", 2) gives {b=2}. Values become strings through
        // String.valueOf.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) map.put(String.valueOf(kv[i]), String.valueOf(kv[i + 1]));
        }
        return map;
    }

    /** POSTs to the endpoint and parses the reply into result; a failed call leaves code -1. */
    public <T extends BaseResult> T post(String url, Map<String, String> params, T result) {
        // A null body (network or HTTP failure) skips parsing, so the result keeps code -1 and
        // isUsed() stays false.
        String body = request(url, params, 1);
        if (body != null) {
            try {
                // A body that is not JSON throws in the JSONObject constructor before parseJson
                // runs, which leaves the result unparsed as well.
                result.parseJson(new JSONObject(body));
            } catch (Exception e) {
                Logger.e("bad reply from " + url + ": " + e);
            }
        }
        return result;
    }

    public <T extends BaseResult> T post(ApiEndpoint endpoint, Map<String, String> params, T result) {
        return post(endpoint.getFullPath(), params, result);
    }

    /** method 1 = POST form, else GET with the parameters in the query. Null on any failure. */
    public String request(String url, Map<String, String> params, int method) {
        Map<String, String> all = new LinkedHashMap<>();
        all.put("productId", Utils.getProductId(context));
        all.put("projectId", Utils.getProjectId(context));
        all.put("deviceNo", Utils.getDeviceNum(context));
        // Caller parameters go in after the common ones, so a caller key such as "deviceNo"
        // replaces the common value in place.
        if (params != null) all.putAll(params);
        return Utils.httpRequest(url, all, method == 1);
    }

    public String doGetStrRequest(String url, int method) {
        // Any method other than 1 becomes 0, a GET. The fixed ids are still sent.
        return request(url, null, method == 1 ? 1 : 0);
    }

    public PhoneTokenResult loginPhone(String phone, String code) {
        return post(ApiEndpoint.LOGIN_PHONE, params("phone", phone, "code", code), new PhoneTokenResult());
    }

    public PhoneTokenResult loginNoPwd(String carrierToken) {
        return post(ApiEndpoint.LOGIN_NO_PWD, params("token", carrierToken), new PhoneTokenResult());
    }

    public BaseResult login(String userName, String password, String[] extra) {
        return post(ApiEndpoint.LOGIN_REQ, params("loginName", userName, "password", password), new ErrDescResult());
    }

    public BaseResult quickLogin(String quickToken) {
        return post(ApiEndpoint.QUICK_LOGIN_REQ, params("token", quickToken), new ErrDescResult());
    }

    public ThirdNickNameResult loginThird(LoginResult loginResult, int version, boolean bind) {
        return post(ApiEndpoint.LOGIN_THIRD, params("type", loginResult.getTag(), "uid", loginResult.getUid(),
                "accessToken", loginResult.getAccessToken()), new ThirdNickNameResult());
    }

    public TokenResult2 fetchToken(String authCode, String sessionId) {
        return post(ApiEndpoint.GETTOKEN_REQ, params("authCode", authCode, "sessionId", sessionId), new TokenResult2());
    }

    public UserInfoResult getUserInfo(String accessToken) {
        return post(ApiEndpoint.GETUSERINFO_REQ, params("access_token", accessToken), new UserInfoResult());
    }

    public PhoneInfoResult getPhoneInfo(String accessToken) {
        return post(ApiEndpoint.PASS_CARD_INFO, params("access_token", accessToken), new PhoneInfoResult());
    }

    /** type 1 bind, 2 re-bind (old phone), 3 bind the new phone, 4 unbind. */
    public BaseResult sendPhoneCode(String token, String verifyToken, String phone, int type) {
        // Values other than 2, 3 and 4, including 0 and negative numbers, all use the bind
        // endpoint, just like type 1.
        ApiEndpoint ep = type == 2 ? ApiEndpoint.CHANGEPHONE_GETCODE_ACCOUNT_NEW : type == 3 ? ApiEndpoint.CHANGEPHONE_GETCODE_AGAIN
                : type == 4 ? ApiEndpoint.UN_BINDPHONE_GETCODE_NEW : ApiEndpoint.BINDPHONE_GETCODE_ACCOUNT_NEW;
        // Through params(), a null verifyToken or phone leaves that key out of the request rather
        // than sending it empty.
        return post(ep, params("access_token", token, "verifyToken", verifyToken, "phone", phone), new BaseResult());
    }

    public BaseResult sendFindPwdCode(String phone) {
        return post(ApiEndpoint.FINDPWDGFVC, params("phone", phone), new BaseResult());
    }

    public BaseResult sendUnbindThirdCode(String plat, String token) {
        return post(ApiEndpoint.UNBIND_WEGAME_CODE, params("plat", plat, "access_token", token), new BaseResult());
    }

    public BenefitNoteResult queryBenefitNotes(Activity activity) {
        // The token is the static one from setAccessToken, not one taken from the activity. Before
        // that is set it is null, so the request goes out without access_token.
        return post(ApiEndpoint.GET_VOUCHER, params("access_token", accessToken), new BenefitNoteResult());
    }

    public List<Object> queryRecords(Context context) {
        return new ArrayList<>();
    }

    public BaseResult setDisplayToFriend(int show) {
        // The int is sent as text, so 1 goes out as "1".
        return post(ApiEndpoint.UPDATE_IS_SHOW_CONTACT, params("access_token", accessToken, "show", show), new BaseResult());
    }

    /** Analytics click report (four names at the callers, one job); sent off the caller's thread. */
    public void reportEvent(final String page, final String action, final int count) {
        // The map is built on the caller's thread before the worker starts. The worker therefore
        // only reads it.
        final Map<String, String> p = params("page", page, "action", action, "count", count);
        // The reply is discarded and failures are silent. Every report starts its own thread and
        // returns at once.
        new Thread(() -> request(ApiEndpoint.BURIAL_POINT.getFullPath(), p, 1)).start();
    }

    public void trackEvent(String page, String action, int count) {
        reportEvent(page, action, count);
    }

    public void recordOperate(String page, String action, int count) {
        reportEvent(page, action, count);
    }

    public void recordClick(String page, String action, int count) {
        reportEvent(page, action, count);
    }
}
