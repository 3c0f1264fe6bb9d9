package com.ralsatec.official.httplibrary;

import android.app.Activity;
import android.content.Context;

import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.compat.HeroConstants;
import com.ralsatec.official.data.ChargeRequest;
import com.ralsatec.official.entity.result.BaseResult;
import com.ralsatec.official.entity.result.BenefitsResult;
import com.ralsatec.official.entity.result.GameDetailResult;
import com.ralsatec.official.entity.result.GiftPkgCodeResult;
import com.ralsatec.official.entity.result.ItemArrayResult;
import com.ralsatec.official.entity.result.NewUrlResult;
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
import com.ralsatec.official.listener.IBaseResultListener;
import com.ralsatec.official.util.Logger;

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

/**
 * Asynchronous calls to the SDK server ("&lt;base&gt;sdksrv/&lt;path&gt;", form POST, JSON reply). Each call parses the
 * reply into its result type and hands it to the listener on a worker thread; a call that got no reply hands on a
 * result that is not used ({@link BaseResult#isUsed()} false). The base is the system property "cloudgame.host"
 * when set, else the server URL the SDK was configured with.
 */
public class HttpApi {
    private static final HttpApi INSTANCE = new HttpApi();

    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();

    public static HttpApi getInstance() {
        return INSTANCE;
    }

    static String baseUrl() {
        String host = System.getProperty("cloudgame.host");
        String base = host != null && !host.isEmpty() ? host : ConstantsUtils.STR_URL;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        String shortUrl = ConstantsUtils.STR_SHORT_URL != null ? ConstantsUtils.STR_SHORT_URL : HeroConstants.STR_SHORT_URL;
        return base + shortUrl;
    }

    /** Sends the request on a worker thread; the listener gets {@code result}, parsed from the reply when one came. */
    <T extends BaseResult> void post(String path, Map<String, String> params, T result, IBaseResultListener listener) {
        executor.execute(() -> {
            Map<String, String> all = new HashMap<>();
            ParamsInsert.insertInto(all);
            all.putAll(params);
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : all.entrySet()) {
                if (e.getValue() != null) {
                    form.add(e.getKey(), e.getValue());
                }
            }
            String url = baseUrl() + path;
            try (Response response = client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    result.parseJson(new JSONObject(body));
                } else {
                    Logger.e("HttpApi " + url + " -> HTTP " + response.code());
                }
            } catch (Exception e) {
                Logger.e("HttpApi " + url + " failed: " + e);
            }
            if (listener != null) {
                listener.onResult(result);
            }
        });
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    // ---- app backend (cloud mini app) ----

    public void cloudMiniAppInit(Context context, String versionName, IBaseResultListener l) {
        post("c1/cloudgame/init.lg", params("version", versionName), new BaseResult(), l);
    }

    public void cloudMiniUserAbility(Context context, IBaseResultListener l) {
        post("c1/cloudgame/user/info.lg", params(), new BaseResult(), l);
    }

    public void cloudMiniWelfare(Context context, IBaseResultListener l) {
        post("c1/cloudgame/pop.lg", params(), new BaseResult(), l);
    }

    public void cloudMiniNoticeList2(Context context, IBaseResultListener l) {
        post("c1/cloudgame/noticeList2.lg", params(), new BaseResult(), l);
    }

    public void cloudMiniNoticeReadSignalWithNoticeId(Context context, String noticeId, IBaseResultListener l) {
        post("c1/cloudgame/readNotice.lg", params("nid", noticeId), new BaseResult(), l);
    }

    public void cloudMiniActiveGoodList(Context context, IBaseResultListener l) {
        post("c1/cloudgame/propList.lg", params(), new BaseResult(), l);
    }

    public void cloudMiniTimeGoodList(Context context, IBaseResultListener l) {
        post("c1/cloudgame/goodsList.lg", params(), new BaseResult(), l);
    }

    public void cloudMiniActProductReqOrder(Context context, String goodsId, IBaseResultListener l) {
        post("c1/cloudgame/cpOrder.lg", params("goodsId", goodsId), new BaseResult(), l);
    }

    public void cloudMiniTimeReqOrder(Context context, String goodsId, IBaseResultListener l) {
        post("c1/cloudgame/genOrderNo.lg", params("goodsId", goodsId), new BaseResult(), l);
    }

    public void cloudMiniQueryOrderStatus(Context context, String orderId, IBaseResultListener l) {
        post("c1/cloudgame/queryOrder.lg", params("orderNo", orderId), new BaseResult(), l);
    }

    public void cloudMiniFreeTimeRecord(Context context, int excludeToday, IBaseResultListener l) {
        post("c1/cloudgame/freeStatList.lg", params("excludeToday", String.valueOf(excludeToday)), new BaseResult(), l);
    }

    public void cloudMiniPaidTimeRecord(Context context, int excludeToday, IBaseResultListener l) {
        post("c1/cloudgame/paidStatList.lg", params("excludeToday", String.valueOf(excludeToday)), new BaseResult(), l);
    }

    public void cloudMiniUserDispatcherString(Context context, String pkgName, String uid, String desc,
                                              String gameSubType, String gameId, String expand, String toUid,
                                              String toGpid, int isGPAction, IBaseResultListener l) {
        post("c1/cloudgame/user/play.lg", params("pkgName", pkgName, "uid", uid, "desc", desc,
                "gameSubType", gameSubType, "gameId", gameId, "expand", expand, "toUid", toUid, "toGpid", toGpid,
                "isGPAction", String.valueOf(isGPAction)), new BaseResult(), l);
    }

    // ---- pay ----

    public void getPaymentListNew(Context context, ChargeRequest request, IBaseResultListener l) {
        post("v2/gpl.lg", request.toParams(-1), new BenefitsResult(), l);
    }

    /** Places the order; the reply type follows the pay way (what the channel's client step reads). */
    public void charge(Activity activity, int payWay, ChargeRequest request, IBaseResultListener l) {
        post("gpro.do", request.toParams(payWay), chargeResult(payWay), l);
    }

    static ResultRequest chargeResult(int payWay) {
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
        post("subpay/payCount.lg", params("gameRole", gameRole, "loginName", loginName), new BaseResult(), l);
    }

    public void startPayByZyCoin(Activity activity, ChargeRequest request, IBaseResultListener l) {
        post("bspay.lg", request.toParams(-1), new ZyCoinResult(), l);
    }

    public void getPayRetentionPackage(Activity activity, String token, String key, IBaseResultListener l) {
        post("v2/wechat/attention/link.ul", params("access_token", token, "key", key), new PayLinkResult(), l);
    }

    /** path is the channel's order path (leading "/"), below the server's short URL. */
    public void chargeMixMode(Context context, String path, HashMap<String, String> params, IBaseResultListener l) {
        post(path.startsWith("/") ? path.substring(1) : path, params, new ResultRequest(), l);
    }

    // ---- tourist time, float menu ----

    public void uploadTouristStatus(Context context, long minutes, IBaseResultListener l) {
        post("c1/user/heartbeat/statusCheck.lg", params("onlineDuration", String.valueOf(minutes)), new RemainTimeResult(), l);
    }

    /** "1" the game came to the front, "0" it went to the back; the reply is not read. */
    public void switchStatus(Activity activity, String status) {
        post("c1/user/heartbeat/switchStatus.lg", params("status", status), new BaseResult(), null);
    }

    /** The gifts on offer ("data": gift items). */
    public void getGiftList(Context context, IBaseResultListener l) {
        post("c1/product/giftpkg/list2.lg", params(), new ItemArrayResult(), l);
    }

    /** The gifts the user has claimed. */
    public void getGiftRecords(Context context, IBaseResultListener l) {
        post("c1/product/giftpkg/receivedList.lg", params(), new ItemArrayResult(), l);
    }

    public void receiveGift(Context context, String giftId, IBaseResultListener l) {
        post("c1/product/giftpkg/receive.lg", params("giftId", giftId), new GiftPkgCodeResult(), l);
    }

    public void youMayLikeGameDetail(Context context, String gameId, IBaseResultListener l) {
        post("c1/buoy/rec/detail.lg", params("gameId", gameId), new GameDetailResult(), l);
    }

    public void getYouMayLikeGameGift(Context context, String giftId, IBaseResultListener l) {
        post("c1/buoy/rec/receive.lg", params("giftId", giftId), new GiftPkgCodeResult(), l);
    }

    public void uploadIsFinishedReceivingCondition(Context context, String gameId, IBaseResultListener l) {
        post("c1/buoy/rec/recordDown.lg", params("gameId", gameId), new BaseResult(), l);
    }

    public void getPhoneCode(Context context, String token, String phone, int type, IBaseResultListener l) {
        post("gainc.lg", params("access_token", token, "phone", phone, "type", String.valueOf(type)), new BaseResult(), l);
    }

    public void getVoiceCode(Context context, String phone, int type, String code, IBaseResultListener l) {
        post("c1/phone/voiceCode.lg", params("phone", phone, "type", String.valueOf(type), "code", code), new BaseResult(), l);
    }

    public void verifyPhoneCode(Context context, String token, String phone, String code, int type, IBaseResultListener l) {
        post("verifyOldC.lg", params("access_token", token, "phone", phone, "code", code, "type", String.valueOf(type)), new BaseResult(), l);
    }

    public void changePhone(Context context, String token, String oldPhone, String newPhone, String code, int type, IBaseResultListener l) {
        post("rebindP.lg", params("access_token", token, "oldPhone", oldPhone, "phone", newPhone, "code", code,
                "type", String.valueOf(type)), new BaseResult(), l);
    }
}
