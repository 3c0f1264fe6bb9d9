/*
 * Wraps the SDK's server calls as asynchronous methods that return at once and later hand a result
 * object to an IBaseResultListener on a worker thread. There are two transports. post sends an
 * OkHttp form POST to baseUrl() plus a relative path, merging common parameters from ParamsInsert
 * with the call's own. call hands an endpoint URL to ConnectionUtil. run executes a LoginManager
 * or ConnectionUtil task. Both share one cached thread pool, so replies to separate calls can
 * arrive in any order. The helpers params, tokenParams and session build the parameter maps, and
 * context turns a Context, a SessionManager or nothing into the Context these calls need.
 */
package com.ralsatec.official.httplibrary;

import android.content.Context;

import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.compat.HeroConstants;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Logger;
import com.ralsatec.official.data.AccountInfo;
import com.ralsatec.official.entity.result.AccountBindResult;
import com.ralsatec.official.entity.result.AccountListResult;
import com.ralsatec.official.entity.result.AccountStatusResult;
import com.ralsatec.official.entity.result.AdultStatResult;
import com.ralsatec.official.entity.result.BindAccountResult;
import com.ralsatec.official.entity.result.BindInfoResult;
import com.ralsatec.official.entity.result.HelpInfoResult;
import com.ralsatec.official.entity.result.LoginDeviceResult;
import com.ralsatec.official.entity.result.NoticeResult;
import com.ralsatec.official.entity.result.PhoneInfoResult;
import com.ralsatec.official.entity.result.ThirdNickNameResult;
import com.ralsatec.official.entity.result.TokenResult;
import com.ralsatec.official.entity.result.TokenResult2;
import com.ralsatec.official.entity.result.UserInfoResult;
import com.ralsatec.official.entity.result.VerifyTokenResult;
import com.ralsatec.official.third.domain.LoginResult;
import com.ralsatec.official.util.ActivityHolder;
import com.ralsatec.official.util.ConnectionUtil;
import com.ralsatec.official.util.Constants;
import com.ralsatec.official.util.LoginManager;
import com.ralsatec.official.util.SessionManager;
import com.ralsatec.official.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import android.app.Activity;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.entity.result.GameDetailResult;
import com.ralsatec.official.entity.result.GameListResult2;
import com.ralsatec.official.entity.result.GiftPkgCodeResult;
import com.ralsatec.official.entity.result.ItemArrayResult;
import com.ralsatec.official.entity.result.NewUrlResult;
import com.ralsatec.official.entity.result.OrderStateResult;
import com.ralsatec.official.entity.result.PayLinkResult;
import com.ralsatec.official.entity.result.PayNewUrlResult;
import com.ralsatec.official.entity.result.PayUrlResult;
import com.ralsatec.official.entity.result.RemainTimeResult;
import com.ralsatec.official.entity.result.ResultRequest;
import com.ralsatec.official.entity.result.ResultRequestAdaPay;
import com.ralsatec.official.entity.result.ResultRequestAdaWxAppPay;
import com.ralsatec.official.entity.result.ResultRequestAlipayTenpay;
import com.ralsatec.official.entity.result.ResultRequestDouyinPay;
import com.ralsatec.official.entity.result.ResultRequestJDPay;
import com.ralsatec.official.entity.result.ResultRequestJoyPay;
import com.ralsatec.official.entity.result.ResultRequestUionpay;
import com.ralsatec.official.entity.result.ResultRequestWeichat;
import com.ralsatec.official.entity.result.SubPayResult;
import com.ralsatec.official.entity.result.ZyCoinResult;

/**
 * Asynchronous calls to the SDK server ("&lt;base&gt;sdksrv/&lt;path&gt;", form POST, JSON reply). Each call parses the
 * reply into its result type and hands it to the listener on a worker thread; a call that got no reply hands on a
 * result that is not used ({@link BaseResult#isUsed()} false). The base is the system property "cloudgame.host"
 * when set, else the server URL the SDK was configured with.
 */
public class HttpApi {
    /**
     * Created eagerly and shared by every caller, so all requests use the same worker pool and the
     * same OkHttp client with its connection pool.
     */
    private static final HttpApi INSTANCE = new HttpApi();

    /**
     * A cached pool starts a new thread whenever none is idle and has no queue limit, so many
     * calls made together run in parallel and finish in no fixed order.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * A connect that takes longer than 15 s, or a read that waits longer than 15 s, throws inside
     * post's task; post logs it and still hands the listener the unparsed result.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    /**
     * Evaluated on every request, so setting the "cloudgame.host" property at runtime redirects
     * later calls. For example, a host value "H" becomes "H/" followed by the short URL.
     */
    static String baseUrl() {
        String host = System.getProperty("cloudgame.host");
        // An empty property counts as unset, so the configured URL is used.
        String base = host != null && !host.isEmpty() ? host : ConstantsUtils.STR_URL;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        // The short URL from ConstantsUtils is used when it is non-null; otherwise the
        // HeroConstants value is used.
        String shortUrl = ConstantsUtils.STR_SHORT_URL != null ? ConstantsUtils.STR_SHORT_URL : HeroConstants.STR_SHORT_URL;
        return base + shortUrl;
    }

    /** Sends the request on a worker thread; the listener gets {@code result}, parsed from the reply when one came. */
    <T extends BaseResult> void post(String path, Map<String, String> params, T result, IBaseResultListener listener) {
        // Everything below runs on a pool thread, so the calling thread never blocks on the
        // network.
        executor.execute(() -> {
            Map<String, String> all = new HashMap<>();
            // The common parameters go in first and the call's own map second, so a key present in
            // both is sent with the call's value.
            ParamsInsert.insertInto(all);
            all.putAll(params);
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                // A null value drops its key from the form entirely rather than sending it. This
                // is how optional parameters passed as null are left out.
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            // The URL is built inside the task, so it reflects the system property at send time
            // rather than at call time.
            String url = baseUrl() + path;
            // execute blocks this worker until the reply arrives or a timeout fires.
            // Try-with-resources closes the response, and its body, on every path.
            try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                // The body is read before the status check. A missing body becomes "". A 2xx reply
                // with an empty body then makes new JSONObject("") throw, which leaves the result
                // unparsed.
                String body = response.body() != null ? response.body().string() : "";
                // On a non-2xx status the result stays as it was constructed, and only a log line
                // records the code.
                if (response.isSuccessful()) {
                    result.parseJson(new JSONObject(body));
                } else {
                    Logger.e("HttpApi " + url + " -> HTTP " + response.code());
                }
            } catch (Exception e) {
                // This catches I/O failures, timeouts, malformed JSON and anything parseJson
                // throws, so none of them can skip the listener call below.
                Logger.e("HttpApi " + url + " failed: " + e);
            }
            // The listener is called exactly once per post on the worker thread, whether the
            // request succeeded or not. A null listener makes the request fire-and-forget.
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    /**
     * Arguments are read as key/value pairs. A trailing unpaired key is ignored, a repeated key
     * keeps its last value, and null values stay in the map until post drops them. For example,
     * params("a", "1", "b") gives {a=1}.
     */
    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- app backend (cloud mini app) ----

    /** The call's parameters with the signed-in session's token and uid: the backend answers for that account. */
    private static Map<String, String> session(Context context, String... keyValues) {
        // The session is read on the calling thread, so the token and uid sent are the ones
        // current when the method is called, not when the task runs.
        SessionManager session = SessionManager.getInstance(context);
        // tokenParams puts access_token after the pairs, so a pair named "access_token" cannot
        // replace the session token.
        Map<String, String> map = tokenParams(session.getAccessToken(), keyValues);
        // putIfAbsent keeps a uid the caller passed. cloudMiniUserDispatcherString passes its own
        // "uid", and that value is sent instead of the session's.
        map.putIfAbsent("uid", session.getUid());
        return map;
    }

    public void cloudMiniAppInit(Context context, String versionName, IBaseResultListener l) {
        // The app version name goes out under the key "version". The reply is parsed only as far
        // as BaseResult reads it.
        post("c1/cloudgame/init.lg", session(context, "version", versionName), new BaseResult(), l);
    }

    public void cloudMiniUserAbility(Context context, IBaseResultListener l) {
        post("c1/cloudgame/user/info.lg", session(context), new BaseResult(), l);
    }

    public void cloudMiniWelfare(Context context, IBaseResultListener l) {
        post("c1/cloudgame/pop.lg", session(context), new BaseResult(), l);
    }

    public void cloudMiniNoticeList2(Context context, IBaseResultListener l) {
        post("c1/cloudgame/noticeList2.lg", session(context), new BaseResult(), l);
    }

    public void cloudMiniNoticeReadSignalWithNoticeId(Context context, String noticeId, IBaseResultListener l) {
        // The notice id is sent as "nid".
        post("c1/cloudgame/readNotice.lg", session(context, "nid", noticeId), new BaseResult(), l);
    }

    public void cloudMiniActiveGoodList(Context context, IBaseResultListener l) {
        post("c1/cloudgame/propList.lg", session(context), new BaseResult(), l);
    }

    public void cloudMiniTimeGoodList(Context context, IBaseResultListener l) {
        post("c1/cloudgame/goodsList.lg", session(context), new BaseResult(), l);
    }

    public void cloudMiniActProductReqOrder(Context context, String goodsId, IBaseResultListener l) {
        // The goods id goes to cpOrder.lg here, while cloudMiniTimeReqOrder sends the same key to
        // genOrderNo.lg.
        post("c1/cloudgame/cpOrder.lg", session(context, "goodsId", goodsId), new BaseResult(), l);
    }

    public void cloudMiniTimeReqOrder(Context context, String goodsId, IBaseResultListener l) {
        post("c1/cloudgame/genOrderNo.lg", session(context, "goodsId", goodsId), new BaseResult(), l);
    }

    public void cloudMiniQueryOrderStatus(Context context, String orderId, IBaseResultListener l) {
        // The order id is sent under "orderNo".
        post("c1/cloudgame/queryOrder.lg", session(context, "orderNo", orderId), new BaseResult(), l);
    }

    public void cloudMiniFreeTimeRecord(Context context, int excludeToday, IBaseResultListener l) {
        // The int is sent as its decimal string, so 1 becomes "1"; free and paid records differ
        // only in their path.
        post("c1/cloudgame/freeStatList.lg", session(context, "excludeToday", String.valueOf(excludeToday)), new BaseResult(), l);
    }

    public void cloudMiniPaidTimeRecord(Context context, int excludeToday, IBaseResultListener l) {
        post("c1/cloudgame/paidStatList.lg", session(context, "excludeToday", String.valueOf(excludeToday)), new BaseResult(), l);
    }

    public void cloudMiniUserDispatcherString(Context context, String pkgName, String uid, String desc,
                                              String gameSubType, String gameId, String expand, String toUid,
                                              String toGpid, int isGPAction, IBaseResultListener l) {
        // Every argument becomes one form field. isGPAction is sent as a decimal string, and null
        // string arguments are left out by post.
        post("c1/cloudgame/user/play.lg", session(context, "pkgName", pkgName, "uid", uid, "desc", desc,
                "gameSubType", gameSubType, "gameId", gameId, "expand", expand, "toUid", toUid, "toGpid", toGpid,
                "isGPAction", String.valueOf(isGPAction)), new BaseResult(), l);
    }

    // ---- account server (login, account center, real name); added by the account-dialog part ----

    /** Runs a blocking ConnectionUtil call on the worker pool and hands its result to the listener. */
    private <T extends BaseResult> void call(Context context, Constants.ApiEndpoint endpoint, Map<String, String> params,
                                             T result, IBaseResultListener l) {
        // Resolves the endpoint to its full URL and goes through the String overload, which does
        // the actual work.
        call(context, endpoint.getFullPath(), params, result, l);
    }

    private <T extends BaseResult> void call(Context context, String url, Map<String, String> params,
                                             T result, IBaseResultListener l) {
        // The Context is resolved on the calling thread before the task is queued, so the fallback
        // activity is the one current at call time.
        final Context ctx = context(context);
        executor.execute(() -> {
            // ConnectionUtil.post blocks this worker and fills the given result object in place.
            // That same object then goes to the listener.
            ConnectionUtil.getInstance(ctx).post(url, params, result);
            if (l != null) l.onResult(result);
        });
    }

    /**
     * Each task's own BaseResult goes to the listener. The caught branch below replaces it, so on
     * that path a listener expecting a subtype receives a plain BaseResult.
     */
    private void run(Context context, java.util.concurrent.Callable<BaseResult> task, IBaseResultListener l) {
        executor.execute(() -> {
            BaseResult r;
            try {
                r = task.call();
            } catch (Exception e) {
                Logger.e("HttpApi task failed: " + e);
                r = new BaseResult();
            }
            if (l != null) l.onResult(r);
        });
    }

    /**
     * Resolution order is: the argument itself if it is a Context, then a SessionManager's
     * context, otherwise whatever ActivityHolder reports as the current activity. A null argument
     * takes the last branch.
     */
    private static Context context(Object o) {
        if (o instanceof Context) return (Context) o;
        if (o instanceof SessionManager) return ((SessionManager) o).getContext();
        return ActivityHolder.getInstance().getCurrentActivity();
    }

    /**
     * access_token is put after the pairs, so it overrides any pair with that key. A null token
     * stays in the map as a null value.
     */
    private static Map<String, String> tokenParams(String token, String... keyValues) {
        Map<String, String> map = params(keyValues);
        map.put("access_token", token);
        return map;
    }

    /** Phone + SMS code login, then token and user info (LoginManager). */
    public void loginPhone(SessionManager session, LoginManager manager, String phone, String code, IBaseResultListener l) {
        // The Context comes from the session on the calling thread. Inside the task, a null
        // manager is replaced by the LoginManager singleton for that Context.
        Context ctx = context(session);
        run(ctx, () -> (manager != null ? manager : LoginManager.getInstance(ctx)).loginPhone(phone, code), l);
    }

    /** Account + password login (also a history row's stored credentials, under the row's account), then token and user info. */
    public void doLogin(SessionManager session, LoginManager manager, String account, String password, IBaseResultListener l) {
        Context ctx = context(session);
        // Whatever LoginManager.login returns, including its token and user-info steps, is handed
        // to the listener unchanged.
        run(ctx, () -> (manager != null ? manager : LoginManager.getInstance(ctx)).login(account, password), l);
    }

    public void doLogin(Context context, AccountInfo account, IBaseResultListener l) {
        // The row's account is preferred, and userName is used only when account is null. The
        // stored password is passed as is.
        doLogin(SessionManager.getInstance(context(context)), null,
                account.account != null ? account.account : account.userName, account.password, l);
    }

    public void quickLogin(SessionManager session, LoginManager manager, IBaseResultListener l, String type) {
        Context ctx = context(session);
        // type is passed straight to LoginManager.quickLogin; this class does not check it.
        run(ctx, () -> (manager != null ? manager : LoginManager.getInstance(ctx)).quickLogin(type), l);
    }

    public void doLoginThird(SessionManager session, LoginManager manager, LoginResult loginResult, IBaseResultListener l) {
        Context ctx = context(session);
        run(ctx, () -> (manager != null ? manager : LoginManager.getInstance(ctx)).loginThird(loginResult), l);
    }

    /** One-key login: the carrier token stands for the phone and code. */
    public void loginNoPwd(Context context, String accessToken, IBaseResultListener l) {
        // The Context here is resolved inside the task, on the worker thread, so the fallback
        // activity is read when the task runs rather than when the method is called.
        run(context, () -> LoginManager.getInstance(context(context)).loginNoPwd(accessToken), l);
    }

    public void doAuthLoginThird(SessionManager session, LoginResult r, IBaseResultListener l) {
        // No session token is sent. The platform tag goes as "type", with the third-party uid and
        // access token; the reply is parsed as ThirdNickNameResult.
        call(context(session), Constants.ApiEndpoint.THIRD_CODE_2_TOKEN, params("type", r.getTag(), "uid", r.getUid(),
                "accessToken", r.getAccessToken()), new ThirdNickNameResult(), l);
    }

    public void doLoginJustToken(Context context, String account, String password, IBaseResultListener l) {
        // justToken "1" goes with the password login, and the reply is parsed as TokenResult2;
        // loginPhoneJustToken does the same for phone plus code.
        call(context, Constants.ApiEndpoint.LOGIN_REQ, params("loginName", account, "password", password, "justToken", "1"), new TokenResult2(), l);
    }

    public void loginPhoneJustToken(Context context, String phone, String code, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.LOGIN_PHONE, params("phone", phone, "code", code, "justToken", "1"), new TokenResult2(), l);
    }

    public void getPhoneCode(Context context, String phone, IBaseResultListener l) {
        // Only the phone number is sent, with no token, since this runs before any login.
        call(context, Constants.ApiEndpoint.LOGIN_PHONE_REGC, params("phone", phone), new BaseResult(), l);
    }

    /** A third-party account (loginType = its tag) that must bind a phone before it logs in. */
    public void getPhoneCodeByBind(Context context, String phone, LoginResult r, String loginType, IBaseResultListener l) {
        // The endpoint's full path is used as a format string, with loginType substituted into it.
        // bindPhone below builds its URL the same way.
        call(context, String.format(Constants.ApiEndpoint.LOGIN_BIND_PHONE_REGC.getFullPath(), loginType),
                params("phone", phone, "uid", r.getUid(), "accessToken", r.getAccessToken()), new BaseResult(), l);
    }

    public void bindPhone(Context context, String phone, String code, LoginResult r, String loginType, IBaseResultListener l) {
        call(context, String.format(Constants.ApiEndpoint.BIND_PHONE.getFullPath(), loginType),
                params("phone", phone, "code", code, "uid", r.getUid(), "accessToken", r.getAccessToken()), new BaseResult(), l);
    }

    /** type 1 bind, 2 re-bind (old phone), 3 bind the new phone, 4 unbind. */
    public void getAccountCode(Context context, String token, String verifyToken, String phone, int type, IBaseResultListener l) {
        // The task's result from ConnectionUtil.sendPhoneCode reaches the listener as returned;
        // token, verifyToken and type pass straight through.
        run(context, () -> ConnectionUtil.getInstance(context(context)).sendPhoneCode(token, verifyToken, phone, type), l);
    }

    /** op 1 bind, 2 bind the new phone, 3 unbind. */
    public void verifyPhone(Context context, String token, String phone, String code, int op, IBaseResultListener l) {
        // op 2 selects BINDPHONE_OTHER_NEW and op 3 selects UN_BINDPHONE_NEW. Every other value,
        // including 1, selects BINDPHONE_ACCOUNT_NEW.
        Constants.ApiEndpoint ep = op == 2 ? Constants.ApiEndpoint.BINDPHONE_OTHER_NEW
                : op == 3 ? Constants.ApiEndpoint.UN_BINDPHONE_NEW : Constants.ApiEndpoint.BINDPHONE_ACCOUNT_NEW;
        call(context, ep, tokenParams(token, "phone", phone, "code", code), new BindAccountResult(), l);
    }

    public void verifyPhoneInUnbindFlow(Context context, String token, String phone, String code, IBaseResultListener l) {
        // Sends the same fields as verifyPhone, but always to BINDPHONE_ACCOUNT_NEW2.
        call(context, Constants.ApiEndpoint.BINDPHONE_ACCOUNT_NEW2, tokenParams(token, "phone", phone, "code", code), new BindAccountResult(), l);
    }

    public void verifyAccountCenterPhoneCode(Context context, String token, String phone, String code, int type, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.VERIFY_ACCOUNT_CENTER_PHONE_CODE, tokenParams(token, "phone", phone, "code", code), new VerifyTokenResult(), l);
    }

    public void findPwdGetCode(Context context, String phone, IBaseResultListener l) {
        // The find-password steps send no token: the code request carries only the phone, and
        // authCode parses its reply as TokenResult.
        call(context, Constants.ApiEndpoint.FINDPWDGFVC, params("phone", phone), new BaseResult(), l);
    }

    public void authCode(Context context, String phone, String code, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.FINDPWDFPV, params("phone", phone, "code", code), new TokenResult(), l);
    }

    public void resetPwd(Context context, String phone, String verifyToken, String password, IBaseResultListener l) {
        // The phone, verifyToken and new password are all sent together in one request.
        call(context, Constants.ApiEndpoint.UPDATEPWD, params("phone", phone, "verifyToken", verifyToken, "password", password), new BaseResult(), l);
    }

    public void getCode(Context context, String token, String phone, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.BINDPHONE_GETCODE_NEW, tokenParams(token, "phone", phone), new BaseResult(), l);
    }

    /** The account-center information; the session keeps it and tells its listeners. */
    public void refreshAccountCenterInfo(Context context) {
        // No listener is passed, so the only effect is the session update made in refreshVipUrl on
        // success.
        refreshVipUrl(context, null);
    }

    public void refreshVipUrl(Context context, IBaseResultListener l) {
        final Context ctx = context(context);
        // This reads the session's getToken(), which is not the getAccessToken() that session()
        // uses for the app backend.
        final SessionManager session = SessionManager.getInstance(ctx);
        call(ctx, Constants.ApiEndpoint.ACCOUNT_CENTER_INFO, tokenParams(session.getToken()), new BindInfoResult(), r -> {
            // The bind info is saved only on success, and the save is posted to the main thread.
            // The listener is called right after on the worker, so the save may not have happened
            // yet when it runs.
            if (r.isSuccess()) Utils.runOnMainThread(() -> session.saveBindInfo((BindInfoResult) r));
            if (l != null) l.onResult(r);
        });
    }

    public void getLoginDeviceList(Context context, String token, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.GET_LOGIN_DEVICES, tokenParams(token), new LoginDeviceResult(), l);
    }

    public void deleteSelectDevices(Context context, String token, String ids, IBaseResultListener l) {
        // ids is one string, sent unchanged as a single "ids" field.
        call(context, Constants.ApiEndpoint.DEL_LOGIN_DEVICES, tokenParams(token, "ids", ids), new BaseResult(), l);
    }

    public void getThirdUnBindCode(Context context, String plat, String token, IBaseResultListener l) {
        run(context, () -> ConnectionUtil.getInstance(context(context)).sendUnbindThirdCode(plat, token), l);
    }

    public void startUnbindThird(Context context, String plat, String token, String code, IBaseResultListener l) {
        // Uses the same endpoint as the next method, but proves the unbind with an SMS code, where
        // the next one uses an unbind token.
        call(context, Constants.ApiEndpoint.UNBIND_WEGAME, tokenParams(token, "plat", plat, "code", code), new BaseResult(), l);
    }

    public void startUnbindThirdWithUnbindToken(Context context, String plat, String token, String unbindToken, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.UNBIND_WEGAME, tokenParams(token, "plat", plat, "unbindToken", unbindToken), new BaseResult(), l);
    }

    public void bindNoPhonePlatform(Context context, String plat, String token, String thirdToken, String uid, IBaseResultListener l) {
        // Unlike bindThird, this takes the token and third-party values from the caller and parses
        // the reply only as BaseResult.
        call(context, Constants.ApiEndpoint.BIND_THIRD, tokenParams(token, "plat", plat, "thirdToken", thirdToken, "uid", uid), new BaseResult(), l);
    }

    public void bindThird(Context context, LoginResult r, IBaseResultListener l) {
        // The session token is read at call time, and the LoginResult's tag, access token and uid
        // become plat, thirdToken and uid.
        call(context, Constants.ApiEndpoint.BIND_THIRD, tokenParams(SessionManager.getInstance(context(context)).getToken(),
                "plat", r.getTag(), "thirdToken", r.getAccessToken(), "uid", r.getUid()), new AccountBindResult(), l);
    }

    public void getRealNameState(Context context, String actId, String token, IBaseResultListener l) {
        // actId goes with the token, and the reply is parsed as AdultStatResult.
        call(context, Constants.ApiEndpoint.GET_REAL_NAME_STATUS, tokenParams(token, "actId", actId), new AdultStatResult(), l);
    }

    public void getRealNameCode(Context context, String token, String name, String phone, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.REAL_NAME_REGISTER_GET_CODE, tokenParams(token, "name", name, "phone", phone), new BaseResult(), l);
    }

    public void setRealName(Context context, String token, String name, String idCard, String phone, String code, IBaseResultListener l) {
        // All five values go in one request, and the reply is parsed as AccountStatusResult.
        call(context, Constants.ApiEndpoint.NEW_REAL_NAME_REGISTER, tokenParams(token, "name", name, "idCard", idCard, "phone", phone,
                "code", code), new AccountStatusResult(), l);
    }

    public void getUserDetail(Context context, String token, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.GETUSERINFO_REQ, tokenParams(token), new UserInfoResult(), l);
    }

    /**
     * Sub-accounts of the pass card; kind "0" in use, "1" deleted, "-1" all. The caller names the pass card by the
     * token it holds, or (the switcher) by the session's uid, which goes with the session's token.
     */
    public void getSubList(Context context, String uidOrToken, String kind, IBaseResultListener l) {
        SessionManager session = SessionManager.getInstance(context(context));
        // For example, with a session uid of "42", passing "42" selects the uid branch. Any other
        // string, or null, is sent as the token itself.
        boolean uid = uidOrToken != null && uidOrToken.equals(session.getUid());
        Map<String, String> p = tokenParams(uid ? session.getToken() : uidOrToken, "kind", kind);
        // The uid field is added only in the uid branch, next to the session token. In the token
        // branch the request carries just access_token and kind.
        if (uid) p.put("uid", uidOrToken);
        call(context, Constants.ApiEndpoint.GET_SUB_LIST, p, new AccountListResult(), l);
    }

    /** op "0" delete, "1" revoke the deletion. */
    public void actionSub(Context context, String token, String op, String subUid, IBaseResultListener l) {
        // actionSub and actionAccount both parse their replies as AccountListResult, like
        // getSubList.
        call(context, Constants.ApiEndpoint.ACTION_SUB, tokenParams(token, "op", op, "subUid", subUid), new AccountListResult(), l);
    }

    public void actionAccount(Context context, String token, String op, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.ACTION_ACCOUNT, tokenParams(token, "op", op), new AccountListResult(), l);
    }

    public void activateAccount(Context context, String loginName, String password, String op, IBaseResultListener l) {
        // The session token at call time goes with the login name, password and op; the reply is
        // parsed as AccountBindResult.
        call(context, Constants.ApiEndpoint.ACTIVATE_ACCOUNT, tokenParams(SessionManager.getInstance(context(context)).getToken(),
                "loginName", loginName, "password", password, "op", op), new AccountBindResult(), l);
    }

    public void selectSubAccount(Context context, String uid, String subId, IBaseResultListener l) {
        // Both the uid and the sub id are sent under the session token.
        call(context, Constants.ApiEndpoint.SELECT_SUB_ACCOUNT, tokenParams(SessionManager.getInstance(context(context)).getToken(),
                "uid", uid, "subId", subId), new BaseResult(), l);
    }

    public void getPassCardInfo(Context context, String token, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.PASS_CARD_INFO, tokenParams(token), new PhoneInfoResult(), l);
    }

    public void getHelpInfo(Context context, IBaseResultListener l) {
        // No call-specific fields go with this request, only an empty map.
        call(context, Constants.ApiEndpoint.GETHELPINFO, params(), new HelpInfoResult(), l);
    }

    public void bindEmail(Context context, String userId, String email, IBaseResultListener l) {
        // bindEmail sends userId with no token, and the email code calls send only the address and
        // code.
        call(context, Constants.ApiEndpoint.BIND_EMAIL, params("userId", userId, "email", email), new BaseResult(), l);
    }

    public void sendEmailCode(Context context, String email, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.EMAIL_SEND_CODE, params("email", email), new BaseResult(), l);
    }

    public void getAnnouncementData(Context context, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.ANNOUNCEMENT_DATA, params(), new NoticeResult(), l);
    }

    public void verifyEmailCode(Context context, String email, String code, IBaseResultListener l) {
        call(context, Constants.ApiEndpoint.EMAIL_VERIFY_CODE, params("email", email, "code", code), new BaseResult(), l);
    }

    /** The user's answer to the Douyin authorization (agreed, with the scopes). */
    public void handleAuthResultToServer(Context context, Boolean agreed, String scopes, IBaseResultListener l) {
        // String.valueOf on a Boolean gives "true" or "false", and a null Boolean is sent as the
        // text "null".
        call(context, Constants.ApiEndpoint.HANDLE_AUTHRESULT_TOSERVER, tokenParams(SessionManager.getInstance(context(context)).getToken(),
                "agree", String.valueOf(agreed), "scopes", scopes), new BaseResult(), l);
    }

    public void queryUserBinding(Context context, String openId, IBaseResultListener l) {
        // openId is sent under the session token read at call time.
        call(context, Constants.ApiEndpoint.QUERY_USER_BINDING, tokenParams(SessionManager.getInstance(context(context)).getToken(),
                "openId", openId), new BaseResult(), l);
    }

    public void getPaymentListNew(Context context, ChargeRequest request, IBaseResultListener l) {
        // The request's parameters are built with pay way -1, as for startPayByZyCoin. The reply
        // is parsed as BenefitsResult.
        post("v2/gpl.lg", request.toParams(-1), new BenefitsResult(), l);
    }

    /** Places the order; the reply type follows the pay way (what the channel's client step reads). */
    public void charge(Activity activity, int payWay, ChargeRequest request, IBaseResultListener l) {
        // The reply type comes from chargeResult(payWay), and the same payWay also goes into the
        // request's parameters.
        post("gpro.do", request.toParams(payWay), chargeResult(payWay), l);
    }

    static ResultRequest chargeResult(int payWay) {
        // For example, payWay 84 gives ResultRequestAlipayTenpay and 86 gives SubPayResult. Any
        // value not listed, such as 7, gives a plain ResultRequest.
        switch (payWay) {
            case 0: case 84: case 88: return new ResultRequestAlipayTenpay();
            case 15: return new ResultRequestWeichat();
            case 93: return new ResultRequestAdaWxAppPay();
            case 89: return new ResultRequestAdaPay();
            case 81: return new NewUrlResult();
            case 83: return new PayNewUrlResult();
            case 92: return new PayUrlResult();
            case 85: case 86: return new SubPayResult();
            case 1: case 100: return new ResultRequestUionpay();
            case 80: return new ResultRequestJDPay();
            case 17: return new ResultRequestJoyPay();
            case 91: return new ResultRequestDouyinPay();
            default: return new ResultRequest();
        }
    }

    /** Polls the caller's newest order: code 2 = paid. */
    public void queryOrder(Activity activity, String gameRole, String loginName, IBaseResultListener l) {
        // No token is sent; the order is looked up by the game role and the login name.
        post("subpay/payCount.lg", params("gameRole", gameRole, "loginName", loginName), new BaseResult(), l);
    }

    /** The pay state of one order (third-party pay dialogs poll it). */
    public void queryOrderState(Activity activity, String orderNo, String loginName, IBaseResultListener l) {
        // Each poll is a separate post, so overlapping polls can answer out of order.
        post("qo.do", params("orderNo", orderNo, "loginName", loginName), new OrderStateResult(), l);
    }

    public void startPayByZyCoin(Activity activity, ChargeRequest request, IBaseResultListener l) {
        // Pays from the request built with pay way -1, and the reply is parsed as ZyCoinResult.
        post("bspay.lg", request.toParams(-1), new ZyCoinResult(), l);
    }

    public void getPayRetentionPackage(Activity activity, String token, String key, IBaseResultListener l) {
        // The token is put in by hand under the same "access_token" key that tokenParams uses.
        post("v2/wechat/attention/link.ul", params("access_token", token, "key", key), new PayLinkResult(), l);
    }

    /** path is the channel's order path (leading "/"), below the server's short URL. */
    public void chargeMixMode(Context context, String path, HashMap<String, String> params, IBaseResultListener l) {
        // Only one leading slash is removed, so the path joins baseUrl() like the other relative
        // paths: "/a/b.lg" becomes "a/b.lg", while "//a" keeps one slash.
        post(path.startsWith("/") ? path.substring(1) : path, params, new ResultRequest(), l);
    }

    // ---- tourist time, float menu ----

    public void uploadTouristStatus(Context context, long minutes, IBaseResultListener l) {
        // The minutes are sent as a decimal string under "onlineDuration", together with the
        // session token and uid; the reply is parsed as RemainTimeResult.
        post("c1/user/heartbeat/statusCheck.lg", session(context, "onlineDuration", String.valueOf(minutes)), new RemainTimeResult(), l);
    }

    /** "1" the game came to the front, "0" it went to the back; the reply is not read. */
    public void switchStatus(Activity activity, String status) {
        // With a null listener post parses the reply and then drops it.
        post("c1/user/heartbeat/switchStatus.lg", session(activity, "status", status), new BaseResult(), null);
    }

    /** The gifts on offer ("data": gift items). */
    public void getGiftList(Context context, IBaseResultListener l) {
        // Only the common parameters that post inserts go out with this request.
        post("c1/product/giftpkg/list2.lg", params(), new ItemArrayResult(), l);
    }

    /** The gifts the user has claimed. */
    public void getGiftRecords(Context context, IBaseResultListener l) {
        post("c1/product/giftpkg/receivedList.lg", params(), new ItemArrayResult(), l);
    }

    public void receiveGift(Context context, String giftId, IBaseResultListener l) {
        // The gift id is the only field of its own, and the reply is parsed as GiftPkgCodeResult;
        // getYouMayLikeGameGift uses the same reply type.
        post("c1/product/giftpkg/receive.lg", params("giftId", giftId), new GiftPkgCodeResult(), l);
    }

    /** The recommended games of the you-may-like page ("data": games). */
    public void youMayLikeGames(Context context, IBaseResultListener l) {
        post("c1/buoy/rec/list.lg", params(), new GameListResult2(), l);
    }

    public void youMayLikeGameDetail(Context context, String gameId, IBaseResultListener l) {
        // The game id is the only field of its own, and the reply is parsed as GameDetailResult.
        post("c1/buoy/rec/detail.lg", params("gameId", gameId), new GameDetailResult(), l);
    }

    public void getYouMayLikeGameGift(Context context, String giftId, IBaseResultListener l) {
        post("c1/buoy/rec/receive.lg", params("giftId", giftId), new GiftPkgCodeResult(), l);
    }

    public void uploadIsFinishedReceivingCondition(Context context, String gameId, IBaseResultListener l) {
        post("c1/buoy/rec/recordDown.lg", params("gameId", gameId), new BaseResult(), l);
    }

    public void getPhoneCode(Context context, String token, String phone, int type, IBaseResultListener l) {
        // This overload sends directly to "gainc.lg" with token, phone and type. The
        // three-argument getPhoneCode goes through ConnectionUtil instead.
        post("gainc.lg", params("access_token", token, "phone", phone, "type", String.valueOf(type)), new BaseResult(), l);
    }

    public void getVoiceCode(Context context, String phone, int type, String code, IBaseResultListener l) {
        // type and code are sent as given, with no token.
        post("c1/phone/voiceCode.lg", params("phone", phone, "type", String.valueOf(type), "code", code), new BaseResult(), l);
    }

    public void verifyPhoneCode(Context context, String token, String phone, String code, int type, IBaseResultListener l) {
        // The token goes with the old phone, the code and the type.
        post("verifyOldC.lg", params("access_token", token, "phone", phone, "code", code, "type", String.valueOf(type)), new BaseResult(), l);
    }

    public void changePhone(Context context, String token, String oldPhone, String newPhone, String code, int type, IBaseResultListener l) {
        // The new number is sent under "phone" and the old one under "oldPhone", alongside the
        // token, code and decimal type.
        post("rebindP.lg", params("access_token", token, "oldPhone", oldPhone, "phone", newPhone, "code", code,
                "type", String.valueOf(type)), new BaseResult(), l);
    }
}
