package com.ralsatec.official.httplibrary;

import android.content.Context;

import com.ralsatec.official.compat.ConstantsUtils;
import com.ralsatec.official.compat.HeroConstants;
import com.ralsatec.official.entity.result.BaseResult;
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
}
